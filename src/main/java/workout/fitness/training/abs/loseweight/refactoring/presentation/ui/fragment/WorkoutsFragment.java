/*
 * Shows the home list of workout courses. When the view is created it renders the course data
 * cached in CourseDataManager if there is any, and otherwise asks the presenter to load courses;
 * the presenter answers through showCourses. Network syncs are started through CourseSyncManager.
 * Sync and course changes arrive as ValueEvents on the main thread through EventBus, which stop
 * the refresh spinner, toggle the error view and reload through the presenter. The flags
 * hasCachedData and needRefresh carry state from the cache load to those later steps, and the root
 * view is inflated once and reused each time the view is recreated.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.os.Bundle;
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
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.refactoring.common.AppStatus;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseDataManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseSyncManager;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.WorkoutExerciseStatisticsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.data.event.ValueEvent;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.WorkoutsAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.contract.WorkoutsContract;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.presenter.RecommendCoursesPresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.other.RecyclerViewExpandBinder;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.HiNetErrorView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem.WorkoutHeaderBView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem.WorkoutHeaderApi;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class WorkoutsFragment extends BaseFragment implements WorkoutsContract.View {
    private static final String TAG = WorkoutsFragment.class.getSimpleName() + "-";

    /**
     * Built once by the first onCreateView and reused afterwards, so the adapter, header and
     * scroll position survive view recreation.
     */
    private View rootView;

    // 下拉刷新
    private SwipeRefreshLayout refreshLayout;
    // 列表
    private RecyclerView recyclerView;
    private WorkoutsAdapter adapter;
    // workout header
    private WorkoutHeaderBView headerView;
    /**
     * The same object as headerView, used through the WorkoutHeaderApi interface so showCourses
     * only depends on that API.
     */
    private WorkoutHeaderApi headerItem;
    // 标题栏背景
    private View titleBackground;

    /**
     * Turns the list's scroll offset into an alpha for titleBackground; it is created only once,
     * by initScrollHelper.
     */
    private RecyclerViewExpandBinder scrollHelper;
    // 网络异常
    private HiNetErrorView errorView;

    /**
     * Created in onCreate and released in onDestroy, so it outlives individual views.
     */
    private WorkoutsContract.Presenter presenter;

    // 是否有缓存数据
    private boolean hasCachedData;

    // 是否需要刷新数据
    private boolean needRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter must exist before onViewCreated runs loadCourseConfig, because loadData
        // silently does nothing while it is null.
        presenter = new RecommendCoursesPresenter(this);
        presenter.init();

        // The registration lasts from onCreate to onDestroy, longer than the view, so the event
        // handler checks isActive before touching views.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and wire the views only on the first call; later calls hand back the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_workouts, container, false);
            initViews();
        }

        // A reused rootView can still be attached to its old container, and Android throws
        // IllegalStateException when a view with a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs on every view creation, so a reused rootView is re-rendered from the current cache.
        loadCourseConfig();
    }

    @Override
    public void onStart() {
        super.onStart();
        // While AppStatus.isMuted is set, onStart scrolls back to the top, hides the title
        // background, resets the scroll helper and replays the header animation. It then clears
        // the flag, so this happens once per time the flag is set.
        if (AppStatus.isMuted) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
                // Alpha 0 matches scroll position 0, keeping the title bar consistent with the
                // list just reset to the top.
                titleBackground.setAlpha(0f);
                if (scrollHelper != null) {
                    scrollHelper.reset();
                }
            }

            if (headerView != null) {
                headerView.startDurationAnimation();
            }
            AppStatus.isMuted = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the presenter creation and EventBus registration done in onCreate.
        presenter.release();
        EventBus.getDefault().unregister(this);

        if (headerView != null) {
            headerView.cancelAnimations();
        }
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();

        StatLogger.logEvent("home_hi_page_pv");
    }

    /**
     * Before the view exists nothing is loaded here, because onViewCreated loads the data anyway.
     */
    public void refreshIfVisible() {
        if (isViewCreated()) {
            loadData();
        }
    }

    /**
     * Only loadCourseConfig reads this flag, so it takes effect only if it is set before the view
     * is created.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    private void initViews() {
        // These analytics records fire once per inflation, since initViews runs only when rootView
        // is first built.
        bbase.usage().record("Workout_Fragment_PV", AnalyticsParams.getCommonParams());
        bbase.usage().recordEvent("Workout_Fragment_PV");
        bbase.usage().record("Workout_Overall_Show", AnalyticsParams.getCommonParams());

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeFreshLayout_workout);
        // The pull gesture is off; the spinner is only shown by code through setRefreshing(true).
        refreshLayout.setEnabled(false);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.process_scheme_color));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                fetchCourses();
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_program);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        headerView = new WorkoutHeaderBView(getActivity());
        headerItem = headerView;
        // Gender is set before any data arrives so the header can render at once; showCourses sets
        // it again.
        headerItem.setGender(SMSettings.getInstance().getGender());

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);

        adapter = new WorkoutsAdapter(getActivity());
        adapter.setHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        titleBackground = rootView.findViewById(R.id.view_workout_title_bg);
        // Must run after recyclerView and titleBackground are assigned, because the helper and its
        // listener use both.
        initScrollHelper();

        // 网络不可用时提示
        errorView = (HiNetErrorView) rootView.findViewById(R.id.view_net_error);
        errorView.setOnBtnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner stays until stopRefreshing runs in onCourseChangeEvent when a
                // value-0 event arrives.
                refreshLayout.setRefreshing(true);
                fetchCourses();
            }
        });
    }

    private void fetchCourses() {
        // Only starts the sync with code 2; nothing here waits for the result.
        CourseSyncManager.getInstance().sync(2);
    }

    private void initScrollHelper() {
        // Guards against a second helper and a second listener on the same list.
        if (recyclerView != null && scrollHelper == null) {
            // Fade distance in pixels: 160dp minus the title bar height. For example, at a density
            // of 2 with a 112px title, this is 320 - 112 = 208px of scrolling.
            int titleHeight = ScreenUtils.dpToPx(bbase.appContext(), 160.0F) - (int) getResources().getDimension(R.dimen.sm_auto_translucent_titleView_height);
            scrollHelper = new RecyclerViewExpandBinder(recyclerView, titleHeight);
            scrollHelper.setListener(new Callbacks.PairCallback<Boolean, Float>() {
                @Override
                public void onPair(Boolean isPast, Float alpha) {
                    // Only the alpha is used; the isPast flag is ignored.
                    titleBackground.setAlpha(alpha);
                }
            });
        }
    }

    private void loadCourseConfig() {
        // Returns null or an empty source when nothing is cached yet.
        CourseDataManager.CourseDataSource dataSource = CourseDataManager.getInstance().getCache();
        bbase.log("tag_course_config", "hi: fetch cache, is null " + (dataSource == null));
        // Without a cache this stays true, so a requested refresh always syncs; with a cache it
        // syncs only if the data has expired.
        boolean shouldRefresh = true;
        if (dataSource == null || dataSource.isEmpty()) {
            // No usable cache, so the presenter loads the courses and later calls showCourses.
            loadData();
        } else {
            // Once set, later sync events with extra -1 or 0 no longer reload, because the cached
            // list is already on screen.
            hasCachedData = true;
            showCourses(dataSource);
            shouldRefresh = dataSource.isExpired();
        }

        // 判断是否需要刷新课程
        if (needRefresh && shouldRefresh) {
            refreshLayout.setRefreshing(true);
            // Sync with code 5; its completion is handled in onCourseChangeEvent, which hides the
            // spinner shown just above.
            CourseSyncManager.getInstance().sync(5);
        }
    }

    private void loadData() {
        // The presenter is null only before onCreate has run.
        if (presenter != null) {
            presenter.loadCourses();
        }
    }

    // ----------------------------WorkoutsContract.View------------------------------------------
    @Override
    public void showCourses(CourseDataManager.CourseDataSource dataSource) {
        // A null data source or an inactive fragment leaves the screen unchanged.
        if (isActive() && dataSource != null) {
            List<CourseWithExerciseData> courses = dataSource.courses;
            List<CourseWithExerciseData> historyCourses = dataSource.historyCourses;
            List<CourseWithExerciseData> trainingCourses = dataSource.trainingCourses;
            // 统计
            WorkoutExerciseStatisticsBean statisticsData = dataSource.statistics;

            headerItem.setStatisticsData(statisticsData);
            headerItem.setGender(SMSettings.getInstance().getGender());

            // The footer appears only when the data source has content.
            adapter.setFooterVisible(!dataSource.isEmpty());
            adapter.setCourses(courses);
            // The challenge section is shown only for a non-null, valid parameter; otherwise it is
            // hidden and the adapter's earlier parameter is not replaced.
            if (dataSource.challengeParam != null && dataSource.challengeParam.isValid()) {
                adapter.setChallengeVisible(true);
                adapter.setChallengeParam(dataSource.challengeParam);
            } else {
                adapter.setChallengeVisible(false);
            }
            adapter.setHistoryCourses(historyCourses);
            adapter.setTrainingCourses(trainingCourses);
            adapter.updateState(dataSource);
            // All sections are set first and then refreshed together in one full notify.
            adapter.notifyDataSetChanged();

            // The error view is hidden only when there is something to show; an empty result
            // leaves it as it was.
            if (!adapter.isEmpty()) {
                errorView.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseChangeEvent(ValueEvent event) {
        if (isActive()) {
            bbase.log("tag_course_config", "WorkoutFragment onCourseChangeEvent: "
                    + event.getValue() + " , " + event.getExtra());
            // Value 0 carries a sync result in its extra, values 1 and 2 only trigger a reload,
            // and all other values are ignored.
            if (event.getValue() == 0) {
                // The returned cache is not used here.
                CourseDataManager.getInstance().getCache();
                stopRefreshing();

                // Extra 2: hide the error view and reload whether or not cached data exists.
                if (event.getExtra() == 2) {
                    errorView.setVisibility(View.GONE);
                    loadData();
                } else if (event.getExtra() == -1) {
                    showToastResource(R.string.common_loading_failed_check_network_try_later);
                    if (adapter.isEmpty()) {
                        errorView.setVisibility(View.VISIBLE);
                    }
                    if (!hasCachedData) {
                        loadData();
                    }
                } else if (event.getExtra() == 0) {
                    errorView.setVisibility(View.GONE);
                    if (!hasCachedData) {
                        loadData();
                    }
                }
            } else if (event.getValue() == 1 || event.getValue() == 2) {
                // Course changes reload through the presenter, even when cached data is shown.
                loadData();
            }
        }
    }

    private void stopRefreshing() {
        // Called for every value-0 event, whatever its extra, so any sync result ends the spinner.
        refreshLayout.setRefreshing(false);
    }
}
