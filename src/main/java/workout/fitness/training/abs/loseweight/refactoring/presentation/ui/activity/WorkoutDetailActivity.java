/*
 * Shows one course's detail page, with a header, the list of its exercises and a start or purchase
 * control, and opens the player only once the course is unlocked and its media files are on the
 * device. onCreate reads the course from the intent and builds the views. Paid courses then query
 * billing, and free courses go straight to the automatic download check. The billing and download
 * callbacks built in the constructor write into shared flags (purchased, autoDownloadStarted) and
 * straight into the looked-up views. initViews therefore runs before any billing or download
 * request is made. An event bus subscription closes the page when a matching workout event
 * arrives.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.daltedex.billing.BillingSdk;
import com.daltedex.billing.bean.PurchaseRecord;
import com.daltedex.billing.a.PurchaseConverter;
import com.daltedex.billing.a.a.PurchaseCallback;
import com.daltedex.billing.a.a.PurchaseHistoryCallback;
import com.daltedex.billing.a.a.SkuDetailsCallback;
import com.daltedex.business.bbase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.billing.BillingManager;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.bbase.UsageCommon;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.common.EventTracker;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks;
import workout.fitness.training.abs.loseweight.refactoring.common.util.StatusBarUtil;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.event.WorkoutEvent;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.tracking.CourseParams;
import workout.fitness.training.abs.loseweight.refactoring.domain.material.MaterialPresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.helpers.contracts.DownloadContract;
import workout.fitness.training.abs.loseweight.refactoring.presentation.helpers.presenters.ExerciseDownloadPresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.WorkoutActionAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.contract.ActivityContract;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.contract.ProgramContract;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.workoutdetail.ExerciseExtPresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.workoutdetail.WorkoutDetailPresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.other.RecyclerViewExpandBinder;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.WorkoutPreviewHeaderView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.ConfirmDialog;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.SMTitleView;
import workout.fitness.training.abs.loseweight.utils.NetworkUtils;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class WorkoutDetailActivity extends SMBaseActivity implements View.OnClickListener, ProgramContract.ProgramViewContract, ActivityContract.ViewContract {
    private static final String logTag7 = WorkoutDetailActivity.class.getSimpleName()+"11";

    private ProgramContract.ProgramPresenterContract presenter;
    private ActivityContract.PresenterContract detailPresenter;
    private MaterialPresenter loadSubscription;
    private ConfirmDialog loadingDialog4;
    private DownloadContract.DownloadPresenter videoDownloader;

    /**
     * Loaded from the intent in onCreate; most helpers below null-check it before use.
     */
    private ExerciseExt course;

    private SkuDetailsCallback skuDetailsCallback;
    private PurchaseCallback purchaseCallback;

    /**
     * Set only from billing results; isUnlocked combines it with isPaidCourse, so it matters only
     * for paid courses.
     */
    private boolean purchased = false;
    /**
     * Makes the body of autoStartDownload run at most once, although it is reached from onCreate
     * and from every positive purchase-history result.
     */
    private boolean autoStartChecked = false;
    private boolean reservedFlag = false;
    private boolean playRequested = false;
    /**
     * Guards register and unregister so neither runs twice against the default EventBus.
     */
    private boolean eventBusRegistered = false;
    /**
     * Set only when a download is started from autoStartDownload or onStartClicked;
     * onDownloadFinished acts on the result only when it is set, so a silent preload never opens
     * the player.
     */
    private boolean autoDownloadStarted = false;
    /**
     * Set in onCreate so the onStart that directly follows creation skips detailPresenter.start;
     * every later onStart calls it.
     */
    private boolean skipNextStart;

    private View titleBarColorView;
    private SMTitleView titleView6;
    private View headerView;
    private View titleShadowView;
    private FrameLayout adContainer;
    private RecyclerView recyclerView;
    private WorkoutActionAdapter adapter;
    private RecyclerViewExpandBinder scrollHelper;
    private LinearLayout startLayout;
    private View purchaseButton;
    private View nextButton;
    private TextView priceText;
    private View downloadProgressView;
    private TextView downloadHintText;
    private ProgressBar downloadProgressBar;
    private TextView actionCountText;
    private WorkoutPreviewHeaderView previewHeaderView;
    /**
     * Receives progress and completion from ExerciseDownloadPresenter and mirrors them in the
     * start control.
     */
    private DownloadContract.DownloadView downloadView;

    public WorkoutDetailActivity() {
        // A result code of 0 with a non-empty list counts as success. Each detail whose SKU equals
        // the course's SKU is cached in BillingManager and shown as its price, then "/", then the
        // purchase_btn_text label.
        skuDetailsCallback = new SkuDetailsCallback(){
            @Override
            public void onSkuDetails(int code, List<SkuDetails> skuDetails) {
                if (code == 0 && skuDetails != null && !skuDetails.isEmpty()) {
                    for(SkuDetails detail : skuDetails) {
                        if (TextUtils.equals(detail.getSku(), getGoodsSku())) {
                            BillingManager.getInstance().addSkuDetails(detail);
                            priceText.setText(detail.getPrice() + "/" +getText(R.string.purchase_btn_text));
                        }
                    }
                }
            }
        };

        // Registered per SKU in queryPurchases and removed in onDestroy.
        purchaseCallback = new PurchaseCallback() {
            @Override
            public void onSuccess(String sku, List<PurchaseRecord> records) {
                // Only a record for this course's SKU unlocks the page; otherwise the success is
                // ignored.
                PurchaseRecord record = PurchaseConverter.findPurchase(getGoodsSku(), records);
                if (record != null) {
                    bbase.log("purchase success, " + record.getSku());
                    bbase.usage().record(UsageCommon.Purchase_Success(), records.get(0).getSku());
                    bbase.usage().record(UsageCommon.Purchase_Dialog_Show_PV(), course.get_id());
                    BillingManager.getInstance().addInAppPurchase(record.getSku(), "inapp");
                    // Marks purchase data for refresh, then flips purchased and refreshes the
                    // buttons so the exercise list redraws unlocked.
                    BillingManager.getInstance().setNeedsRefresh(true);
                    purchased = true;
                    refreshStartButtons();
                }
            }

            @Override
            public void onFailure(int error, String sku, boolean dialogShowed) {
                // Failures for other SKUs are ignored. Billing's own dialog counts as feedback, so
                // the toast appears only when that dialog was not shown.
                if (TextUtils.equals(sku, getGoodsSku())) {
                    Log.d("~~~", "onBillingPurchaseFlowFailed: " + error);
                    Map<String, Object> args = new HashMap<>();
                    args.put("record", course.get_id());
                    args.put("error_code", error);
                    bbase.usage().record(UsageCommon.Purchase_Failure(), args);
                    if (!dialogShowed) {
                        showToast(R.string.init_billing_failed);
                    } else {
                        bbase.usage().record(UsageCommon.Purchase_Dialog_Show_PV(), course.get_id());
                    }
                }
            }
        };

        downloadView = new DownloadContract.DownloadView() {
            @Override
            public Context getContext() {
                return WorkoutDetailActivity.this.getActivity();
            }

            @Override
            public void showDownloadProgress(int value, int total) {
                // Swaps the start button for the progress view; the bar's total comes from
                // videoDownloader.getMediaCount inside updateDownloadProgress.
                downloadProgressView.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                updateDownloadProgress(0);
                updateDownloadProgress(value);
            }

            @Override
            public void updateProgress(int value, int total) {
                updateDownloadProgress(value);
            }

            @Override
            public void onDownloadFinished(boolean success) {
                // Returns before touching any view once the page is closing.
                if (isFinishing()) {
                    return;
                }
                downloadProgressView.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                // The page always restores the start button, but it opens the player or shows the
                // failure toast only while resumed and only for a download that
                // autoDownloadStarted marks as requested.
                if (isResumed() && autoDownloadStarted) {
                    if (success) {
                        openPlayer();
                    } else {
                        showToast(R.string.downloading_failed);
                    }
                }
            }
        };
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_workout_detail;
    }

    @Override
    protected ActivityConfig getStatusBarConfig() {
        ActivityConfig.Builder builder = new ActivityConfig.Builder();
        // Draws the layout under a transparent status bar, so the title view supplies its own
        // background and fades in during scrolling.
        builder.setStatusBarMode(StatusBarMode.TRANSPARENT_STATUS);
		return builder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new ExerciseExtPresenter(this);
        presenter.init();
        detailPresenter = new WorkoutDetailPresenter(this);
        detailPresenter.init();

        // The presenter builds the course from the intent first; every later step reads this
        // object.
        course = presenter.getProgramFromIntent(getIntent());
        presenter.loadProgram();

        // On an invalid course the page closes before videoDownloader is created; onDestroy
        // null-checks it for this case.
        if (!course.isValid()) {
            showToast(R.string.hi_failed);
            finish();
        } else {
            videoDownloader = new ExerciseDownloadPresenter(downloadView);
            videoDownloader.init();
            videoDownloader.setExercise(course);

            bbase.logWithTag(logTag7, "onCreate: course "+course.getCourseId());

            // Keeps the onStart that follows this onCreate from starting detailPresenter.
            skipNextStart = true;

            new CourseParams.Builder(course).addCourseId().addCourseType().addGender().build().track("course_page_pv");

            // Types 0, 2 and 1 each record their own page-view event; any other type records none.
            int type = course.getType();
            if (type == 0)
                bbase.usage().record("course_1_page_pv");
            else if (type == 2)
                bbase.usage().record("course_7_page_pv");
            else if (type == 1)
                bbase.usage().record("course_28_page_pv");
            registerEventBus();

            purchased = false;

            // initViews must run before bindCourseData, which uses the adapter, actionCountText
            // and the start buttons it looks up.
            initViews();
            bindCourseData();

            // A paid course waits for the purchase-history result, which calls autoStartDownload
            // only once the purchase is found.
            if (isPaidCourse()) {
                queryPurchases();
            } else {
                autoStartDownload();
            }

            CourseUtils.requestStoragePermission(this);

            onInitFinished();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!skipNextStart) {
            detailPresenter.start();
        }
        skipNextStart = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        detailPresenter.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The two presenters are created together in onCreate, so one null check covers both.
        if (presenter != null) {
            presenter.release();
            detailPresenter.release();
        }

        if (videoDownloader != null) {
            videoDownloader.release();
        }

        // Removes the per-SKU purchase callback registered in queryPurchases.
        if (isPaidCourse()) {
            BillingSdk.getInstance().unregisterPurchaseCallback(getGoodsSku(), purchaseCallback);
        }
        unregisterEventBus();
        if (isDialogShowing()) {
            loadingDialog4.cancel();
        }
        if (loadSubscription != null) {
            loadSubscription.destroy();
            loadSubscription = null;
        }
        if(adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 108 && resultCode == 100) {
            onStartClicked();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Closes the page with the left-in transition; finish itself plays none here.
     */
    public void finishAndNavigate() {
        super.finish();
        PageNavigator.getInstance().transitionLeftIn(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!SMSettings.getInstance().isInWorkout()) {
            PageNavigator.getInstance().openMain(this, true);
        }
        else {
            PageNavigator.getInstance().transitionLeftIn(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == nextButton) {
            // Click analytics use the type of the inner HiCourse (0 when it is missing), which is
            // read separately from course.getType used for the page-view events.
            int type = getCourseType();
            if (type == 0)
                StatLogger.logEventWithParams("course_1_start_click", AnalyticsParams.getCommonParams());
            else if (type == 2)
                StatLogger.logEventWithParams("course_7_start_click", AnalyticsParams.getCommonParams());
            else if (type == 1)
                StatLogger.logEventWithParams("course_28_start_click", AnalyticsParams.getCommonParams());
            EventTracker.reportCourseStart(course, course.getChallengeIndex());
            onStartClicked();
        } else if (view == purchaseButton) {
            // Starts the in-app purchase flow for the course's SKU; the result arrives in
            // purchaseCallback.
            if (isPaidCourse()) {
                bbase.usage().record(UsageCommon.Purchase_Go_Click(), course.getCourseId());
                BillingSdk.getInstance().launchPurchaseFlow(this, getGoodsSku(), "inapp");
            }
        }
    }

    /**
     * With the key_auto_download extra and a network, a forced download starts and the player
     * opens on success; with the extra and no network, nothing happens. Without the extra, a
     * silent preload starts only when permissions are granted, the course type is not 2 and the
     * downloader is valid; autoDownloadStarted stays false, so finishing it opens nothing.
     */
    private void autoStartDownload() {
        if (!autoStartChecked) {
            autoStartChecked = true;

            if (getIntent().getBooleanExtra("key_auto_download", false)) {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    autoDownloadStarted = true;
                    startDownload(true);
                }
            } else {
                if (videoDownloader.hasPermissions(this) && course.getCourseType() != 2 && videoDownloader.isValid()) {
                    videoDownloader.preload();
                }
            }
        }
    }

    private boolean isDialogShowing() {
        return loadingDialog4 != null && loadingDialog4.isShowing();
    }

    private void initViews() {
        titleBarColorView = findViewById(R.id.title_bar_color);
        titleBarColorView.bringToFront();
        titleShadowView = findViewById(R.id.title_shadow);
        titleView6 = (SMTitleView) findViewById(R.id.titleView_workout_detail);
        // Records the click and closes the page; the main page opens as well when no workout is in
        // progress.
        titleView6.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Program_Back_Click", AnalyticsParams.getCommonParams());

                finishAndNavigate();

                if (!SMSettings.getInstance().isInWorkout()) {
                    PageNavigator.getInstance().openMain(WorkoutDetailActivity.this, true);
                }
            }
        });

        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_workout_detail);
        // Type 2 gets a fixed, opaque title with the course name and a static inflated header.
        // Other types get a transparent title that fades in on scroll and the
        // WorkoutPreviewHeaderView as header.
        if (course.getType() == 2) {
            StatusBarUtil.setLightStatusBar(getWindow(), true);
            titleShadowView.setAlpha(1.0f);
            //title bg
            titleView6.setInnerBgAlpa(1.0f);
            titleView6.setTitle(getCourseTitle());
            titleView6.setIsWhiteModeForNewView(true);
            headerView = LayoutInflater.from(this).inflate(R.layout.view_course_sec_header, null);
            ViewGroup.LayoutParams clp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(clp);
        } else {
            initScrollAnimation();
            titleShadowView.setAlpha(0.0f);
            //title bg
            titleView6.setInnerBgAlpa(0.0f);
            titleView6.setIsWhiteModeForNewView(false);
            previewHeaderView = new WorkoutPreviewHeaderView(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            previewHeaderView.setLayoutParams(layoutParams);
            headerView = previewHeaderView;
        }
        startLayout = (LinearLayout) findViewById(R.id.detail_start_ll);
        // With course type 2, the start, purchase and download controls are the ones in the bottom
        // layout. Otherwise they come from the preview header, which exists only when getType() is
        // not 2.
        if(course.getCourseType() == 2) {
            startLayout.setVisibility(View.VISIBLE);
            nextButton = startLayout.findViewById(R.id.view_next);
            nextButton.setOnClickListener(this);
            purchaseButton = startLayout.findViewById(R.id.view_purchase);
            purchaseButton.setOnClickListener(this);
            priceText = (TextView) startLayout.findViewById(R.id.tv_price);
            downloadProgressView = startLayout.findViewById(R.id.view_download_progress);
            downloadHintText = (TextView) startLayout.findViewById(R.id.tv_download_hint);
            downloadProgressBar = (ProgressBar) startLayout.findViewById(R.id.pb_download_res);
        } else {
            if(previewHeaderView != null) {
                startLayout.setVisibility(View.GONE);
                previewHeaderView.setStartLlVisiable(View.VISIBLE);
                nextButton = previewHeaderView.getViewNext();
                if(nextButton != null) nextButton.setOnClickListener(this);
                purchaseButton = previewHeaderView.getViewPurchase();
                if(purchaseButton != null) purchaseButton.setOnClickListener(this);
                priceText = previewHeaderView.getTvPrice();
                downloadProgressView = previewHeaderView.getViewDownloadProgress();
                downloadHintText = previewHeaderView.getTvDownloadHint();
                downloadProgressBar = previewHeaderView.getPbDownload();
            }
        }

        // The header becomes the adapter's first row. The locked flag is computed before any
        // billing result, when purchased is still false, so a paid course starts locked.
        adapter = new WorkoutActionAdapter(this, headerView, !isUnlocked(),1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Looked up inside whichever header was chosen, so both header layouts need
        // tv_action_count.
        actionCountText = (TextView) headerView.findViewById(R.id.tv_action_count);
    }

    private void bindCourseData() {
        if(previewHeaderView != null) {
            if(isChallengeCourse()) {
                previewHeaderView.setProgramModel(course);
            } else {
                previewHeaderView.setProgramModel(course);
            }
        }
        // For example, a course with 12 actions shows "12", three spaces, then the hi_actions
        // label.
        actionCountText.setText(course.getActionCount() + "   " + getString(R.string.hi_actions));
        adapter.setExercise(course);
        // Passing true also pushes the current locked state into the adapter and redraws the list.
        updateStartButtons(true);
    }

    private void initScrollAnimation(){

        // Runs once: the scrollHelper check stops a second binder from attaching to the same
        // RecyclerView.
        if (recyclerView != null && scrollHelper == null) {
            // On API 19 through 22 the coloured view behind the title is shown fully transparent,
            // so it can fade in with the title background.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                titleBarColorView.setVisibility(View.VISIBLE);
                titleBarColorView.setAlpha(0);
            }

            // Scroll offset passed to the binder: 212dp in pixels less the translucent title
            // height. On a density-3 screen, for example, this is 636 px minus that height.
            int start = ScreenUtils.dpToPx(bbase.getAppContext(), 212) -
                    (int) getResources().getDimension(R.dimen.sm_auto_translucent_titleView_height);
            scrollHelper = new RecyclerViewExpandBinder(recyclerView, start);
            scrollHelper.setListener(new Callbacks.PairCallback<Boolean, Float>() {
                float lastAlpha = 0;
                // Records which title mode is active, so the title, text colour and status bar
                // switch only when alpha crosses 0.6 and not on every scroll event.
                boolean majorWhite = true;
                @Override
                public void onPair(Boolean major, Float alpha) {
                    titleView6.setInnerBgAlpa(alpha);

                    // Show the title and light status bar once the header is mostly scrolled away
                    if (alpha >= 0.6 && majorWhite) {
                        titleView6.setTitle(getCourseTitle());
                        titleView6.setIsWhiteModeForNewView(true);
                        StatusBarUtil.setLightStatusBar(
                                WorkoutDetailActivity.this.getWindow(), true);
                        majorWhite = false;
                    } else if (alpha < 0.6 && !majorWhite) {
                        titleView6.setTitle("");
                        titleView6.setIsWhiteModeForNewView(false);
                        StatusBarUtil.setLightStatusBar(
                                WorkoutDetailActivity.this.getWindow(), false);
                        majorWhite = true;
                    }


                    // The shadow and the status-bar colour view use the same alpha as the title
                    // background.
                    titleShadowView.setAlpha(alpha);
                    titleBarColorView.setAlpha(alpha);
                    lastAlpha = alpha;
                }
            });

        }
    }

    private boolean isPaidCourse() {
        return course != null && course.isPaidCourse();
    }

    private boolean isChallengeCourse() {
        return getHiCourse() != null && getHiCourse().isChallenge();
    }

    /**
     * Returns 0 when there is no HiCourse, so click analytics then report type 0.
     */
    private int getCourseType() {
        return getHiCourse() == null ? 0 : getHiCourse().getType();
    }

    private HiCourse getHiCourse(){
        return course != null ? course.getCourse() : null;
    }

    /**
     * Free courses are always unlocked; paid ones only after billing confirms the purchase.
     */
    private boolean isUnlocked() {
        return !isPaidCourse() || purchased;
    }

    /**
     * Empty when there is no course; this SKU is the key for billing registration, queries and
     * record matching.
     */
    private String getGoodsSku() {
        return course == null ? "" : course.getCourse().getGoodsId();
    }

    private String getCourseTitle() {
        return course == null ? "" : SMDataHelper.getSMName(course.getCourseId(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
    }

    private void refreshStartButtons() {
        updateStartButtons(true);
    }

    /**
     * When the locked state changed, the adapter is relocked and fully redrawn. In every case
     * exactly one of the start and purchase buttons is left visible.
     */
    private void updateStartButtons(boolean lockedStateChanged) {
        boolean unlocked = isUnlocked();
        if (lockedStateChanged) {
            adapter.setLocked(!unlocked);
            adapter.notifyDataSetChanged();
        }
        if (unlocked) {
            nextButton.setVisibility(View.VISIBLE);
            purchaseButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.GONE);
            purchaseButton.setVisibility(View.VISIBLE);
        }
    }

    private void openPlayer() {
        if (isPaidCourse()) {
            bbase.usage().record(UsageCommon.Paid_Program_Go_Play(), course.get_id());
        }

        // Passes the key_from extra this page was opened with on to the player.
        String from = getIntent().getStringExtra("key_from");
        PageNavigator.getInstance().openWorkoutPlay(this, course, from);
        PageNavigator.getInstance().transitionRightIn(this);
    }

    private void registerEventBus() {
        if (!eventBusRegistered) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
    }

    private void unregisterEventBus() {
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
            eventBusRegistered = false;
        }
    }

    /**
     * Delivered on the main thread. Only events whose program id equals this course's _id count,
     * and only event id 1 closes the page; other ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkoutEvent(WorkoutEvent event) {
        if (!isFinishing() && course != null && TextUtils.equals(event.getProgramId(), course.get_id())) {
            switch (event.getEventId()) {
                case 1:
                    finish();
            }
        }
    }

    /**
     * The progress view is shown and reset to 0 before the request, so the page reflects the
     * download at once.
     */
    private void startDownload(boolean forceDownload) {
        nextButton.setVisibility(View.GONE);
        downloadProgressView.setVisibility(View.VISIBLE);
        updateDownloadProgress(0);
        videoDownloader.downloadMediaFiles(forceDownload);
    }

    private void onStartClicked() {
        // When every media file is present the player opens at once. Otherwise a network is
        // required, and autoDownloadStarted is set so onDownloadFinished opens the player on
        // success.
        if (videoDownloader.isAllFilesExist()) {
            openPlayer();
        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {
                autoDownloadStarted = true;
                startDownload(true);
            } else {
                showToast(R.string.no_network);
            }
        }
    }

    private void updateDownloadProgress(int progress) {
        // The hint reads the download_video label followed by progress/count. The percentage
        // truncates: 3 of 8 files gives 37.5, shown as 37. A media count of 0 leaves the bar at 0
        // and avoids dividing by zero.
        int mediasCount = videoDownloader.getMediaCount();

        String txt = getText(R.string.download_video)+" "+progress + "/" + mediasCount;

        downloadHintText.setText(txt);

        int percent = 0;
        if (mediasCount > 0) {
            percent = (int) (100.0 * progress / mediasCount);
        }
        downloadProgressBar.setProgress(percent);
    }

    /**
     * Registers the purchase callback first, then runs the purchase-history and SKU-details
     * queries, whose results arrive independently.
     */
    private void queryPurchases() {
        BillingSdk.getInstance().registerPurchaseCallback(getGoodsSku(), purchaseCallback);

        registerPurchaseListener();
        queryInAppSkuDetails();
    }

    private void registerPurchaseListener() {
        PurchaseHistoryCallback callback = new PurchaseHistoryCallback() {
            @Override
            public void onResult(int code, List<PurchaseRecord> records) {
                // Code 0 is a successful query, and purchased then follows whether the history
                // holds the course's SKU; any other code resets it to false. The buttons are
                // refreshed only when the value changes.
                final boolean previous = purchased;
                if (code == 0) {
                    PurchaseRecord target =
                            PurchaseConverter.findPurchase(getGoodsSku(), records);
                    if (target != null) {
                        purchased = true;
                    } else {
                        purchased = false;
                    }
                } else {
                    purchased = false;
                }

                if (previous != purchased) {
                    refreshStartButtons();
                }

                // A confirmed purchase also triggers the one-time automatic download check that
                // free courses run in onCreate.
                if (purchased) {
                    autoStartDownload();
                }
            }
        };

        BillingSdk.getInstance().queryPurchaseHistory(callback);
    }

    private void queryInAppSkuDetails() {
        if (course != null) {
            // The result arrives in skuDetailsCallback, which fills in the price text.
            BillingSdk.getInstance().querySkuDetails("inapp", getGoodsSku(), skuDetailsCallback);
        }
    }

    private void onInitFinished(){}

    /**
     * Lets the presenter contracts reach this activity as their Context.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
