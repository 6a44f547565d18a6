/*
 * Previews the actions of one course one at a time: a looping demonstration video sits above the
 * action's title and description rows, with previous/next arrows and a start button. onCreate
 * reads the course and the starting index from the intent, builds the views, registers a global
 * download listener and shows the first action through showActionAt, which hands it to bindAction.
 * bindAction chooses between a bundled raw clip, a local file served through VideoCache, or a
 * download whose completion callback binds the same action again. The video loading overlay clears
 * only after the player is prepared and a one-second delay has passed, and a matching WorkoutEvent
 * closes the page.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.downloader.PRDownloader;
import com.downloader.listener.OnDownloadResultListener;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.warnyul.android.widget.FastVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.billing.BillingManager;
import workout.fitness.training.abs.loseweight.proxy.VideoCache;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.common.EventTracker;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.DownloadSource;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourseAction;
import workout.fitness.training.abs.loseweight.refactoring.data.event.WorkoutEvent;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;
import workout.fitness.training.abs.loseweight.refactoring.domain.material.MaterialPresenter;
import workout.fitness.training.abs.loseweight.refactoring.module.download.FilePaths;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.myScrollView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.ActionDescriptionItemView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.ActionTitleView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.HiRefreshView;
import workout.fitness.training.abs.loseweight.ui.TopToBottomFinishLayout;
import workout.fitness.training.abs.loseweight.utils.NetworkUtils;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

/**
 * Keeps two positions: actionIndex is the position requested by the intent, and currentIndex is
 * the action actually bound, which is what navigation, downloads and the start button all work
 * from.
 */
public class WorkoutActionPreviewActivity extends VideoViewBaseActivity implements View.OnClickListener {

    private static final String TAG = WorkoutActionPreviewActivity.class.getSimpleName();

    private LinearLayout actionContainer;
    private myScrollView scrollView;
    /**
     * The first key_action_count actions of the course, capped at the course's action count; it is
     * filled in checkIntentData.
     */
    private List<HiCourseAction> actionList;
    private ExerciseExt programModel;
    /**
     * Starts at -1 in onCreate, so the first showActionAt call never equals it and always binds an
     * action.
     */
    private int currentIndex;
    private int actionIndex;
    private ImageView closeButton, nextButton, lastButton;
    private FastVideoView videoView;
    private FrameLayout adContainer;
    private String currentActionId;

    private View topCornerView;
    private HiRefreshView errorView;
    TextView progressText;
    TextView sizeText;
    private View startButton;
    private TopToBottomFinishLayout finishLayout;

    /**
     * Set in onPause only when the video was playing, so that onResume restarts playback only in
     * that case.
     */
    private boolean resumeOnShow;
    private View loadingView;
    private View videoLoadingView;
    private Handler handler;
    private MaterialPresenter presenter;
    private boolean eventBusRegistered = false;

    /**
     * True until the first playback request schedules the one-second hide timer; later requests do
     * not schedule it again.
     */
    private boolean firstLoad = true;

    // used for prepare and load video
    private boolean videoPrepared;
    /**
     * Set in checkIntentData and read in both onCreate and onDestroy, so registering and
     * unregistering the global listener always come in pairs.
     */
    private boolean needsDownloadListener;
    private boolean minDelayPassed;
    /**
     * Serves the file of the current local video; the previous instance is released before a new
     * one is made, and again in onDestroy.
     */
    private VideoCache cacheHelper;

    /**
     * Registered with PRDownloader's global watcher, so it hears about every download; each
     * callback first runs matchesDownload so that other files, or callbacks after finishing,
     * change nothing on screen.
     */
    private OnDownloadResultListener downloadListener = new OnDownloadResultListener() {
        @Override
        public void onDownloadComplete(int downloadId) {
            // Binds again with needDownload false: the file now exists, so bindAction takes the
            // local-file path, and if it does not, no new download starts.
            if (matchesDownload(downloadId)) {
                hideLoading4();
                HiCourseAction action = getCurrentAction();
                if (action != null)
                    bindAction(action, false);
            }
        }

        @Override
        public void onDownloadError(int downloadId, com.downloader.Error error) {
            // Swaps in the refresh corner drawable and shows the error view, whose refresh button
            // binds the action again with download allowed.
            if (matchesDownload(downloadId)) {
                topCornerView.setBackground(getResources().getDrawable(R.drawable.corner_previewactivity_refresh));
                errorView.setVisibility(View.VISIBLE);
                hideLoading4();
            }
        }

        @Override
        public void onDownloadCancel(int downloadId) {
            if (matchesDownload(downloadId)) {
                hideLoading4();
            }
        }

        // Compares the id against the current action's download source, so a download that
        // finishes after the user has moved to another action is ignored.
        private boolean matchesDownload(int downloadId) {
            return isCurrentDownload(downloadId) && !isFinishing();
        }

    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_workout_action_preview;
    }

    /**
     * Builds the config with NO_STATUS_BAR so the preview fills the screen.
     */
    @Override
    protected SMBaseActivity.ActivityConfig getStatusBarConfig() {
        SMBaseActivity.ActivityConfig.Builder builder = new SMBaseActivity.ActivityConfig.Builder();
        builder.setStatusBarMode(SMBaseActivity.StatusBarMode.NO_STATUS_BAR);
        return builder.build();
    }

    @Override
    protected void initBeforeViews() {

    }

    /**
     * The order matters: checkIntentData fills programModel and actionList, which initViews and
     * updateCountText read, and the handler must exist before showActionAt, because starting
     * playback posts to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Closes before any view is built when the course has no actions or the index is past the
        // end.
        if (!checkIntentData()) {
            finish();
            return;
        }

        trackPageView();
        currentIndex = -1;
        videoPrepared = false;
        handler = new Handler();
        initViews();
        if (needsDownloadListener) {
            PRDownloader.getWatcher().registerGlobalDownloadListener(downloadListener);
        }
        updateCountText();
        // Shown before binding; the raw and local playback paths hide it again at once, while the
        // download path leaves it up until a callback arrives.
        showLoading4();
        showActionAt(actionIndex);

        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        registerEventBus();
    }

    /**
     * Example: with a 10-action course and key_action_count 12, the count is capped to 10 and the
     * first 10 are copied; key_action_index 3 passes since 3 < 10. The index is checked against
     * the course size, and showActionAt separately ignores indexes outside actionList.
     */
    private boolean checkIntentData() {
        programModel = (ExerciseExt) getIntent().getSerializableExtra("key_program_model");
        actionIndex = getIntent().getIntExtra("key_action_index", 0);

        int size = programModel.getActionCount();
        int actionCount = getIntent().getIntExtra("key_action_count", 0);

        if (actionCount > 0 && size > 0) {
            if (actionCount > size) {
                actionCount = size;
            }
            // Copies into a new ArrayList, so the list no longer depends on the subList view over
            // the course's own list.
            actionList = new ArrayList<>(programModel.getActionList().subList(0, actionCount));
        }

        needsDownloadListener = true;
        return size > 0 && actionIndex < size;
    }

    private void trackPageView() {
        bbase.usage().record("actiondetail_page_pv");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeOnShow)
            videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            resumeOnShow = true;
            videoView.pause();
        } else {
            resumeOnShow = false;
        }
    }

    /**
     * Clears the handler so the delayed hide and delayed finish runnables cannot run after
     * destroy, and releases the current VideoCache.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        if (needsDownloadListener) {
            PRDownloader.getWatcher().unRegisterGlobalDownloadListener(downloadListener);
        }

        // Stopping playback is wrapped so that an exception here is only logged and the remaining
        // cleanup still runs.
        try {
            videoView.stopPlayback();
            videoView = null;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }

        if (adContainer != null)
            adContainer.removeAllViews();

        if (cacheHelper != null) {
            cacheHelper.release();
        }
    }

    /**
     * Plays the bottom-out transition after super.finish, and only when hasPageTransition allows
     * it.
     */
    @Override
    public void finish() {
        super.finish();
        if (hasPageTransition()) {
            PageNavigator.getInstance().transitionBottomOut(this);
        }
    }

    private void initViews() {
        scrollView = (myScrollView) findViewById(R.id.scrollview);
        // Tells finishLayout whether the content is scrolled to the top, switching its onTop state
        // to true there and to false once scrolled away.
        scrollView.setOnScrollBottom(new myScrollView.ScrollListener() {
            @Override
            public void onScrollAway() {
                finishLayout.setOnTop(false);
            }

            @Override
            public void onScrollToTop() {
                finishLayout.setOnTop(true);
            }
        });

        actionContainer = (LinearLayout) findViewById(R.id.add_view);

        finishLayout = (TopToBottomFinishLayout) findViewById(R.id.preview);

        //errorview
        topCornerView = findViewById(R.id.top_corner);
        errorView = (HiRefreshView) findViewById(R.id.view_error_refresh);
        // Binds the current action again with download allowed, but only when the network is
        // available; otherwise it shows a toast.
        errorView.setOnBtnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getContext()))
                    bindAction(getCurrentAction(), true);
                else
                    showToast(R.string.network_error_try_later);

            }
        });

        loadingView = findViewById(R.id.loading_view);
        videoLoadingView = findViewById(R.id.video_view_loading_view);

        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        progressText = (TextView) findViewById(R.id.tv_action_progress);
        sizeText = (TextView) findViewById(R.id.tv_action_size);
        nextButton = (ImageView) findViewById(R.id.iv_action_next);
        lastButton = (ImageView) findViewById(R.id.iv_action_last);

        boolean isCoreTraining = CourseUtils.isCoreTrainingLevel(programModel.getCourseId());
        // Example: on a 1080 px screen a course that is not core training gets width 0.8*1080 =
        // 864, and height 1000*864/1080 = 800. Multiplying by 1000 first keeps the integer
        // division exact enough.
        double ratio = isCoreTraining ? 1.0 : 0.8;
        final int videoW = (int) (ratio * ScreenUtils.getScreenWidth(this));
        final int videoH = 1000 * videoW / 1080;

        // Only the container's height changes to match the video; its width is left as laid out.
        FrameLayout container = (FrameLayout) findViewById(R.id.videoView_container);
        ViewGroup.LayoutParams containerParams = container.getLayoutParams();
        containerParams.height = videoH;
        container.setLayoutParams(containerParams);

        videoView = (FastVideoView) findViewById(R.id.videoView_action);
        ViewGroup.LayoutParams videoViewParams = videoView.getLayoutParams();
        videoViewParams.height = videoH;
        videoViewParams.width = videoW;
        videoView.setLayoutParams(videoViewParams);
        // Loops the clip and records readiness; the loading overlay hides here only if the
        // one-second delay has already passed.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
                videoPrepared = true;
                hideVideoLoadingIfReady();
            }
        });

        startButton = findViewById(R.id.btn_go);


        // True when the course is paid and its goods id is not yet purchased, which hides the
        // start button.
        boolean isPaid = programModel.isPaid() && !BillingManager.getInstance().isPurchased(programModel.getCourse().getGoodsId());

        if (isPaid) {
            startButton.setVisibility(View.GONE);
        }

        finishLayout.setOnFinishListener(new TopToBottomFinishLayout.OnFinishListener() {
            @Override
            public void onFinish() {
                // Clears the root background (color 0 is transparent) before finishing.
                findViewById(R.id.view_root_container).setBackgroundColor(0);
                finish();
            }
        });

        // A true "delete" extra also hides the start button.
        if (getIntent().getBooleanExtra("delete", false)) {
            hideStartButton();
        }
    }

    /**
     * sizeText holds the total and progressText holds "n / ", so together they read like "3 / 10".
     */
    private void updateCountText() {
        sizeText.setText("" + actionList.size());
    }

    private void showLoading4() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading4() {
        loadingView.setVisibility(View.GONE);
    }


    /**
     * Arrows update for any index, even one out of range; binding happens only for a new index
     * within range. Example: at index 4 of 5, next calls showActionAt(5), which keeps the right
     * arrow disabled and binds nothing.
     */
    private void showActionAt(int index) {
        updateArrows(index);
        if (index < 0 || index >= actionList.size() || index == currentIndex)
            return;
        scrollView.scrollTo(0, 0);
        currentIndex = index;
        // Displays the zero-based index as a 1-based position.
        progressText.setText(index + 1 + " / ");
        bindAction(actionList.get(index), true);
    }

    /**
     * The left arrow is disabled at index 0 or below, and the right one at size-1 or above; a
     * single-action list disables both.
     */
    private void updateArrows(int index) {
        if (index <= 0) {
            lastButton.setImageResource(R.drawable.sm_arrow_left_disabled);
        } else {
            lastButton.setImageResource(R.drawable.sm_arrow_left_enable);
        }

        if (index >= actionList.size() - 1) {
            nextButton.setImageResource(R.drawable.sm_arrow_right_disabled);
        } else {
            nextButton.setImageResource(R.drawable.sm_arrow_right_enabled);
        }
    }

    /**
     * Null actions, as from getCurrentAction with no current index, are ignored; otherwise the
     * error state is reset before the content is rebuilt.
     */
    private void bindAction(HiCourseAction action, boolean needDownload) {
        if (action == null)
            return;
        topCornerView.setBackground(getResources().getDrawable(R.drawable.corner_previewactivity));
        errorView.setVisibility(View.GONE);
        currentActionId = action.get_id();
        // The name lookup and the view building are wrapped so that a failure is only logged and
        // video selection below still runs.
        try {
            String name = SMDataHelper.getSMName(action.get_id(), SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
            bbase.log(TAG, "switchAction: " + action.getActionId() + " , " + name);

            actionContainer.removeAllViews();

            ActionTitleView actionTitle = new ActionTitleView(this);
            actionTitle.setTitle(name);

            LinearLayout titleView = new LinearLayout(this);
            titleView.addView(actionTitle);
            actionContainer.addView(titleView);

            for (int i = 0; i < action.getDescriptionList().size(); i++) {
                ActionDescriptionItemView actionDesc = new ActionDescriptionItemView(this);
                actionDesc.setDesc(action.getDescriptionList().get(i));

                LinearLayout descView = new LinearLayout(this);
                descView.addView(actionDesc);
                actionContainer.addView(descView);
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        DownloadSource source = action.transferDownloadSource();
        // Unencrypted actions play a bundled clip; encrypted ones play the downloaded file if it
        // exists, or else start a download if one is allowed. When the file is absent and
        // needDownload is false, nothing starts.
        if (!action.isEncrypt()) {
            playRawVideo(currentActionId);
        } else if (source.isFileExist()) {
            playLocalVideo(source.getFullPath(), currentActionId);
        } else if (needDownload) {
            showLoading4();
            startDownload(source);
        }
    }

    private void playRawVideo(String actionId) {
        hideVideoLoadingIfReady2();
        hideLoading4();
        String uri = "android.resource://" + getPackageName() + "/" + "raw/";
        try {
            // Chooses the clip by the parity of currentIndex: index 0 gives 0%2+1 = 1, so a_1, and
            // index 3 gives a_2.
            uri = uri + ("a_" + (currentIndex % 2 + 1));
            videoView.setVideoURI(Uri.parse(uri));
            videoView.start();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Pauses the current clip and releases the old cache before serving the new file; a missing
     * file plays nothing.
     */
    private void playLocalVideo(String videoPath, String actionId) {
        hideVideoLoadingIfReady2();
        hideLoading4();

        if (cacheHelper != null) {
            cacheHelper.release();
        }

        try {
            if (videoView != null) {
                videoView.pause();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        File videFile = new File(videoPath);
        if (videFile.exists()) {
            cacheHelper = new VideoCache();
            String newUrl = cacheHelper.getProxyUrl(videoPath);
            // An empty proxy URL means the file cannot be served, so the new cache is released
            // straight away.
            if (!TextUtils.isEmpty(newUrl)) {
                videoView.setVideoURI(Uri.parse(newUrl));
                videoView.start();
                cacheHelper.serveFile(videoPath);
            } else {
                cacheHelper.release();
            }
        }
    }

    // Hides the video loading view no earlier than one second after the first playback request
    private void hideVideoLoadingIfReady2() {
        // Only the first call schedules the timer; after that firstLoad is false and later actions
        // skip the one-second minimum.
        if (firstLoad) {
            firstLoad = false;

            Runnable hideRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        minDelayPassed = true;
                        hideVideoLoadingIfReady();
                    }
                }
            };
            if (needsDownloadListener) {
            }
            // The runnable sets minDelayPassed and then tries to hide; it does nothing once the
            // activity is finishing.
            handler.postDelayed(hideRunnable, 1000);
        }
    }

    /**
     * Called both from onPrepared and from the delayed runnable, and whichever comes second hides
     * the overlay. Example: prepared at 1500 ms, so the timer at 1000 ms sets the flag and
     * onPrepared hides the overlay at 1500 ms.
     */
    private void hideVideoLoadingIfReady() {
        if (videoPrepared && minDelayPassed) {
            videoLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the request; its result arrives only through downloadListener, which matches it to
     * the current action by download id.
     */
    private void startDownload(DownloadSource source) {
        PRDownloader.makeBuilder(source.getUrl(), source.getDir(), source.getFileName()).build().start();
    }

    @Override
    public void onClick(View v) {
        // The close button is matched by reference; the other views are matched by id.
        if (v == closeButton) {
            bbase.usage().record("Action_Back_Click", AnalyticsParams.getCommonParams());
            finish();
        } else {
            switch (v.getId()) {
                case R.id.btn_go:
                    StatLogger.logEvent("actiondetail_start_click");
                    // Course types 0, 2 and 1 each log their own start event; other types log only
                    // the general one.
                    int type = programModel.getType();
                    if (type == 0)
                        StatLogger.logEventWithParams("course_1_start_click", AnalyticsParams.getCommonParams());
                    else if (type == 2)
                        StatLogger.logEventWithParams("course_7_start_click", AnalyticsParams.getCommonParams());
                    else if (type == 1)
                        StatLogger.logEventWithParams("course_28_start_click", AnalyticsParams.getCommonParams());
                    EventTracker.reportCourseStart(programModel, programModel.getChallengeIndex());

                    // With every action downloaded, the player opens at currentIndex and this page
                    // finishes after the animation time so the transition can run. Otherwise it
                    // returns result code 100 with the course under key_exercise_ext.
                    if (canStartCourse()) {
                        PageNavigator.getInstance().openWorkoutPlay(this, programModel, currentIndex);
                        PageNavigator.getInstance().transitionRightIn(this);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing())
                                    finish();
                            }
                        }, getResources().getInteger(R.integer.sm_activity_animTime));
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("key_exercise_ext", programModel);
                        setResult(100, intent);
                        finish();
                    }

                    break;
                case R.id.view_next:
                    bbase.usage().record("actiondetail_next_click");
                    showActionAt(currentIndex + 1);
                    break;
                case R.id.view_last:
                    bbase.usage().record("actiondetail_last_click");
                    showActionAt(currentIndex - 1);
                    break;
            }
        }
    }

    /**
     * Passes the previewed list, not the full course, to FilePaths.
     */
    private boolean canStartCourse() {
        return (FilePaths.isCourseDownloaded(actionList));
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
     * Delivered on the main thread; finishes only for event id 1 on this course, and
     * TextUtils.equals also handles a null program id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkoutEvent(WorkoutEvent event) {
        if (isFinishing()) {
            return;
        }
        if (programModel == null) {
            return;
        }

        String programId = event.getProgramId();
        int eventId = event.getEventId();
        if (TextUtils.equals(programId, programModel.get_id())) {
            if (eventId == 1) {
                finish();
            }
        }
    }

    /**
     * Returns null before the first bind, while currentIndex is -1, and for any out-of-range
     * index.
     */
    private HiCourseAction getCurrentAction() {
        if (currentIndex >= 0 && currentIndex < actionList.size()) {
            return actionList.get(currentIndex);
        } else {
            return null;
        }
    }

    /**
     * Falls back to a fresh DownloadSource when no action is current, so download callbacks are
     * compared against its id.
     */
    private DownloadSource getCurrentDownloadSource() {
        if (currentIndex >= 0 && currentIndex < actionList.size()) {
            return actionList.get(currentIndex).transferDownloadSource();
        } else {
            return new DownloadSource();
        }
    }

    private boolean isCurrentDownload(int downloadId) {
        int currentId = getCurrentDownloadSource().getDownloadId();
        return downloadId == currentId;
    }

    /**
     * Looks up btn_go again as a TextView and hides it; it is public, unlike the other helpers.
     */
    public void hideStartButton() {
        TextView startButtonDemo = (TextView) findViewById(R.id.btn_go);
        startButtonDemo.setVisibility(View.GONE);
    }

}
