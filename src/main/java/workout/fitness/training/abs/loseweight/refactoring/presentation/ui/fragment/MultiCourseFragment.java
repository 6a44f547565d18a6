/*
 * Shows a multi-day workout course as a scrolling list with a header and footer, lets the user
 * pick a day and start it, and downloads that day's exercise media first when files are missing.
 * onCreate reads the course id from the arguments and builds the course presenter and the download
 * presenter. onViewCreated wires the views and asks the presenter to load the course, which
 * answers through onCourseLoaded; that stores the course and challenge record later read by the
 * start button, the restart dialog and getExercise. The download presenter reports back through
 * downloadCallback, which toggles the progress panel and the start button, while a scroll helper
 * fades the title bar, shadow and fake status bar in as the list scrolls. The fragment stays
 * registered on the default EventBus from onCreate to onDestroy.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.business.bbase;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.refactoring.common.EventTracker;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks;
import workout.fitness.training.abs.loseweight.refactoring.common.util.StatusBarUtil;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiSubCourseExpandable;
import workout.fitness.training.abs.loseweight.refactoring.data.event.ValueEvent;
import workout.fitness.training.abs.loseweight.refactoring.data.event.WorkoutEvent;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.tracking.CourseParams;
import workout.fitness.training.abs.loseweight.refactoring.presentation.helpers.contracts.DownloadContract;
import workout.fitness.training.abs.loseweight.refactoring.presentation.helpers.presenters.ExerciseDownloadPresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.MultiCourseAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.contract.ChallengeContract;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.presenter.CoursePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.other.RecyclerViewExpandBinder;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.MultiCourseHeaderView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.SMTitleView;
import workout.fitness.training.abs.loseweight.utils.DateTimeUtils;
import workout.fitness.training.abs.loseweight.utils.NetworkUtils;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class MultiCourseFragment extends BaseFragment implements View.OnClickListener, ChallengeContract.View2 {
    private static final String TAG = MultiCourseFragment.class.getSimpleName();

    RecyclerView courseRecycler;
    SMTitleView titleView;

    MultiCourseAdapter courseAdapter;
    MultiCourseHeaderView headerView;
    View footerView;

    String courseId;

    private View downloadProgressView;
    private TextView downloadHintView;
    private TextView startButton;
    private ProgressBar downloadProgressBar;

    private ChallengeContract.Presenter presenter;
    private ChallengeRecord challengeRecord;
    private HiCourse course;

    /**
     * True until the first onCourseLoaded, so the scroll to the first open day and the media
     * preload happen once and not on every reload.
     */
    private boolean firstLoad = true;

    /**
     * Set in onStop and 0 until the first stop; onStart compares it with today to decide whether
     * the course must be reloaded.
     */
    private long lastStopTime;
    /**
     * Only read and cleared in onStart, where a true value forces one reload.
     */
    private boolean skipNextRefresh = false;
    private DownloadContract.DownloadPresenter downloadManager;
    private RecyclerViewExpandBinder scrollHelper;

    private View titleShadow;
    private View fakeStatusBar;

    public MultiCourseFragment() {
    }

    /**
     * The id is stored under "course_id", the same key onCreate reads back.
     */
    public static MultiCourseFragment newInstance(String courseId) {
        MultiCourseFragment fragment = new MultiCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("course_id", courseId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onWorkoutEvent to receive events; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        presenter = new CoursePresenter(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            courseId = bundle.getString("course_id");
        }

        // A missing or empty id finishes the host activity, and downloadManager is then never
        // created, which is why onDestroy null-checks it.
        if (TextUtils.isEmpty(courseId)) {
            getActivity().finish();
        } else {
            downloadManager = new ExerciseDownloadPresenter(downloadCallback);
            downloadManager.init();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_multi_course, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStatusBar(view);
        initTitleView(view);
        initDownloadViews(view);
        initAdapter(view);
        initRecyclerView(view);
        // Order matters: setupScrollHelper needs courseRecycler from initRecyclerView and
        // fakeStatusBar from initStatusBar.
        loadCourse();
        setupScrollHelper();
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the flag is set, the assignment clears it and the negation yields true, so exactly
        // one reload happens. Otherwise a reload happens only if the fragment was stopped before
        // and that stop was not today, e.g. stopped late yesterday and started again this morning.
        boolean refreshFlag = skipNextRefresh ? !(skipNextRefresh = false) :
                (lastStopTime > 0 && !DateTimeUtils.isToday(lastStopTime));

        if (refreshFlag) {
            // A running download is cancelled and its panel hidden before the reload, so the panel
            // does not stay on screen over freshly loaded data.
            downloadManager.cancelDownloads();
            hideDownloadProgress();
            reloadCourse();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        lastStopTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
        if (downloadManager != null) {
            downloadManager.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // An inactive fragment still reports the result as handled, but ignores it.
        if (!isActive()) {
            return true;
        }

        // Only request code 108 with result code 100 is acted on; the returned exercise is played,
        // which may first start a download.
        if (requestCode == 108 && resultCode == 100) {
            ExerciseExt ext = (ExerciseExt) data.getSerializableExtra("key_exercise_ext");
            if (null != ext) {
                playExercise(ext);
            }
        }

        return true;
    }

    private void initDownloadViews(View view) {
        startButton = (TextView) view.findViewById(R.id.btn_start);
        // Hidden until updateStartButton decides what it should show.
        startButton.setVisibility(View.GONE);
        startButton.setOnClickListener(this);
        downloadProgressView = view.findViewById(R.id.view_download_progress);
        downloadHintView = (TextView) view.findViewById(R.id.tv_download_hint);
        downloadProgressBar = (ProgressBar) view.findViewById(R.id.pb_download_res);
    }

    private void initStatusBar(View view) {
        fakeStatusBar = view.findViewById(R.id.view_fake_statusBar);
        // Keeps the fake status bar drawn above the list that scrolls beneath it.
        fakeStatusBar.bringToFront();
    }

    private void initTitleView(final View root) {
        titleView = (SMTitleView) root.findViewById(R.id.titleView_course);
        titleShadow = root.findViewById(R.id.title_shadow);
        titleView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("plan_back_click");
                // Outside a workout the main page is opened; during one the activity just finishes
                // with a left-in transition.
                if (!SMSettings.getInstance().isInWorkout()) {
                    PageNavigator.getInstance().openMain(getActivity(), true);
                } else {
                    getActivity().finish();
                    PageNavigator.getInstance().transitionLeftIn(getActivity());
                }
            }
        });
        // The title bar starts fully transparent; the scroll listener in setupScrollHelper raises
        // its alpha.
        titleShadow.setAlpha(0.0f);
        titleView.setInnerBgAlpa(0.0f);
        titleView.setIsWhiteModeForNewView(false);
        titleView.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("course_more_click");
                PopupMenu popupMenu = new PopupMenu(getActivity(), root.findViewById(R.id.view_anchor));
                // The menu holds a single item, so any item click opens the restart confirmation
                // dialog.
                popupMenu.getMenu().add(0, 1, 1, getString(R.string.hi_restart));
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.SM_Transparent_Dialog);
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        View content = inflater.inflate(R.layout.alert_dialog_do_it_again, null);
                        builder.setView(content);
                        builder.setCancelable(true);
                        // show() returns the dialog instance, which all three buttons below
                        // dismiss.
                        final AlertDialog dialog = builder.show();
                        content.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        content.findViewById(R.id.da_botton_no).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        content.findViewById(R.id.da_botton_yes).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bbase.usage().record("course_more_restart_click");
                                // The restart is tracked only when a challenge record exists.
                                if (null != challengeRecord) {
                                    CourseParams params = new CourseParams.Builder(course).addCourseId().build();
                                    params.track("course_restart_success");
                                }
                                // Stops the current challenge using day 0's exercise, which is
                                // null when day 0 is missing or invalid, then reloads the course,
                                // scrolls back to the top and posts the restart event.
                                presenter.stopChallenge(getExercise(0), challengeRecord);
                                presenter.loadCourse(courseId);
                                if (courseAdapter.getItemCount() > 0) {
                                    courseRecycler.scrollToPosition(0);
                                }
                                postRestartEvent();
                                dialog.dismiss();
                            }
                        });
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    private void initAdapter(View view) {

        headerView = new MultiCourseHeaderView(getActivity());
        // Header and footer are built before the adapter and handed to it, so they become the
        // list's first and last rows.
        ViewGroup.LayoutParams headerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(headerParams);

        // A blank 72dp footer adds empty space after the last day row.
        footerView = new View(getActivity());
        ViewGroup.LayoutParams footerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(getActivity(), 72.0f));
        footerView.setLayoutParams(footerParams);

        courseAdapter = new MultiCourseAdapter(getActivity());
        courseAdapter.setOnItemSelectListener(new MultiCourseAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // The download presenter holds one prepared exercise, so changing the selected day
                // cancels a download that belongs to the previous day.
                if (downloadManager.isDownloading()) {
                    downloadManager.cancelDownloads();
                    hideDownloadProgress();
                }
                updateStartButton();
            }
        });
        courseAdapter.setHeaderView(headerView);
        courseAdapter.setFooterView(footerView);
    }

    private void initRecyclerView(View view) {
        courseRecycler = (RecyclerView) view.findViewById(R.id.recyclerView_course);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        courseRecycler.setLayoutManager(layoutManager);
        courseRecycler.setAdapter(courseAdapter);
    }

    private void loadCourse() {
        if (!TextUtils.isEmpty(courseId) && presenter != null) {
            presenter.loadCourse(courseId);
        }
    }

    private void reloadCourse() {
        loadCourse();
    }

    @Override
    public void onCourseLoaded(CoursePresenter.CourseData data) {
        // The course is stored even when invalid; a null or invalid course finishes the activity
        // instead of binding anything.
        course = data.getCourse();
        if (course != null && course.isValid()) {
            headerView.setCourse(data.getCourse());
            headerView.setFinishTimes(data.getCurrentIndex());
            courseAdapter.bindData(data);
            challengeRecord = data.getRecord();
            updateStartButton();

            if (firstLoad) {
                firstLoad = false;
                // scroll to the first open item
                int firstOpenIndex = data.getFirstOpenIndex() + 1 + 1;

                if (firstOpenIndex > 2 && firstOpenIndex < courseAdapter.getItemCount()) {
                    // ensure that first item is visible
                    courseRecycler.getLayoutManager().smoothScrollToPosition(courseRecycler, null, firstOpenIndex);
                }

                // Media for the selected day is preloaded on first load only when a day is
                // selected, permissions are granted and the download presenter accepts the
                // prepared exercise.
                if (courseAdapter.getSelectedPosition() >= 0) {
                    if (downloadManager.hasPermissions(getActivity())) {
                        prepareDownload(courseAdapter.getSelectedPosition());
                        if (downloadManager.isValid()) {
                            downloadManager.preload();
                        }
                    }
                }
            }
        } else {
            getActivity().finish();
        }
    }

    /**
     * Finished means a record exists and it has either timed out or passed isFinishedV2; with no
     * record this is false.
     */
    private boolean isCourseFinished() {
        return null != challengeRecord && (challengeRecord.isTimeOut() || challengeRecord.isFinishedV2());
    }

    /**
     * A selected day takes precedence over a finished course. Example: selected position 2 labels
     * the button with the start text, a dash, the day word and 3.
     */
    private void updateStartButton() {
        if (courseAdapter.getSelectedPosition() >= 0) {
            startButton.setVisibility(View.VISIBLE);
            String text = getString(R.string.start_btn) + "-" + getString(R.string.hi_day) + (courseAdapter.getSelectedPosition() + 1);
            startButton.setText(text);
        } else if (isCourseFinished()) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setText(R.string.hi_restart);
        } else {
            startButton.setVisibility(View.GONE);
        }
    }

    private void prepareDownload(int dayIndex) {
        // getExercise may return null, and that null is passed to the download presenter as is.
        ExerciseExt ext = getExercise(dayIndex);
        downloadManager.setExercise(ext);
    }

    private void startDayExercise(int dayIndex) {
        playExercise(getExercise(dayIndex));
    }

    /**
     * Plays at once when all media files exist, otherwise starts a download if the network is up.
     * A finished download does not start playback; onDownloadFinished only hides the panel and
     * shows a toast, so the user taps start again.
     */
    private void playExercise(ExerciseExt ext) {
        if (null == ext || !ext.isValid()) {
            showToastResource(R.string.hi_failed);
            return;
        }

        downloadManager.setExercise(ext);

        if (downloadManager.isAllFilesExist()) {
            launchExercisePlayer(ext);
        } else {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                downloadManager.startDownload();
            } else {
                showToastResource(R.string.no_network);
            }
        }
    }

    private void launchExercisePlayer(ExerciseExt ext) {
        PageNavigator.getInstance().openWorkoutPlay(getActivity(), ext);
        PageNavigator.getInstance().transitionRightIn(getActivity());
    }


    @Override
    public void onClick(View v) {
        // With a day selected, the day is started after analytics; otherwise, if the course is
        // finished, the challenge is aborted with day 0's exercise and the course reloaded.
        if (v == startButton) {
            if (courseAdapter.getSelectedPosition() >= 0) {
                bbase.usage().record("course_7_start_click", AnalyticsParams.create());
                EventTracker.reportFirstPageStart(course, courseAdapter.getSelectedPosition());

                startDayExercise(courseAdapter.getSelectedPosition());
            } else if (isCourseFinished()) {
                bbase.usage().record("plan_do_it_again_click");

                ExerciseExt ext = getExercise(0);
                if (null != ext && ext.isValid()) {
                    presenter.abortChallenge(ext, challengeRecord);
                    reloadCourse();
                    postRestartEvent();
                } else {
                    showToastResource(R.string.hi_failed);
                }
            }
        }
    }

    /**
     * Returns null for an empty or missing list, an index past the end, or an exercise that fails
     * isValid.
     */
    private ExerciseExt getExercise(int dayIndex) {
        List<HiSubCourseExpandable> subCourses = courseAdapter.getCourses();
        if (null != subCourses && !subCourses.isEmpty() && dayIndex < subCourses.size()) {
            HiSubCourseExpandable subCourse = subCourses.get(dayIndex);
            ExerciseExt ext = CourseUtils.buildExerciseExt(course, subCourse);
            if (ext.isValid()) {
                return ext;
            }
        }

        return null;
    }

    private void postRestartEvent() {
        // Posts a ValueEvent with value 1 on the default bus for any subscriber of that type.
        ValueEvent event = new ValueEvent(1);
        EventBus.getDefault().post(event);
    }

    private void hideDownloadProgress() {
        downloadProgressView.setVisibility(View.GONE);
        updateStartButton();
    }

    /**
     * MAIN thread mode lets finish() run on the UI thread; an event with id 1 closes the host
     * activity unless the fragment is inactive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkoutEvent(WorkoutEvent event) {
        if (!isActive()) {
            return;
        }

        if (event.getEventId() == 1) {
            getActivity().finish();
        }
    }

    /**
     * As a field initializer this runs when the fragment is constructed, so it is already set when
     * onCreate passes it to the download presenter.
     */
    private DownloadContract.DownloadView downloadCallback = new DownloadContract.DownloadView() {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public void showDownloadProgress(int totalCount, int fileSizeBytes) {
            // Shows the progress panel and hides the start button while media downloads.
            downloadProgressView.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
            updateDownloadProgress(0);
            updateDownloadProgress(totalCount);
        }

        @Override
        public void updateProgress(int currCount, int totalBytes) {
            updateDownloadProgress(currCount);
        }

        @Override
        public void onDownloadFinished(boolean succeeded) {
            // Results that arrive after the fragment is inactive are dropped; the toast appears
            // only while the fragment is resumed.
            if (!isActive())
                return;

            hideDownloadProgress();

            if (isFragmentResumed()) {
                if (succeeded) {
                    showToastResource(R.string.download_success);
                } else {
                    showToastResource(R.string.downloading_failed);
                }
            }
        }
    };

    private void setupScrollHelper() {
        // Builds the helper once; it returns early if the list is missing or a helper already
        // exists.
        if (null == courseRecycler || null != scrollHelper) {
            return;
        }

        // Only on API 19 to 22 is the fake status bar made visible, starting transparent so the
        // scroll alpha can fade it in.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            fakeStatusBar.setVisibility(View.VISIBLE);
            fakeStatusBar.setAlpha(0);
        }

        // The collapse distance is 212dp minus the title view height; e.g. at density 2 with a
        // 112px title height this gives 424 - 112 = 312px.
        int firstHeight = ScreenUtils.dpToPx(bbase.appContext(), 212.0f) - (int) getResources().getDimension(R.dimen.sm_auto_translucent_titleView_height);
        scrollHelper = new RecyclerViewExpandBinder(courseRecycler, firstHeight);
        scrollHelper.setListener(new Callbacks.PairCallback<Boolean, Float>() {
            float lastAlpha = 0;
            boolean normalMode = true;

            @Override
            public void onPair(Boolean isRegularSize, Float alpha) {
                titleView.setInnerBgAlpa(alpha);
                // normalMode makes the switch happen only when alpha crosses 0.6: going from 0.5
                // to 0.7 turns on the white title mode once, and a later 0.8 changes nothing.
                if (alpha >= 0.6 && normalMode) {
                    titleView.setTitle(getCourseTitle());
                    titleView.setIsWhiteModeForNewView(true);
                    titleView.setRightBtnVisible(View.INVISIBLE);
                    StatusBarUtil.setLightStatusBar(getActivity().getWindow(), true);
                    normalMode = false;
                } else if (alpha < 0.6 && !normalMode) {
                    titleView.setTitle("");
                    titleView.setIsWhiteModeForNewView(false);
                    titleView.setRightBtnVisible(View.VISIBLE);
                    StatusBarUtil.setLightStatusBar(getActivity().getWindow(), false);
                    normalMode = true;
                }
                titleShadow.setAlpha(alpha);
                fakeStatusBar.setAlpha(alpha);
                lastAlpha = alpha;
            }
        });
    }

    private void updateDownloadProgress(int total) {
        int count = downloadManager.getMediaCount();
        StringBuilder builder = new StringBuilder().append(getText(R.string.download_video)).append(" ").append(total).append("/").append(count);
        downloadHintView.setText(builder.toString());

        // Example: 3 of 8 files gives (int) 37.5 = 37; a media count of 0 yields 0 instead of an
        // infinite or undefined value.
        int percentage = count > 0 ? (int) (100.0 * total / count) : 0;
        downloadProgressBar.setProgress(percentage);
    }

    private String getCourseTitle() {
        // A null course id gives an empty title.
        return (null == courseId) ? "" : SMDataHelper.getSMName(courseId, SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
    }
}
