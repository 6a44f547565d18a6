/*
 * Shows a 28-day challenge course: a cover image, a description, an overall progress bar and four
 * seven-day rows whose cells and start button open a day's workout. onCreate reads the course_id
 * extra and loads the course through the DAO. It finishes with a failure toast unless the course
 * exists and has type 1, and only after that check do initViews and bindCourseInfo run, since both
 * dereference course. Every progress figure comes from ChallengeLogic.countChallenges, queried
 * again on each use. Taps on the rows and on the start button all go through handleDayClick, which
 * clamps the index, refuses days past the progress count, gates day 7 behind a Facebook share
 * whose result returns in onActivityResult under request code 101, and otherwise opens the workout
 * detail.
 */
package workout.fitness.training.abs.loseweight.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.ActivationHelper;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.colibrow.sharekits.ShareLauncher;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.common.EventTracker;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks;
import workout.fitness.training.abs.loseweight.refactoring.common.util.StatusBarUtil;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.WorkoutSubCourseParam;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.ChallengeRecordDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.HiCourseDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.HiSubCourseDao;
import workout.fitness.training.abs.loseweight.refactoring.data.event.WorkoutEvent;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.ChallengeLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.tracking.CourseParams;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.SMBaseActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.other.ScrollViewExpandBinder;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.CustomScrollView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.LoadingDialog;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.SMTitleView;
import workout.fitness.training.abs.loseweight.ui.SevenDayProgressView;
import workout.fitness.training.abs.loseweight.ui.ShareDialog;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class ThirtyDaysActivity extends SMBaseActivity {

    private static final String TAG = ThirtyDaysActivity.class.getSimpleName();

    private SevenDayProgressView firstWeekView;

    private SevenDayProgressView secondWeekView;

    private SevenDayProgressView thirdWeekView;

    private SevenDayProgressView fourthWeekView;

    private TextView remainProgressText;

    private TextView remainDayText;

    private View startButton;

    private LinearLayout weekContainer;

    /**
     * The four week rows in display order; row i covers day indices i*7 to i*7+6, and
     * bindCourseInfo reads exactly four entries.
     */
    List<SevenDayProgressView> weekViews;

    private View progressView;

    private LoadingDialog loadingDialog2;

    private SMTitleView titleView2;

    private CustomScrollView scrollView;

    private ScrollViewExpandBinder scrollExpandBinder;

    private View titleBarColorView;
    private View titleShadowView;

    private boolean backToMain = false;

    /**
     * Taken from the course_id extra and used for progress counts and names, while day lookups and
     * navigation use course.getCourseId().
     */
    private String courseId;

    private HiCourseDao courseDao;
    private HiSubCourseDao progressDao;
    private HiCourse course;
    private TextView descText;

    /**
     * Supplies the count that drives the progress bar, the remaining-days text, each row's
     * progress and the lock check in handleDayClick.
     */
    ChallengeLogic programManager;
    ChallengeRecordDao challengeRecordDao;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_third_days_program;
    }

    @Override
    protected ActivityConfig getStatusBarConfig() {
        ActivityConfig.Builder builder = new ActivityConfig.Builder();
        builder.setStatusBarMode(StatusBarMode.TRANSPARENT_STATUS);
        return builder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the early returns below, and onDestroy unregisters, so a
        // finish from onCreate still leaves the bus balanced.
        EventBus.getDefault().register(this);
        programManager = LogicFactory.createChallengeLogic();
        challengeRecordDao = DaoFactory.getChallengeRecordDao();
        courseDao = DaoFactory.getHiCourseDao();
        progressDao = DaoFactory.getHiSubCourseDao();
        courseId = getIntent().getStringExtra("course_id");
        // A null or empty id finishes at once, and the return keeps the DAO lookup from running
        // with it.
        if (TextUtils.isEmpty(courseId)) {
            showToast(R.string.hi_failed);
            finish();
            return;
        }
        course = courseDao.queryCourseById(courseId);
        // A missing course or any type other than 1 finishes the activity, so everything after
        // this branch can assume course is non-null.
        if (course != null && course.getType() == 1) {
            bbase.usage().record("course_28_first_page_pv");
            new CourseParams.Builder(course)
                    .addCourseId()
                    .addGender()
                    .build()
                    .track("course_first_page_page_pv");
        } else {
            showToast(R.string.hi_failed);
            finish();
            return;
        }
        bbase.log(TAG, "onCreate: course " + course.getCourseId());
        // initViews must run first because bindCourseInfo writes into the views it looks up.
        initViews();
        bindCourseInfo();

    }

    private void initViews() {

        titleShadowView = findViewById(R.id.title_shadow);
        // The shadow starts fully transparent; the scroll callback raises its alpha as the header
        // collapses.
        titleShadowView.setAlpha(0);
        titleBarColorView = findViewById(R.id.title_bar_color);
        titleBarColorView.bringToFront();

        if (getIntent() != null) {
            backToMain = getIntent().getBooleanExtra("BACK_TO_MAINACTIVITY", false);
        }
        titleView2 = (SMTitleView) findViewById(R.id.titleView_challenge);
        titleView2.setIsWhiteModeForNewView(false);
        // The title bar's back button takes the same path as the hardware back key in onKeyDown.
        titleView2.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Challenge_Page_Back_Click", AnalyticsParams.commonParams());
                handleBackPress();
            }
        });

        TextView titleText = (TextView) findViewById(R.id.tv_challenge_header_courseName);
        titleText.setText(getProgramName());

        descText = (TextView) findViewById(R.id.tv_course_desc);

        scrollView = (CustomScrollView) findViewById(R.id.scrollView);
        weekContainer = (LinearLayout) findViewById(R.id.container);
        progressView = findViewById(R.id.progress);
        startButton = findViewById(R.id.btn_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Challenge_Page_Start_Click", AnalyticsParams.commonParams());

                StatLogger.logEventWithParams("course_28_first_page_start_click",AnalyticsParams.commonParams());
                // The start button opens the day at the current count, so with a count of 5 it
                // opens index 5. At 28 or more it wraps to index 0, and a completed stored record
                // is flagged as user-stopped and saved before that.
                int position = getCurrentProgress();
                if (position >= 28) {
                    position = 0;
                    ChallengeRecord record = challengeRecordDao.queryByKey(course.getCourseId());
                    if (record != null) {
                        if (record.isCompletedV2()) {
                            record.setUserStop(true);
                            challengeRecordDao.save(record);
                        }
                    }
                }
                EventTracker.reportFirstPageStart(course,position);
                handleDayClick(position);
            }
        });
        remainProgressText = (TextView) findViewById(R.id.remain_progress);
        remainDayText = (TextView) findViewById(R.id.remain_day);


        // Each row is built with its week index, 0 to 3, and all rows share dayClickListener,
        // which turns week and day back into one index.
        firstWeekView = new SevenDayProgressView(this, 0);
        firstWeekView.setOnDayClickListener(dayClickListener);
        secondWeekView = new SevenDayProgressView(this, 1);
        secondWeekView.setOnDayClickListener(dayClickListener);
        thirdWeekView = new SevenDayProgressView(this, 2);
        thirdWeekView.setOnDayClickListener(dayClickListener);
        fourthWeekView = new SevenDayProgressView(this, 3);
        fourthWeekView.setOnDayClickListener(dayClickListener);

        weekViews = new ArrayList<>();
        weekViews.add(firstWeekView);
        weekViews.add(secondWeekView);
        weekViews.add(thirdWeekView);
        weekViews.add(fourthWeekView);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Clears any children already in the container so the four rows are the only content, in
        // week order.
        weekContainer.removeAllViews();
        weekContainer.addView(firstWeekView.getRootView(),layoutParams);
        weekContainer.addView(secondWeekView.getRootView(),layoutParams);
        weekContainer.addView(thirdWeekView.getRootView(),layoutParams);
        weekContainer.addView(fourthWeekView.getRootView(),layoutParams5);

        // Must follow the lookups above, because setupScrollBinder uses scrollView, titleView2 and
        // titleBarColorView.
        setupScrollBinder();
        loadCoverImage();
    }


    private SevenDayProgressView.OnDayClickListener dayClickListener = new SevenDayProgressView.OnDayClickListener() {
        @Override
        public void onDayClick(int week, int day) {
            // Week 2, day 3 gives index 17; handleDayClick then clamps out-of-range indices.
            int clickDay = week * 7 + day;
            bbase.usage().record("course_date_click", clickDay);
            handleDayClick(clickDay);
        }
    };

    private void bindCourseInfo() {
        String desc = SMDataHelper.getSMName(course.getCourseId(), SMDataHelper.SM_NAME_TYPE.PROGRAME_DESC);
        descText.setText(desc);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // A count of 7 gives 7*100/28 = 25%, so on a 1080-pixel-wide screen the bar is 270 px wide
        // and the text reads 25%.
        float progress = getCurrentProgress() * 100.0F / 28.0F;
        int progressWidth = (int) (dm.widthPixels * (progress / 100));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(progressWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.LEFT;
        progressView.setLayoutParams(lp);
        remainProgressText.setText(Math.round(progress) + "%  " + getString(R.string.seven_day_progress));
        // With a count of 7 this shows 21 with the plural string; the singular string is used only
        // when exactly one day is left.
        int leftDay = 28 - getCurrentProgress();
        String leftDayText = leftDay + "  " + getResources().getString(leftDay == 1 ? R.string.seven_day_left_day : R.string.seven_day_left_days);
        remainDayText.setText(leftDayText);
        int currentProgress = getCurrentProgress();
        for (int i = 0; i < 4; i++) {
            SevenDayProgressView view = weekViews.get(i);
            // Each row gets the count minus its first day index, so a count of 10 passes 10, 3, -4
            // and -11 to the four rows.
            view.setProgress(currentProgress - i * 7);
        }
    }

    /**
     * Not cached: each call asks ChallengeLogic again, so a screen refresh reflects the latest
     * stored count.
     */
    private int getCurrentProgress() {
        return programManager.countChallenges(courseId);
    }


    private void loadCoverImage() {
        ImageView view = (ImageView) findViewById(R.id.iv_share_bg);
        FrameLayout container = (FrameLayout) findViewById(R.id.view_img_container);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(this);
        params.width = screenWidth;
        // The cover container is sized to a 2:1 ratio of screen width, e.g. 1080 wide gives 540
        // high.
        params.height = (int) (screenWidth / 2.0);
        container.setLayoutParams(params);


        // Loads the course cover URL as a bitmap into the header, showing the placeholder drawable
        // until it arrives.
        Glide.with(this)
                .load(course.getCoverUrl())
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.sm_bg_default_fit_loading)
                .centerCrop()
                .into(view);
    }


    private void setupScrollBinder() {
        // Returns early when there is no scroll view or a binder already exists, so a second call
        // never attaches another listener.
        if (scrollView == null) {
            return;
        }

        if (scrollExpandBinder != null) {
            return;
        }

        // Only on API 19 to 22 is the title bar color view made visible, starting at alpha 0 so
        // the scroll callback can fade it in.
        if (Build.VERSION.SDK_INT < 23 && Build.VERSION.SDK_INT >= 19) {
            titleBarColorView.setVisibility(View.VISIBLE);
            titleBarColorView.setAlpha(0);
        }

        titleView2.setInnerBgAlpa(0);
        int headerMax = ScreenUtils.dpToPx(bbase.app(), 212.0F);
        int titleHeight = (int) getResources().getDimension(R.dimen.sm_auto_translucent_titleView_height);
        // The scroll range is the 212dp header minus the title bar height; at density 3 that is
        // 636 px, so a 168 px title leaves 468 px.
        int maxScroll = headerMax - titleHeight;
        scrollExpandBinder = new ScrollViewExpandBinder(scrollView, maxScroll);
        // The binder reports an alpha in its second value, which drives the title background,
        // shadow and color view; the Boolean is not read.
        scrollExpandBinder.setListener(new Callbacks.PairCallback<Boolean, Float>() {

            private float lastAlpha = 0;
            private boolean normalMode = true;

            @Override
            public void onPair(Boolean p1, Float p2) {
                float alpha = p2.floatValue();

                titleView2.setInnerBgAlpa(alpha);
                Log.d(TAG, "call: mScrollViewExpandBinder " + alpha);
                // normalMode makes the title text, white mode and status bar style switch only
                // when alpha crosses 0.6, not on every scroll event.
                if (alpha >= 0.6 && normalMode) {
                    titleView2.setTitle(getProgramName());
                    titleView2.setIsWhiteModeForNewView(true);
                    StatusBarUtil.setLightStatusBar(getWindow(), true);
                    normalMode = false;
                } else if (alpha < 0.6 && (!normalMode)) {
                    titleView2.setTitle("");
                    titleView2.setIsWhiteModeForNewView(false);
                    StatusBarUtil.setLightStatusBar(getWindow(), false);
                    normalMode = true;
                }

                titleShadowView.setAlpha(alpha);
                lastAlpha = alpha;
                titleBarColorView.setAlpha(alpha);
            }

        });
    }

    private String getProgramName() {
        return SMDataHelper.getSMName(courseId,SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is the one shareToUnlock passes, so the loading dialog it showed is
        // closed here whatever the outcome.
        switch (requestCode) {
            case 101:
                hideLoading();
                // Result 30000 sets UNLOCK_IS_DONE, which is the flag handleDayClick checks before
                // letting day 7 open.
                if (resultCode == 30000) {
                    bbase.usage().record("Dialog_Unlock_Share_Success", AnalyticsParams.commonParams());
                    PreferenceStore.getInstance().putBoolean("UNLOCK_IS_DONE", true);
                } else if (resultCode == 30002) {
                    // For result 30002 the reason is recorded only when the result intent carries
                    // extras.
                    if (data != null && data.getExtras() != null) {
                        String reason = data.getExtras().getString("ACTIVITY_RESULT_DATA");
                        bbase.usage().record("Dialog_Unlock_Share_Fail", reason);
                    }
                } else if (resultCode == 30001) {
                    bbase.usage().record("Dialog_Unlock_Share_Cancel", AnalyticsParams.commonParams());
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including each return from a workout, so the page view is recorded
        // each time.
        bbase.usage().record("Challenge_Page_Show_PV", AnalyticsParams.commonParams());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is sent to handleBackPress; this method returns false for every key code.
            case KeyEvent.KEYCODE_BACK:
                bbase.usage().record("Challenge_Page_Back_Click", AnalyticsParams.commonParams());
                handleBackPress();
                return false;
        }
        return false;
    }



    @Override
    public void finish() {
        super.finish();
        // The left-in transition is applied after each finish, including finishes from onCreate's
        // failure paths.
        PageNavigator.getInstance().transitionLeftIn(this);
    }

    private void handleBackPress() {
        // Outside a workout, back opens the main screen; inside one, this screen just finishes.
        if (!SMSettings.getInstance().isInWorkout()) {
            PageNavigator.getInstance().openMain(this, true);
        } else {
            finish();
            PageNavigator.getInstance().transitionLeftIn(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; hideLoading also closes a share dialog still
        // pending when the activity dies.
        EventBus.getDefault().unregister(this);
        hideLoading();
    }

    @Override
    protected void showLoading() {
        showLoadingDialog(false);
    }

    @Override
    protected void showLoadingDialog(boolean cancelable) {
        // Created once and reused, so repeated calls only update cancelability and show the same
        // dialog.
        if (loadingDialog2 == null) {
            loadingDialog2 = new LoadingDialog(this);
        }
        loadingDialog2.setCancelable(cancelable);
        loadingDialog2.show();
    }

    @Override
    protected void hideLoading() {
        if (loadingDialog2 != null) {
            loadingDialog2.cancel();
        }
    }

    private void handleDayClick(int position) {
        // Indices of 28 or more and negative ones both fall back to day 0, e.g. 28 becomes 0 and
        // -3 becomes 0.
        if (position >= 28) {
            position = 0;
        }
        if (position < 0) {
            position = 0;
        }
        int currentProgress = getCurrentProgress();
        boolean isDone = PreferenceStore.getInstance().getBoolean("UNLOCK_IS_DONE", false);
        // With a count of 5, tapping index 8 only shows a toast, while index 5 or lower proceeds.
        if (position > currentProgress) {
            //未解锁
            showToast(R.string.challenge_not_available_toast);
        } else if (position == 7 && !isDone) {
            // day 7 stays locked until the user shares to unlock it
            final ShareDialog shareDialog = new ShareDialog(this, "DIALOG_TYPE_UNLOCK");
            // Closing only dismisses the dialog, leaving day 7 locked.
            shareDialog.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bbase.usage().record("Dialog_New_Unlock_Close_Click", AnalyticsParams.commonParams());
                    shareDialog.dismiss();
                }
            });
            // The invite button dismisses first and then starts the Facebook share, whose result
            // is handled in onActivityResult.
            shareDialog.setOnQuitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                    bbase.usage().record("Dialog_New_Unlock_Invite_Click", AnalyticsParams.commonParams());
                    shareToUnlock();
                }
            });
            shareDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // The back press is recorded once, on key release, and skipped for
                            // canceled events.
                            if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                                bbase.usage().record("Dialog_New_Unlock_Back_Click", AnalyticsParams.commonParams());
                            }

                    }
                    // Returning false lets the dialog's default back handling still run after the
                    // event is recorded.
                    return false;
                }
            });

            shareDialog.show();
            // Recorded after show so the event marks a dialog actually displayed.
            bbase.usage().record("Dialog_New_Unlock_Show", AnalyticsParams.commonParams());
        } else {
            startSubCourse(courseId, position);
        }
    }


    private void shareToUnlock() {
        FacebookParam facebookParam = new FacebookParam();
        // The activation token goes into the share parameters, and the loading dialog shown here
        // stays up until onActivityResult hides it.
        String token = ActivationHelper.getToken(this);
        facebookParam.setValidToken(token);
        showLoading();
        ShareLauncher.getInstance().shareFacebookForResult(this, facebookParam, 101);
    }

    private void startSubCourse(String courseId,int challengeIndex) {
        // Days whose sub-course id is empty for the index show a failure toast and do not
        // navigate.
        if (TextUtils.isEmpty(course.getSubCourseId(challengeIndex))) {
            showToast(R.string.hi_failed);
            return;
        }
        new WorkoutSubCourseParam().setChallengeIndex(challengeIndex);
        // The detail screen is opened with the course's own id and the chosen index, then the
        // right-in transition is applied.
        PageNavigator.getInstance().openWorkoutDetail(this, course.getCourseId(), challengeIndex, false);
        PageNavigator.getInstance().transitionRightIn(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkoutEvent(WorkoutEvent event) {
        // Events arriving while the activity is finishing are ignored.
        if (isFinishing()) {
            return;
        }
        // Only event id 1 for a program id equal to this course's get_id() closes the page.
        if (event.getEventId() == 1) {
            if (course != null && TextUtils.equals(event.getProgramId(), course.get_id())) {
                getActivity().finish();
            }
        }
    }
}
