/*
 * Lists courses grouped by division, loading them off the main thread and reloading when EventBus
 * course-change events arrive. A CourseLoadTask runs on TaskExecutors.BACKGROUND, loads courses
 * through WorkoutLogic and groups them by division; its callback passes the groups to
 * CourseDivAdapter and rechecks the error view. The fragment registers on EventBus in onCreate and
 * unregisters in onDestroy, where it also releases the latest load task. Pull-to-refresh is
 * disabled, but the error view's refresh button starts the spinner and asks CourseSyncManager for
 * a sync; onCourseChangeEvent stops the spinner when an event with value 0 arrives.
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

import com.daltedex.business.bbase;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.CourseOfDivision;
import workout.fitness.training.abs.loseweight.refactoring.data.event.ValueEvent;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.CourseConfigLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.WorkoutLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.AsyncLoadTask;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseDataManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseSyncManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.TaskExecutors;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.CourseDivAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.HiNetErrorView;
import workout.fitness.training.abs.loseweight.utils.NetworkUtils;

public class CourseDivFragment extends BaseFragment {

    private static final String TAG = CourseDivFragment.class.getSimpleName();

    private RecyclerView courseRecycler;
    private CourseDivAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private HiNetErrorView errorView;

    /**
     * Holds the last grouped result so the adapter and this fragment refer to the same list.
     */
    private List<CourseOfDivision> courses;
    private boolean loadDisabled = false;
    /**
     * Each loadCourses call replaces this with a new task; onDestroy releases only the task stored
     * here.
     */
    private CourseLoadTask loadTask;

    private CourseConfigLogic courseRepository = LogicFactory.createCourseConfigLogic();
    private WorkoutLogic divisionRepository = LogicFactory.createWorkoutLogic();

    /**
     * Holder that carries the grouped courses from the background task to the main-thread
     * callback.
     */
    private static class CourseDivResult {
        List<CourseOfDivision> courses;
    }

    public static CourseDivFragment newInstance() {
        return new CourseDivFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created in onCreate, before any view exists, so event handlers and
        // updateErrorView can test adapter.isEmpty() even before onViewCreated has run.
        this.adapter = new CourseDivAdapter(getContext());
        // Registers for onCourseChangeEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_div, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        this.courseRecycler = (RecyclerView) view.findViewById(R.id.recyclerView_exercise);
        this.courseRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        this.courseRecycler.setAdapter(adapter);

        // The first load starts as soon as the view exists, without waiting for a course-change
        // event.
        loadCourses();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            bbase.usage().record("workout_all_pv");
            // Visibility can change before the view exists; the error view is only rechecked once
            // it has been created.
            if (this.isViewCreated()) {
                updateErrorView();
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (this.loadTask != null) {
            this.loadTask.release();
        }
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        StatLogger.logEvent("home_workout_page_pv");
    }

    private void initViews(View view) {
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeFreshLayout_all_course);
        // Swipe gestures are switched off, so a refresh starts only from the error view's button,
        // which sets the spinner itself.
        this.swipeRefresh.setEnabled(false);
        this.swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.process_scheme_color));
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFromNetwork();
            }
        });

        this.errorView = (HiNetErrorView) view.findViewById(R.id.view_net_error);
        this.errorView.setOnBtnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeRefresh.setRefreshing(true);
                refreshFromNetwork();
            }
        });
    }
    
    private void updateErrorView() {
        // Returns early when the views do not exist yet, because errorView is assigned in
        // initViews.
        if (!this.isViewCreated() || adapter == null) {
            return;
        }

        // A non-empty list always hides the error view. An empty list shows it only when the
        // network is down or the sync state is -1; otherwise its visibility is left unchanged.
        if (!adapter.isEmpty()) {
            this.errorView.setVisibility(View.GONE);
        } else if (!NetworkUtils.isNetworkAvailable(getActivity()) || CourseDataManager.getInstance().getSyncState() == -1) {
            this.errorView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshFromNetwork() {
        CourseSyncManager.getInstance().requestSync();
    }

    private void loadCourses() {
        this.loadTask = new CourseLoadTask(new AsyncLoadTask.LoadCallback<CourseDivResult>() {
            @Override
            public void onLoaded(CourseDivResult result) {
                // Results that arrive after the activity is gone or finishing are dropped. A null
                // result leaves the current list as it is.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (result != null) {
                    courses = result.courses;
                    adapter.setDivisions(courses);
                    adapter.notifyDataSetChanged();

                    updateErrorView();
                }
            }
        });

        // The empty String array matches the cast in doInBackground; loadCourses ignores its
        // parameters.
        this.loadTask.executeOnExecutor(TaskExecutors.BACKGROUND, new String[0]);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseChangeEvent(ValueEvent event) {
        // Events are ignored while the fragment is inactive, so no reload is queued for later.
        if (isActive()) {
            bbase.log("tag_course_config", "all WorkoutFragment onCourseChangeEvent: " + event.getValue() + " , " + event.getExtra());

            // Value 0 stops the spinner. Extra 2 hides the error view and reloads. Extra -1 shows
            // the error view only if the list is empty and reloads unless loadDisabled is set.
            // Extra 0 hides the error view and reloads on the same condition. Values 1 and 2
            // reload straight away, and any other value does nothing.
            if (event.getValue() == 0) {
                this.stopRefreshing();
                if (event.getExtra() == 2) {
                    this.errorView.setVisibility(View.GONE);
                    this.loadCourses();
                } else if (event.getExtra() == -1) {
                    if (adapter.isEmpty()) {
                        this.errorView.setVisibility(View.VISIBLE);
                    }
                    if (!loadDisabled) {
                        this.loadCourses();
                    }
                } else if (event.getExtra() == 0) {
                    this.errorView.setVisibility(View.GONE);
                    if (!loadDisabled) {
                        this.loadCourses();
                    }
                }
            } else if (event.getValue() == 1 || event.getValue() == 2) {
                this.loadCourses();
            }
        }
    }

    private void stopRefreshing() {
        this.swipeRefresh.setRefreshing(false);
    }

    /**
     * Static nested class, so it holds no reference to the fragment; results reach the fragment
     * only through the callback passed to AsyncLoadTask.
     */
    private static class CourseLoadTask extends AsyncLoadTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadCourses((String[]) params);
        }

        public CourseLoadTask(AsyncLoadTask.LoadCallback callback) {
            super(callback);
        }

        protected CourseDivResult loadCourses(String... params) {
            CourseDivResult result = new CourseDivResult();
            WorkoutLogic repository = LogicFactory.createWorkoutLogic();
            // Loads courses with true as the argument and groups the returned list by division;
            // this runs on the background executor.
            result.courses = repository.groupByDivision(repository.loadCourses(true));
            return result;
        }
    }

}
