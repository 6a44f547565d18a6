/*
 * Shows every workout course in a vertical RecyclerView whose header holds a horizontal row of
 * goal items that filter that list. onViewCreated wires the views and starts a background
 * LoadCoursesTask. Its callback stores the full list in courses, moves the goal selection back to
 * the first item and hands the list to the adapter. Goal clicks filter the stored list in memory
 * without reloading. The fragment listens on EventBus from onCreate to onDestroy, and course
 * events decide when to reload and when to show the error view; the retry button only asks the
 * sync manager to sync and relies on a later event for the reload.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.common.WorkoutConstants;
import workout.fitness.training.abs.loseweight.refactoring.common.usage.CourseClickUsageSource;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.WorkoutGoal;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.data.event.ValueEvent;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.CourseConfigLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.WorkoutLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.AsyncLoadTask;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseDataManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseSyncManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.TaskExecutors;
import workout.fitness.training.abs.loseweight.refactoring.domain.material.StripMaterialPresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.WorkoutExerciseAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.WorkoutGoalAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.HiNetErrorView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.WorkoutGoalItemView;
import workout.fitness.training.abs.loseweight.utils.NetworkUtils;
import workout.fitness.training.abs.loseweight.values.BoolState;

public class AllWorkoutFragment extends BaseFragment {
    /**
     * Argument key read in onCreate. When true, the title view is shown, course clicks are
     * reported under the v2 source name and onLazyLoad logs a page view.
     */
    private static final String KEY_SHOW_TITLE = "show_title";

    private static final String TAG = AllWorkoutFragment.class.getSimpleName();

    private SwipeRefreshLayout refreshLayout;

    private HiNetErrorView errorView;
    private WorkoutExerciseAdapter adapter;
    private RecyclerView exerciseList;
    private RecyclerView goalList;

    private CourseConfigLogic courseRepository = LogicFactory.createCourseConfigLogic();
    private WorkoutLogic exerciseRepository = LogicFactory.createWorkoutLogic();
    private WorkoutGoalAdapter goalAdapter;
    private LoadCoursesTask loadTask;
    /**
     * Full, unfiltered result of the last load. filterCourses always starts from this list, so
     * picking a second goal never narrows an already filtered list. It is null until the first
     * load returns.
     */
    private List<CourseWithExerciseData> courses;
    private boolean showTitle;
    /**
     * Stays false within this class, so the reloads it guards in onCourseChangeEvent always run.
     */
    private boolean skipReload = false;
    private StripMaterialPresenter refreshTask;
    private View adAnimContainer;
    private FrameLayout adContainer;

    public static AllWorkoutFragment newInstance(boolean showTitle) {
        AllWorkoutFragment fragment = new AllWorkoutFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(KEY_SHOW_TITLE, showTitle);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive while no view
        // exists; both handlers check the fragment state before they touch any view.
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            showTitle = arguments.getBoolean(KEY_SHOW_TITLE, false);
        }
        // Created before any view exists so that onViewCreated can attach the header and the load
        // callback can fill it; the same adapter is reused if the view is rebuilt.
        adapter = new WorkoutExerciseAdapter(getContext());
        CourseClickUsageSource usageSource;
        // Course clicks are reported under a different event name depending on whether the title
        // is shown.
        if (showTitle) {
            usageSource = new CourseClickUsageSource("workout", "workout_course_click_v2");
        } else {
            usageSource = new CourseClickUsageSource("workout", "allworkouts_course_click");
        }
        adapter.setClickSource(usageSource);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_workout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupRefreshAndError must run before loadCourses, because the load callback and the
        // event handlers use errorView and refreshLayout.
        initAdViews(view);
        setupRefreshAndError(view);
        exerciseList = view.findViewById(R.id.recyclerView_exercise);
        exerciseList.setLayoutManager(new LinearLayoutManager(getContext()));
        exerciseList.setAdapter(adapter);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Inflated against exerciseList only for its layout params and not attached (false); the
        // adapter places it as its header row.
        View header = layoutInflater.inflate(R.layout.view_workout_tag_header, exerciseList, false);

        goalList = header.findViewById(R.id.recyclerView_goal);
        goalList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
        adapter.setHeaderView(header);
        adapter.notifyDataSetChanged();
        // The load is asynchronous, so goalAdapter is normally built below before the result
        // arrives; resetGoalSelection checks goalAdapter for null in case it does not exist yet.
        loadCourses();
        final TextView tvTitle = view.findViewById(R.id.tv_workout_title);
        if (tvTitle != null) {
            tvTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        }
        setupGoalAdapter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            bbase.usage().record("workout_all_pv");

            // A pager can call this before the view exists, so the error view is checked only once
            // the view is created.
            if (isViewCreated()) {
                updateErrorVisibility();
            }
        }
        if (isVisibleToUser && isViewCreated()) {
            refreshAds();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // loadTask holds only the most recently started load, because each loadCourses call
        // replaces it.
        if (loadTask != null) {
            loadTask.release();
        }
        if (refreshTask != null) {
            refreshTask.destroy();
            refreshTask = null;
        }
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        if (showTitle) {
            StatLogger.logEvent("home_workout_page_pv");
        }
    }

    /**
     * Builds the goal row: a synthetic "all" goal at index 0, selected by default, followed by one
     * goal for each entry of WorkoutConstants.goalTypes, in order. For example, with two types A
     * and B, clicking position 2 filters by B's goal id, and clicking position 0 restores the full
     * list.
     */
    private void setupGoalAdapter() {
        goalAdapter = new WorkoutGoalAdapter(getContext());
        goalAdapter.setGoalListener(new WorkoutGoalItemView.OnGoalClickListener() {
            @Override
            public void onGoalClick(WorkoutGoal goal, int position) {
                Map<String, String> map = new HashMap<>();
                map.put("goal", goal.getGoalId());
                StatLogger.logEventWithParams("workout_goal_click", map);
                List<String> targets = new ArrayList<>();
                // Position 0 is the "all" entry, so it adds no target and filterCourses shows
                // every course.
                if (position > 0) {
                    targets.add(goal.getGoalId());
                }
                filterCourses(targets);
            }
        });
        String[] types = WorkoutConstants.goalTypes;
        List<WorkoutGoal> goals = new ArrayList<>();
        // The "all" entry is added only when at least one goal type exists, so an empty goalTypes
        // array leaves the row empty with nothing selected.
        if (types.length > 0) {
            goals.add(WorkoutGoal.buildAllGoal());
            goalAdapter.setSelectedIndex(0);
        }
        for (int i = 0; i < types.length; i++) {
            goals.add(new WorkoutGoal(types[i]));
        }
        goalAdapter.setGoals(goals);
        goalList.setAdapter(goalAdapter);
    }

    private void setupRefreshAndError(View view) {
        refreshLayout = view.findViewById(R.id.swipeFreshLayout_all_course);
        // The swipe gesture is disabled, so the spinner is shown only by the retry button below
        // and hidden by stopRefreshing when a course event with value 0 arrives.
        refreshLayout.setEnabled(false);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.process_scheme_color));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCourses();
            }
        });

        errorView = view.findViewById(R.id.view_net_error);
        errorView.setOnBtnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.setRefreshing(true);
                refreshCourses();
            }
        });
    }

    /**
     * Hides the error view when the adapter has courses. With an empty list it shows the view only
     * when there is no network or the sync state is -1; otherwise it leaves the visibility as it
     * is.
     */
    private void updateErrorVisibility() {
        if (!isViewCreated()) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (!adapter.isEmpty()) {
            errorView.setVisibility(View.GONE);
        } else if (!NetworkUtils.isNetworkAvailable(getActivity())
                || CourseDataManager.getInstance().getSyncState() == -1) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only requests a sync; the list is reloaded later, when onCourseChangeEvent receives the
     * resulting event.
     */
    private void refreshCourses() {
        CourseSyncManager.getInstance().requestSync();
    }

    private void loadCourses() {
        loadTask = new LoadCoursesTask(new AsyncLoadTask.LoadCallback<CourseResult>() {
            @Override
            public void onLoaded(CourseResult c) {
                // The load finishes on another thread and may return after the activity is gone or
                // finishing, in which case the result is dropped.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (c != null) {
                    // A new full list replaces any active filter, so the goal row goes back to the
                    // "all" entry to match what is shown.
                    resetGoalSelection();
                    courses = c.courses;
                    adapter.setCourses(courses);
                    adapter.notifyDataSetChanged();
                    updateErrorVisibility();
                }
            }
        });
        // Runs on the shared TaskExecutors executor; the parameter array is empty and
        // doInBackground ignores it.
        loadTask.executeOnExecutor(TaskExecutors.EXECUTOR, new String[0]);
    }

    /**
     * Rebuilds the adapter contents from the stored full list. A null or empty target list shows
     * every course; otherwise it keeps only the courses that CourseUtils.hasMatchingTarget
     * accepts. It does nothing before the first load, while courses is null.
     */
    private void filterCourses(List<String> targets) {
        if (courses != null) {
            if (targets == null || targets.isEmpty()) {
                adapter.setCourses(courses);
            } else {
                List<CourseWithExerciseData> filterCourses = new ArrayList<>();
                for (CourseWithExerciseData filterCourse : courses) {
                    if (CourseUtils.hasMatchingTarget(filterCourse, targets)) {
                        filterCourses.add(filterCourse);
                    }
                }
                adapter.setCourses(filterCourses);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void resetGoalSelection() {
        if (goalAdapter != null) {
            goalAdapter.setSelectedIndex(0);
        }
    }

    /**
     * Delivered on the main thread. It is skipped when the fragment is detached or the activity is
     * finishing, and ads are refreshed only once initAdViews has found the container.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPremiumStateChangeEvent(BoolState event) {
        if (!isAdded() || getActivity().isFinishing()) {
            return;
        }
        if (adContainer != null) {
            refreshAds();
        }
    }

    /**
     * A value of 0 stops the spinner and then branches on the extra code, while values 1 and 2
     * only reload. With value 0, extras 2 and 0 hide the error view and reload, and extra -1 shows
     * the error view only if no course is listed, then reloads; any other extra only stops the
     * spinner. For example, value 0 with extra -1 on an empty list shows the error view and starts
     * a load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseChangeEvent(ValueEvent event) {
        if (!isActive()) {
            return;
        }

        bbase.log("tag_course_config", "all WorkoutFragment onCourseChangeEvent: " + event.getValue() + " , "
                + event.getExtra());
        if (event.getValue() == 0) {
            stopRefreshing();
            switch (event.getExtra()) {
                case 2:
                    errorView.setVisibility(View.GONE);
                    loadCourses();
                    break;
                case -1:
                    if (adapter.isEmpty()) {
                        errorView.setVisibility(View.VISIBLE);
                    }
                    if (!skipReload) {
                        loadCourses();
                    }
                    break;
                case 0:
                    errorView.setVisibility(View.GONE);
                    if (!skipReload) {
                        loadCourses();
                    }
                    break;
            }
        } else if (event.getValue() == 1 || event.getValue() == 2) {
            loadCourses();
        }
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * The animated container starts hidden. Ads are refreshed here only if the fragment is already
     * visible to the user; otherwise setUserVisibleHint does it later.
     */
    private void initAdViews(View rootView) {
        adAnimContainer = rootView.findViewById(R.id.ad_anim_container);
        adContainer = rootView.findViewById(R.id.ad_container);
        adAnimContainer.setVisibility(View.GONE);
        if (isUserVisible()) {
            refreshAds();
        }
    }

    private void refreshAds() {
    }

    /**
     * Static, so the task itself keeps no implicit reference to the fragment, although the
     * callback it is given does. It creates its own WorkoutLogic on the worker thread and returns
     * the result through the AsyncLoadTask callback.
     */
    private static class LoadCoursesTask extends AsyncLoadTask<String, Void, CourseResult> {

        public LoadCoursesTask(LoadCallback<CourseResult> callback) {
            super(callback);
        }

        @Override
        protected CourseResult doInBackground(String... params) {
            CourseResult result = new CourseResult();
            WorkoutLogic exerciseRepository = LogicFactory.createWorkoutLogic();

            result.courses = exerciseRepository.loadCourses(true);
            return result;
        }
    }

    /**
     * Wrapper for the background result. The callback checks only the wrapper for null, so a null
     * courses list is passed on to the adapter as it is.
     */
    private static class CourseResult {
        List<CourseWithExerciseData> courses;
    }
}
