/*
 * Runs one workout screen: it steps through an exercise's actions by index and keeps video,
 * background music, sound effects, speech and a progress bar in step with two WorkoutTimer
 * instances. Each action starts with a ten-second ready countdown (timer type 0), then an action
 * timer (type 1) whose ticks drive voice cues and the elapsed-time text. When an action ends, the
 * code either starts the next action, hands a rest step to the host activity through PlayListener,
 * or asks the presenter to save the exercise. workState holds play, pause or end. playState
 * records where the user should land after a lifecycle interruption. The lifecycle callbacks, the
 * back-press dialog and the phone listener all pause and resume through these two fields.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.util.ArraySet;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.warnyul.android.widget.FastVideoView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.activity.ExerciseDoneActivity;
import workout.fitness.training.abs.loseweight.alarm.AlarmHelper;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.refactoring.common.AppStatus;
import workout.fitness.training.abs.loseweight.refactoring.common.util.AudioFocusUtils;
import workout.fitness.training.abs.loseweight.refactoring.common.util.PermissionUtils;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourseAction;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiRestCourseActionParam;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.SettingsPreferences;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.WorkoutTimer;
import workout.fitness.training.abs.loseweight.refactoring.module.download.FilePaths;
import workout.fitness.training.abs.loseweight.refactoring.presentation.helpers.contracts.SpeechContract;
import workout.fitness.training.abs.loseweight.refactoring.presentation.helpers.presenters.TtsSpeechPresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.dialog.WorkoutQuitDialog;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.contract.ExerciseContract;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.presenter.WorkoutPresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.WorkoutProgressIndicatorView;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;
import workout.fitness.training.abs.loseweight.proxy.VideoCache;

/**
 * Use the {@link WorkoutPlayFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WorkoutPlayFragment extends BaseFragment implements View.OnClickListener, SpeechContract.SpeechView,
        ExerciseContract.View2 {
    private static final String TAG = WorkoutPlayFragment.class.getSimpleName();

    private static final String KEY_PROGRAM_MODEL = "key_program_model";
    private static final String EXTRA_TARGET_PLAY_INDEX = "target_play_index";
    private static final String KEY_FROM = "key_from";

    /**
     * Values of workState; it stays 0 until initTiles starts the first action, and once END is set
     * onClick ignores every tap.
     */
    private static final int WORKOUT_STATE_PLAY = 1;
    private static final int WORKOUT_STATE_PAUSE = 2;
    private static final int WORKOUT_STATE_END = 4;

    /**
     * Values of playState: PLAY means play was interrupted and should resume, PAUSE means the
     * pause page is up, REST_PAGE marks a rest hand-off, PAUSE_PAGE means the pause page must be
     * shown on the next onStart.
     */
    private static final int STATE_WORKOUT_PLAY = 1;
    private static final int STATE_WORKOUT_PAUSE = 2;
    private static final int STATE_REST_PAGE = 3;
    private static final int STATE_PAUSE_PAGE = 4;

    /**
     * Index of the current action; initTiles sets it to -1 so switchAction's same-index guard does
     * not block index 0.
     */
    private int actionIndex;
    /**
     * 当前 play 过程中的状态
     */
    int playState;

    private ExerciseExt exercise;

    private WorkoutProgressIndicatorView progressIndicator;
    private FastVideoView videoView;

    /**
     * Animates progressBar from its current value up to 1000 over the remaining action time; it is
     * cancelled on every switch and pause.
     */
    ValueAnimator progressAnimator;

    private VideoCache videoCache;

    private boolean musicOn;
    private boolean voiceOn;

    private View musicToggle;
    private View voiceToggle;

    private TextView tvTimeProgress;
    private TextView tvActionProgress;
    private TextView tvActionName;
    private TextView tvTotalTime;
    private View btnLast;
    private View btnPause;
    private View btnNext;
    private ImageView btnLastIcon;
    private ProgressBar progressBar;

    private WorkoutTimer workoutTimer;

    private View loadingView;
    /**
     * The loading view is hidden only once both flags are true: the video reports prepared and the
     * post-switch delay has elapsed.
     */
    private boolean videoPrepared;
    private boolean introDone;

    private TextView tvReady;
    private View timeReadyView;
    private TextView tvTimeReady;
    private ImageView toSeeDetail;
    private View btnPreviewAction;
    private View actionDescContainer;

    /**
     * Maps the keys "countdown", "begin_whistle" and "end_whistle" to SoundPool ids;
     * playSoundInternal unboxes the lookup, so only these keys may be passed.
     */
    private Map<String, Integer> soundIds;
    private SoundPool soundPool;
    /*
     * 当前动作的总时长
     */
    private int actionDuration;

    /**
     * Created in onCreate and cleared in onDestroy; it carries delayed action switches and the
     * description-tip show/hide steps.
     */
    private PlayHandler handler;

    private MediaPlayer bgMusicPlayer;

    /**
     * videoPlaying and musicPlaying record the last requested state, set even when the player call
     * failed or was skipped.
     */
    private boolean videoPlaying;
    private boolean musicPlaying;

    private WorkoutQuitDialog exitDialog;

    private ExerciseContract.Presenter playPresenter;
    private SpeechContract.SpeechPresenter speechPresenter;

    /**
     * Indices whose action timer reached onFinish; the set size is the completed count passed to
     * saveExercise, and a repeated index counts once.
     */
    private ArraySet<Integer> finishedActions;

    private PlayListener listener;

    private static final int TILE_SUCCESS = 1;

    private int workState = 0;

    /**
     * True only when the background music file exists and prepared; isMusicReady also requires a
     * non-null player.
     */
    private boolean soundReady = false;

    private PhoneStateListener phoneListener;
    private AudioManager audioManager;
    private AudioFocusRequest audioFocusRequest;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    private boolean rotationReady = false;

    /**
     * What codes for PlayHandler; MSG_SWITCH_WORKOUT carries the target HiCourseAction in msg.obj.
     */
    private static final int MSG_SWITCH_WORKOUT = 0x100;
    private static final int MSG_HIDE_DESC_TIP = 0x101;
    private static final int MSG_SHOW_DESC_TIP = 0x102;

    /**
     * activity 提供的交互
     */
    public interface PlayListener {

        /**
         * progress is the 1-based position of the action and count the total number of actions.
         */
        void onActionPause(HiCourseAction exAction, int progress, int count);

        /**
         * Called when a finished action has more than three seconds of rest; the fragment is
         * already paused with music left running.
         */
        void startRest(HiRestCourseActionParam param);

        /**
         * Forwarded from the presenter's onRequestPause callback.
         */
        void onResumeRequested();
    }

    /**
     * The exercise travels as a Serializable argument under KEY_PROGRAM_MODEL so onCreate can read
     * it back after the fragment is recreated.
     */
    public static WorkoutPlayFragment newInstance(ExerciseExt model) {
        WorkoutPlayFragment fragment = new WorkoutPlayFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_PROGRAM_MODEL, model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The exercise must be read before the presenter is given it, and handler is built here so
        // it exists before onViewCreated starts the first action through switchAction.
        exercise = (ExerciseExt) getArguments().getSerializable(KEY_PROGRAM_MODEL);
        playPresenter = new WorkoutPresenter(this);
        playPresenter.init();
        playPresenter.onExerciseLoaded(exercise);

        speechPresenter = new TtsSpeechPresenter(this);
        speechPresenter.init();

        // initSounds may start the background music at once, before any view is bound.
        initSounds();
        bbase.usage().record("Play_Activity_PV",
                AnalyticsParams.getCommonParams());
        bbase.usage().recordEvent("Play_Activity_PV");
        setScreenRatio();
        handler = new PlayHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_workout_play, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initTiles, which starts the first action and touches most of
        // them.
        bindViews(view);
        initTiles();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hidden fragments skip audio focus and state restore; a PAUSE_PAGE mark left by onStop
        // turns into the pause page here.
        if (!isHidden()) {
            requestAudioFocus();
            if (isPaused() && playState == STATE_PAUSE_PAGE) {
                // 动作执行过程中，回到主页播放，再从主页重新进入
                showPausePage();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        abandonAudioFocus();
        if (!isHidden()) {
            // Reached after onPause has paused a running workout; an open exit dialog is dropped
            // and the state is turned into PAUSE_PAGE so onStart shows the pause page instead of
            // resuming.
            if (isPaused() && playState == STATE_WORKOUT_PLAY) {
                if (isExitDialogShowing()) {
                    dismissExitDialog();
                }
                // 用户在动作执行过程中锁屏或退回主页时记录状态，
                // 回到 play 页面时直接显示暂停页
                playState = STATE_PAUSE_PAGE;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            // Resumes only when onPause paused the play and onStop did not convert the state;
            // after showPausePage playState is PAUSE, so play stays paused.
            if (isPaused() && playState == STATE_WORKOUT_PLAY) {
                resumePlay();
            }
            registerPhoneListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing while playing records STATE_WORKOUT_PLAY so onResume can restart, unless onStop
        // converts it first.
        if (!isHidden()) {
            unregisterPhoneListener();
            if (workState == WORKOUT_STATE_PLAY) {
                pausePlay();
                playState = STATE_WORKOUT_PLAY;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is used only if it implements PlayListener; otherwise listener stays
        // null and rest and pause notifications are skipped.
        if (context instanceof PlayListener) {
            listener = (PlayListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroy() {
        // Presenters, players, timer, handler messages and animator are all stopped so no callback
        // runs against a destroyed fragment.
        super.onDestroy();
        playPresenter.release();
        speechPresenter.release();
        releaseResources();
        if (workoutTimer != null) {
            workoutTimer.cancel();
        }

        handler.removeCallbacksAndMessages(null);
        handler = null;

        checkRotationReady();
        cancelProgressAnimation();
    }

    /**
     * Consumes every back press: a second press while the dialog is up cancels it, and the cancel
     * listener then resumes play if it was interrupted.
     */
    public boolean handleBackPressed() {
        if (isExitDialogShowing()) {
            dismissExitDialog();
        } else {
            showExitDialog();
            if (workState == WORKOUT_STATE_PLAY) {
                pausePlay();
                playState = STATE_WORKOUT_PLAY;
            }
        }
        return true;
    }

    public long getPlayedTime() {
        // Adds zero seconds to the presenter's running total and returns that total, so reading it
        // does not change the time.
        return playPresenter != null ? playPresenter.addDuration(0) : 0;
    }

    private void bindViews(View view) {
        progressIndicator = view.findViewById(R.id.progress_indicator_view);
        btnPreviewAction = view.findViewById(R.id.btn_preview_action);
        toSeeDetail = view.findViewById(R.id.to_see_detail);
        actionDescContainer = view.findViewById(R.id.view_desc_anim_container);

        // 视频区域高度按屏幕宽度比例设置
        View videoContainer = view.findViewById(R.id.video_container);
        // The video box height is the screen width times a fixed factor, for example a
        // 720-pixel-wide screen gives an int height of 666.
        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
        int maxVideoHeight = (int) (screenWidth * 0.9259259259259259);
        ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
        lp.height = maxVideoHeight;
        videoContainer.setLayoutParams(lp);

        loadingView = view.findViewById(R.id.loading_view);
        videoView = view.findViewById(R.id.video_view);
        // Each prepared video loops for the whole action; the loading view waits for introDone as
        // well.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                videoPrepared = true;
                hideLoadingIfReady();
            }
        });

        musicToggle = view.findViewById(R.id.iv_music_toggle);
        voiceToggle = view.findViewById(R.id.iv_volume_toggle);

        tvTimeProgress = view.findViewById(R.id.tv_time_progress);
        tvActionProgress = view.findViewById(R.id.tv_action_progress);
        tvActionName = view.findViewById(R.id.tv_action_name);
        tvTotalTime = view.findViewById(R.id.tv_total_time);

        btnLast = view.findViewById(R.id.btn_last);
        btnPause = view.findViewById(R.id.btn_pause);
        btnNext = view.findViewById(R.id.btn_next);
        progressBar = view.findViewById(R.id.pb_workout);
        // Scale 0 to 1000 matches the end value used by startProgressAnimation.
        progressBar.setMax(1000);

        tvReady = view.findViewById(R.id.tv_ready);
        timeReadyView = view.findViewById(R.id.time_ready);
        tvTimeReady = view.findViewById(R.id.tv_time_ready);
        btnLastIcon = view.findViewById(R.id.btn_last_icon);
        // Runs before initTiles while actionIndex is still 0, so the previous button starts
        // disabled.
        updatePrevButton();

        musicToggle.setOnClickListener(this);
        voiceToggle.setOnClickListener(this);
        btnLast.setOnClickListener(this);
        btnPause.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        toSeeDetail.setOnClickListener(this);
        btnPreviewAction.setOnClickListener(this);
        actionDescContainer.setOnClickListener(this);
    }

    private void initTiles() {
        // One tile per action, all marked TILE_SUCCESS; with zero actions the list is empty.
        int totalActionCount = getActionCount();
        List<Integer> tiles = new ArrayList<>();
        for (int i = 0; i < totalActionCount; i++) {
            tiles.add(TILE_SUCCESS);
        }
        progressIndicator.setTiles(tiles);

        musicOn = true;
        musicToggle.setSelected(musicOn);

        voiceOn = true;
        voiceToggle.setSelected(voiceOn);

        // -1 lets switchAction accept any valid start index, including 0.
        actionIndex = -1;

        tvTotalTime.setText(CourseUtils.formatDuration(0));

        Intent intent = getActivity().getIntent();
        // The start index comes from the activity intent and defaults to 0; an out-of-range value
        // makes switchAction return without starting anything.
        int targetIndex = intent.getIntExtra(EXTRA_TARGET_PLAY_INDEX, 0);
        startAction(targetIndex);
        finishedActions = new ArraySet<>();
        workState = WORKOUT_STATE_PLAY;

        btnPause.setSelected(true);
        // The presenter's total-time clock starts together with the first action.
        playPresenter.startTimer();
    }

    private void initSounds() {
        soundIds = new HashMap<>();
        // Background music is optional: when the file is missing or prepare fails, soundReady
        // stays false and every music call becomes a no-op through isMusicReady.
        String musicPath = FilePaths.getMusicDir();
        File musicFile = new File(musicPath);
        if (musicFile.exists()) {
            Uri uri = Uri.fromFile(musicFile);
            if (bgMusicPlayer != null) {
                bgMusicPlayer.release();
            }

            bgMusicPlayer = new MediaPlayer();
            bgMusicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                bgMusicPlayer.setDataSource(getActivity(), uri);
                bgMusicPlayer.prepare();
                bgMusicPlayer.setLooping(true);
                bgMusicPlayer.setVolume(0.4f, 0.4f);
                soundReady = true;
                playMusic(true);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                soundReady = false;
            }
        } else {
            soundReady = false;
            Log.w(TAG, "initSound: bg music file not exist: " + musicPath);
        }

        // Up to six sound streams on the music stream; the three effects are loaded from raw
        // resources and their ids kept in soundIds.
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 100);
        soundIds.put("countdown", soundPool.load(getActivity(), R.raw.countdown, 1));
        soundIds.put("begin_whistle", soundPool.load(getActivity(), R.raw.begin_whistle, 1));
        soundIds.put("end_whistle", soundPool.load(getActivity(), R.raw.end_whistle, 1));
    }

    private int getActionCount() {
        // A null exercise counts as zero actions, which also keeps the tile list empty.
        return exercise == null ? 0 : exercise.getActionCount();
    }

    HiCourseAction getAction(int index) {
        // Callers pass actionIndex or a neighbour that switchAction or the caller has already
        // range-checked.
        return exercise.getAction(index);
    }

    private void startAction(int index) {
        switchAction(index, 0);
    }

    /**
     * Ignores a request for the current index or any index outside 0..count-1; with five actions,
     * stepping back from 0 asks for -1 and returns with nothing changed.
     */
    private void switchAction(int index, long delay) {
        if (index == actionIndex || index < 0 || index >= exercise.getActionCount()) {
            return;
        }
        // The old action's progress, ready text and countdown label are reset before the new index
        // is stored.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressBar.setProgress(0);
        if (index > 0) {
            tvReady.setVisibility(View.GONE);
        }
        tvTimeReady.setVisibility(View.GONE);
        progressIndicator.setProgress(index);

        actionIndex = index;
        // The old ready or action timer is cancelled so its ticks cannot speak or advance the new
        // action.
        if (workoutTimer != null) {
            workoutTimer.cancel();
        }

        if (isWorkoutPlaying()) {
            speechPresenter.stop();
        }

        // Previous and next buttons are hidden on the first and last action, except in debug
        // builds, where both stay visible.
        if (!bbase.isDebug()) {
            if (index == 0) {
                btnLast.setVisibility(View.GONE);
            } else {
                btnLast.setVisibility(View.VISIBLE);
            }

            if (index + 1 == getActionCount()) {
                btnNext.setVisibility(View.GONE);
            } else {
                btnNext.setVisibility(View.VISIBLE);
            }
        }

        HiCourseAction action = getAction(index);
        String actionId = action.get_id();
        // actionDuration feeds the "elapsed/total" text that both timers write.
        actionDuration = action.getDurationWrap();

        String actionName = "";
        try {
            actionName = SMDataHelper.getSMName(actionId, SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        tvActionName.setText(actionName);

        // Shown 1-based, for example index 2 of 10 displays "3/10".
        String currAt = actionIndex + 1 + "/" + getActionCount();
        tvActionProgress.setText(currAt);

        if (getActionCount() > 0) {
            int prog = (int) (100.0d * index / getActionCount());
        }

        // Dropping a pending switch means fast repeated taps apply only the latest target. With a
        // delay the video is paused now and the message later calls switchActionInternal with
        // needStart false, so the countdown starts then only if the workout is still playing.
        handler.removeMessages(MSG_SWITCH_WORKOUT);
        if (delay <= 0) {
            switchActionInternal(action, true);
        } else {
            pauseVideo();
            Message msg = Message.obtain();
            msg.obj = action;
            msg.what = MSG_SWITCH_WORKOUT;
            handler.sendMessageAtTime(msg, SystemClock.uptimeMillis() + delay);
        }
    }

    private void switchActionInternal(HiCourseAction action, boolean needStart) {
        // Video lookup failures are swallowed and leave videoName empty.
        String actionId = action.getActionId();
        Log.d(TAG, "switchActionInternal: " + actionId);
        String videoName = "";
        try {
            videoName = SMDataHelper.getActionVideoName(actionId);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Encrypted actions play from their downloaded file through VideoCache; other actions use
        // setActionVideo.
        if (action.isEncrypt()) {
            setEncryptedVideo(FilePaths.getVideoPath(actionId, action.getVideoUrl()));
        } else {
            setActionVideo(videoName);
        }

        // An immediate switch always starts the countdown; a delayed one starts it only in play
        // state. An action with rest ahead asks the presenter to load an ad early.
        if (workState == WORKOUT_STATE_PLAY || needStart) {
            startCountDown();
            if (action.getRestDuration() > 0) {
                // 有休息时提前加载广告
                playPresenter.loadAd();
            }
        }
    }

    private void setActionVideo(String videoName) {
        // If the loading view is still up, introDone is set after 1000 ms, and only while the
        // activity is alive.
        if (loadingView.getVisibility() == View.VISIBLE) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        introDone = true;
                        hideLoadingIfReady();
                    }
                }
            }, 1000);
        }
        String prefix = bbase.appContext().getPackageName() + "/";
        // Picks "a_1" for even action indices and "a_2" for odd ones, e.g. index 3 gives a_2.
        String rawName = "a_" + (actionIndex % 2 + 1);
        videoView.setVideoURI(Uri.parse("android.resource://" + prefix + "raw/" + rawName));
        startVideo();
    }

    private void setEncryptedVideo(String videoPath) {
        // Only one proxy lives at a time: the previous one is released and the old video paused
        // before the next file is served.
        if (videoCache != null) {
            videoCache.release();
        }

        try {
            if (videoView != null) {
                pauseVideo();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        File file = new File(videoPath);
        // Nothing is set on the player when the file is absent, so the previous video stays
        // paused.
        if (file.exists()) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                // 延时后主动隐藏视频读取 UI
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            introDone = true;
                            hideLoadingIfReady();
                        }
                    }
                }, 1300);
            }
            videoCache = new VideoCache();
            // The player reads the file through the proxy URL; an empty URL releases the proxy so
            // a later switch can try again.
            String url = videoCache.getProxyUrl(file.getPath());
            if (!TextUtils.isEmpty(url) && videoView != null) {
                videoView.setVideoURI(Uri.parse(url));
                startVideo();
                // 再重置一次代理
                videoCache.serveFile(file.getPath());
            } else {
                // 清理缓存，下次可再重试
                videoCache.release();
            }
        }
    }

    private void pausePlay() {
        pausePlayInternal(true);
    }

    /**
     * pauseMusic false is used for rest and the detail page so music keeps playing; the timer,
     * video, speech, total-time clock and progress animation are all paused.
     */
    private void pausePlayInternal(boolean pauseMusic) {
        bbase.log(TAG, "pausePlay: " + pauseMusic);
        if (workoutTimer != null) {
            workoutTimer.pause();
        }

        pauseVideo();
        if (pauseMusic) {
            pauseMusicPlayer();
        }

        speechPresenter.stop();
        btnPause.setSelected(false);
        playPresenter.stopTimer();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        workState = WORKOUT_STATE_PAUSE;
    }

    /**
     * Public so the host activity can silence or restore music around its own pages; resume
     * respects the music toggle.
     */
    public void pauseMusic() {
        pauseMusicPlayer();
    }

    public void resumeMusicIfEnabled() {
        if (musicOn) {
            playMusic(false);
        }
    }

    public void resumeWorkout() {
        bbase.log(TAG, "resumeWorkout: from pause page ");
        resumePlay();
    }

    /**
     * Called after a rest page. The rest seconds are added to the total, e.g. 30 seconds on a
     * total of 120 shows 150 formatted. Then the next action starts, which loads its own video.
     */
    public void resumeNextAction(int sec) {
        bbase.log(TAG, "resumeNextAction: sec " + sec);
        if (sec > 0) {
            int time = playPresenter.addDuration(sec);
            tvTotalTime.setText(CourseUtils.formatDuration(time));
        }

        resumeExceptVideo();
        if (actionIndex + 1 < getActionCount()) {
            startAction(actionIndex + 1);
        }
    }

    /**
     * Full resume from pause: timers, music and clock first, then the current video.
     */
    private void resumePlay() {
        bbase.log(TAG, "resumePlay: ");
        resumeExceptVideo();
        startVideo();
    }

    private void resumeExceptVideo() {
        bbase.log(TAG, "resumeExceptVideo: ");
        workState = WORKOUT_STATE_PLAY;
        playState = STATE_WORKOUT_PLAY;

        // resume() returns the milliseconds left. Only the action timer (type 1) restarts the bar,
        // from its current value: a 30-second action paused with 12 s left sits near 600 and
        // animates to 1000 over 12000 ms. A workoutTimer must already exist from a started action.
        long restTime = workoutTimer.resume();
        if (restTime > 0 && workoutTimer.getType() == 1) {
            // action duration
            startProgressAnimation(restTime, false);
        }

        // Music resumes only if the toggle is on; playMusic(false) leaves a player that is already
        // flagged as playing alone.
        if (musicOn) {
            playMusic(false);
        }

        btnPause.setSelected(true);
        playPresenter.startTimer();
    }

    private boolean isPaused() {
        return workState == WORKOUT_STATE_PAUSE;
    }

    private void hideLoadingIfReady() {
        // Both the prepare callback and the delayed intro runnable call this, so whichever
        // finishes last hides the view.
        if (videoPrepared && introDone) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void finishExercise() {
        Log.d(TAG, "finishExercise: ");
        // END blocks further clicks; the saved record counts the finished actions and is flagged
        // as complete.
        workState = WORKOUT_STATE_END;

        Intent intent = getActivity().getIntent();
        String from = intent.getStringExtra(KEY_FROM);
        playPresenter.saveExercise(exercise, finishedActions.size(), true, from);
    }

    public void onExitConfirmed() {
        // Pausing first stops timers from advancing while the partial workout is saved with the
        // completed flag false.
        if (workState == WORKOUT_STATE_PLAY) {
            pausePlay();
        }

        // Resets a shared app-wide selection index to 0 before saving.
        AppStatus.selectedIndex = 0;
        workState = WORKOUT_STATE_END;

        Intent intent = getActivity().getIntent();
        String from = intent.getStringExtra(KEY_FROM);
        playPresenter.saveExercise(exercise, finishedActions.size(), false, from);
    }

    /**
     * 动作开始之前的准备时间，3，2，1 = go
     */
    private void startCountDown() {
        // A 10000 ms countdown ticking each second (type 0). The total action length is shown
        // while the ready view is up.
        if (workoutTimer != null) {
            workoutTimer.cancel();
        }

        tvTimeProgress.setText(actionDuration + "”");
        timeReadyView.setVisibility(View.VISIBLE);

        workoutTimer = new WorkoutTimer(0, 10000, 1000, new WorkoutTimer.TimerListener() {

            @Override
            public void onFinish() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    speak(getTextRes(R.string.hi_workout_speak_go));
                    bbase.log(TAG, "onFinish: timer rest");
                    tvReady.setVisibility(View.GONE);
                    timeReadyView.setVisibility(View.GONE);
                    tvTimeReady.setVisibility(View.GONE);
                    showTime(0);

                    HiCourseAction action = getAction(actionIndex);
                    startActionTimer(action.getDurationWrap());
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Rounds up, so 8400 ms left reads as 9; the second near the start announces
                    // the action and the last three seconds show 3, 2, 1.
                    int countDown = (int) Math.ceil(millisUntilFinished / 1000.0);

                    if (countDown == 9) {
                        String actionId = getAction(actionIndex).get_id();
                        try {
                            String seconds = getTextRes(R.string.hi_speech_f_seconds);
                            boolean isFirstAction = actionIndex == 0;
                            
                            String tts;
                            // The first action gets the guide intro, the last one a "last one"
                            // line, and the others the default prefix, each followed by the action
                            // name.
                            if (isFirstAction) {
                                tts = getTextRes(R.string.tts_guide_voice_text1) + getActionSmName(actionId);
                            } else {
                                if (actionIndex == getActionCount() - 1){
                                    tts = getTextRes(R.string.tts_last_one) + getActionSmName(actionId);
                                } else {                                    
                                    tts = getTextRes(R.string.tts_guide_voice_text3) + getActionSmName(actionId);
                                }
                            }

                            // Non-first actions queue the name with a 150 gap value and then a
                            // second utterance with the formatted duration in seconds; the first
                            // action skips the duration.
                            int after = isFirstAction ? 0 : 150;
                            TtsSpeechPresenter.Utterance utterance = new TtsSpeechPresenter.Utterance(tts, after);
                            utterance.setQueueAdd(true);
                            speakUtterance(utterance);
                            if (!isFirstAction) {
                                String duration = " " + String.format(seconds, getAction(actionIndex).getDurationWrap());
                                TtsSpeechPresenter.Utterance utterance2 = new TtsSpeechPresenter.Utterance(duration, 0);
                                utterance2.setQueueAdd(true);
                                speakUtterance(utterance2);
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    } else if (countDown == 7) {
                        tvReady.setVisibility(View.GONE);
                    } else if (countDown == 3) {
                        tvReady.setVisibility(View.GONE);
                        tvTimeReady.setText("3");
                        tvTimeReady.setVisibility(View.VISIBLE);
                        timeReadyView.setVisibility(View.VISIBLE);

                        speak(getTextRes(R.string.tts_guide_voice_text7));
                    } else if (countDown == 2) {
                        speak(getTextRes(R.string.tts_guide_voice_text8));
                        tvTimeReady.setText("2");
                    } else if (countDown == 1) {
                        tvTimeReady.setText("1");
                        speak(getTextRes(R.string.tts_guide_voice_text9));
                        if (soundPool != null) {
                            playSound("countdown");
                        }
                    }
                }
            }

            private void showTime(int sec) {
                tvTimeProgress.setText(sec + "”");
            }
        });

        workoutTimer.start();
    }

    /**
     * Runs the action itself for duration seconds (type 1), and restarts the progress bar from
     * zero over the same time.
     */
    private void startActionTimer(int duration) {
        if (workoutTimer != null) {
            workoutTimer.cancel();
        }

        tvTimeProgress.setText("0/" + actionDuration + "”");

        workoutTimer = new WorkoutTimer(1, duration * 1000, 1000, new WorkoutTimer.TimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    int countDown = (int) Math.ceil(millisUntilFinished / 1000.0);
                    // Every tick from 29 down to 9 seconds left plays the countdown beep, then
                    // voice cues follow at 8, 5, 4, 3, 2 and 1, with the end whistle at 1; an
                    // action of 8 seconds or less gets only the voice cues.
                    if (countDown >= 9 && countDown <= 29) {
                        playSound("countdown");

                    } else if (countDown == 8) {
                        speak(getTextRes(R.string.tts_guide_voice_text2));

                    } else if (countDown == 5) {
                        speak(getTextRes(R.string.tts_guide_voice_text5));

                    } else if (countDown == 4) {
                        speak(getTextRes(R.string.tts_guide_voice_text6));

                    } else if (countDown == 3) {
                        speak(getTextRes(R.string.tts_guide_voice_text7));

                    } else if (countDown == 2) {
                        speak(getTextRes(R.string.tts_guide_voice_text8));
                    } else if (countDown == 1) {
                        speak(getTextRes(R.string.tts_guide_voice_text9));
                        playSound("end_whistle");
                    }
                    // Shows elapsed over total, e.g. a 30-second action with 12 seconds left shows
                    // "18/30”".
                    tvTimeProgress.setText((actionDuration - countDown) + "/" + actionDuration + "”");
                }
            }

            @Override
            public void onFinish() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Recorded before deciding what comes next, so the last action is counted
                    // before finishExercise saves.
                    finishedActions.add(actionIndex);
                    tvTimeProgress.setText(actionDuration + "/" + actionDuration + "”");
                    bbase.log(TAG, "onFinish: timer action at " + actionIndex);
                    workoutTimer.cancel();

                    if (actionIndex + 1 >= getActionCount()) {
                        speak(getTextRes(R.string.tts_excellent));
                        finishExercise();
                    } else {
                        HiCourseAction action = getAction(actionIndex);
                        // Rest of three seconds or less, or a missing action, goes straight to the
                        // next action without a rest page.
                        if (action == null || action.getRestDuration() <= 3) {
                            // 休息时间小于等于 3 秒，不用休息
                            startAction(actionIndex + 1);
                        } else {
                            HiCourseAction nextAction = getAction(actionIndex + 1);
                            if (nextAction != null && listener != null) {
                                // Music keeps playing through rest. nextIndex is the 1-based
                                // position of the next action, e.g. current index 2 gives 4, and
                                // the rest length comes from the finished action.
                                pausePlayInternal(false);
                                playState = STATE_REST_PAGE;
                                speak(getTextRes(R.string.play_noti_take_rest));
                                HiRestCourseActionParam param = new HiRestCourseActionParam();
                                param.copyFrom(nextAction);
                                param.setNextIndex(actionIndex + 2);
                                param.setTotalCount(getActionCount());
                                param.setRestDuration(action.getRestDuration());
                                listener.startRest(param);
                            }
                        }
                    }
                }
            }
        });
        workoutTimer.start();
        startProgressAnimation(duration * 1000, true);
    }

    private void speak(String tts) {
        // With voice on, text goes to the speech presenter when it is ready or its status is 1;
        // otherwise only the countdown beep plays.
        if (voiceOn) {
            if (!isWorkoutPlaying() && !(speechPresenter.getStatus() == 1)) {
                playSound("countdown");
            } else {
                speechPresenter.speakText(tts);
            }
        }
    }

    private void speakUtterance(TtsSpeechPresenter.Utterance utterance) {
        if (voiceOn) {
            if (!isWorkoutPlaying() && !(speechPresenter.getStatus() == 1)) {
                playSound("countdown");
            } else {
                speechPresenter.speakItem(utterance);
            }
        }
    }

    private void playSound(String key) {
        playSoundInternal(key, true);
    }

    private void playSoundInternal(String key, boolean checkVoice) {
        // Effects honour the voice toggle unless checkVoice is false; a released pool or map drops
        // the request silently.
        if (checkVoice && !voiceOn) {
            return;
        }

        if (soundPool == null || soundIds == null) return;
        int soundId = soundIds.get(key);
        // A zero id is skipped; a loaded sound plays at full volume, priority 50, no loop, normal
        // rate.
        if (soundId != 0) {
            soundPool.play(soundId, 1f, 1f, 50, 0, 1f);
        }
    }

    /**
     * Turning music on forces a start even if the flag says it is playing; the flag is stored
     * after the player call.
     */
    private void toggleMusic(boolean on) {
        musicToggle.setSelected(on);
        if (on) {
            playMusic(true);
        } else {
            pauseMusicPlayer();
        }
        musicOn = on;
    }

    private void toggleVoice(boolean on) {
        voiceToggle.setSelected(on);
        // Turning voice off cuts any utterance in progress, but only when speech is ready.
        if (!on && isWorkoutPlaying()) {
            speechPresenter.stop();
        }
        voiceOn = on;
    }

    public String getTextRes(int id) {
        // Speech text comes from the speech presenter so it matches the speech language.
        return speechPresenter.getSpeechString(id);
    }

    private String getActionSmName(String actId) {
        return SMDataHelper.getSMName(actId, SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
    }

    private boolean isWorkoutPlaying() {
        // Returns the speech presenter's readiness; speak and toggleVoice use it to choose between
        // TTS and the fallback.
        return speechPresenter.isReady();
    }

    private boolean isMusicReady() {
        return soundReady && bgMusicPlayer != null;
    }

    private void startProgressAnimation(long duration, boolean clearOldProgress) {
        // Any running animation is cancelled first; a zero or negative duration leaves the bar
        // where it is.
        cancelProgressAnimation();
        if (duration <= 0) {
            return;
        }

        if (clearOldProgress) {
            progressBar.setProgress(0);
        }

        // Starts from the bar's current value, so a resumed action continues linearly from its
        // paused position to 1000.
        ValueAnimator anim = ValueAnimator.ofFloat(progressBar.getProgress(), 1000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                progressBar.setProgress(Math.round(progress));
            }
        });
        anim.setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());

        progressAnimator = anim;
        anim.start();
    }

    private void cancelProgressAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    private void onPauseClicked() {
        // Only a playing workout can be paused here; the pause page is then requested from the
        // host activity.
        if (workState == WORKOUT_STATE_PLAY) {
            pausePlay();
            showPausePage();
        }
    }

    private void showPausePage() {
        // Returns early if the pause page is already showing, so the host gets one onActionPause
        // per pause.
        if (isPaused() && playState == STATE_WORKOUT_PAUSE) {
            return;
        }
        bbase.log(TAG, "showPausePage: ");
        workState = WORKOUT_STATE_PAUSE;
        playState = STATE_WORKOUT_PAUSE;
        if (listener != null) {
            listener.onActionPause(getAction(actionIndex), actionIndex + 1, getActionCount());
        }
    }

    private void showActionDetail() {
        // Music keeps playing and playState is set to PLAY. When the preview covers this screen,
        // onStop turns that into PAUSE_PAGE, so coming back shows the pause page.
        if (workState == WORKOUT_STATE_PLAY) {
            pausePlayInternal(false);
            playState = STATE_WORKOUT_PLAY;
        }
        PageNavigator.getInstance().openWorkoutActionPreview((Activity) getContext(), exercise, actionIndex, getActionCount(), true);
        PageNavigator.getInstance().transitionBottomIn((Activity) getContext());
    }

    private void startVideo() {
        // Player errors are logged and swallowed; videoPlaying still records the request.
        try {
            if (videoView != null) {
                videoView.start();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        videoPlaying = true;
    }

    private void pauseVideo() {
        try {
            if (videoView != null) {
                videoView.pause();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        videoPlaying = false;
    }

    private void playMusic(boolean force) {
        // force restarts even when the flag says music is playing; the flag becomes true even when
        // no player is ready.
        if (force || !musicPlaying) {
            try {
                if (isMusicReady()) {
                    bgMusicPlayer.start();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            musicPlaying = true;
        }
    }

    private void pauseMusicPlayer() {
        try {
            if (isMusicReady()) {
                bgMusicPlayer.pause();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        musicPlaying = false;
    }

    @Override
    public void onClick(View v) {
        // After the workout ends or an exit choice is made, every tap is ignored.
        if (workState == WORKOUT_STATE_END) {
            return;
        }

        if (v == toSeeDetail || v == btnPreviewAction) {
            bbase.usage().record("exercise_actiondetail_click");
            showActionDetail();

        } else if (v == actionDescContainer) {
            bbase.usage().record("exercise_actiondetail_click");

            if (actionDescContainer.getVisibility() == View.VISIBLE) {
                showActionDetail();
            }

        } else if (v == musicToggle) {
            bbase.usage().record("exercise_music_click", !musicOn);
            toggleMusic(!musicOn);

        } else if (v == voiceToggle) {
            bbase.usage().record("exercise_voice_click", !voiceOn);
            toggleVoice(!voiceOn);

        } else if (v == btnLast) {
            bbase.usage().record("Play_Previous_Click",
                    AnalyticsParams.getCommonParams());
            // Goes back one action after 200 ms; at index 0 the target -1 is rejected by
            // switchAction.
            switchAction(actionIndex - 1, 200);

        } else if (v == btnPause) {
            // The same button pauses or resumes depending on workState; in state 0 or END it does
            // nothing.
            if (workState == WORKOUT_STATE_PLAY) {
                bbase.usage().record("Play_Pause_Click",
                        AnalyticsParams.getCommonParams());
                onPauseClicked();

            } else if (workState == WORKOUT_STATE_PAUSE) {
                resumePlay();
            }

        } else if (v == btnNext) {
            bbase.usage().record("Play_Next_Click",
                    AnalyticsParams.getCommonParams());
            // Next on the last action marks every tile done and saves the exercise as finished.
            if (actionIndex + 1 >= getActionCount()) {
                progressIndicator.setProgress(getActionCount());
                finishExercise();
            } else {
                switchAction(actionIndex + 1, 200);
                // When paused, the video is paused again right after the switch is scheduled.
                if (workState == WORKOUT_STATE_PAUSE) {
                    pauseVideo();
                }
            }
        }
        // Runs after every handled tap so the previous button's look follows actionIndex.
        updatePrevButton();
    }

    private void updatePrevButton() {
        // Index 0 disables the button and dims its icon to 30 percent; any later index restores
        // full opacity.
        if (actionIndex > 0) {
            btnLastIcon.setImageResource(R.drawable.motion_arrow_left_ico);
            btnLastIcon.setAlpha(1f);
            btnLast.setEnabled(true);
        } else {
            btnLastIcon.setImageResource(R.drawable.motion_arrow_left_ico_disable);
            btnLastIcon.setAlpha(0.3f);
            btnLastIcon.setClickable(false);
            btnLast.setEnabled(false);
        }
    }

    private void logEvent(String event) {
        playPresenter.trackEvent(event);
    }

    private boolean isExitDialogShowing() {
        // A dialog counts as showing only while it exists and is visible; dismissing it nulls the
        // field.
        return exitDialog != null && exitDialog.isShowing();
    }

    private void showExitDialog() {
        // A new dialog is built on each show. Quit and snooze both set END before cancelling it,
        // so the cancel listener does not resume play. Back press has already paused a running
        // workout.
        logEvent("exitwindow_show");
        exitDialog = new WorkoutQuitDialog(getActivity());
        exitDialog.setListener(new WorkoutQuitDialog.WorkoutQuitListener() {
            @Override
            public void onQuit() {
                workState = WORKOUT_STATE_END;
                dismissExitDialog();
                onExitConfirmed();
                logEvent("exitwindow_quit_click");
            }

            @Override
            public void onSnooze() {
                workState = WORKOUT_STATE_END;
                logEvent("exitwindow_snooze_click");
                dismissExitDialog();

                String name = "";
                try {
                    name = SMDataHelper.getSMName(exercise.get_id(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                // Seconds since the epoch reduced modulo Integer.MAX_VALUE, so the id fits an int
                // and changes from one snooze to the next.
                int alarmId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
                // A repeating reminder is scheduled under the program's name and id before the
                // partial workout is saved.
                AlarmHelper.scheduleRepeatNotification(bbase.appContext(), name, alarmId, exercise.get_id(), "_Play");
                onExitConfirmed();
            }
        });

        // Cancelling also runs when dismissExitDialog calls cancel(); play resumes only if the
        // back press paused a running workout.
        exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                logEvent("exitwindow_close_click");
                Log.d(TAG, "onCancel: onCancel");
                exitDialog = null;
                if (isPaused() && playState == STATE_WORKOUT_PLAY) {
                    resumePlay();
                }
            }
        });

        exitDialog.show();
    }

    private void dismissExitDialog() {
        // cancel() fires the cancel listener above, so closing the dialog this way can resume
        // play.
        if (exitDialog != null) {
            exitDialog.cancel();
            exitDialog = null;
        }
    }

    private void setScreenRatio() {
        // Only sets a flag the first time onCreate runs.
        if (!rotationReady) {
            rotationReady = true;
        }
    }

    private void checkRotationReady() {
        if (rotationReady) {
        }
    }

    // 来电时暂停训练
    private void registerPhoneListener() {
        // Registers only when READ_PHONE_STATE is granted. An incoming ring pauses a visible,
        // playing workout and shows the pause page; idle and off-hook states are ignored.
        if (PermissionUtils.hasPermissions(bbase.appContext(), "android.permission.READ_PHONE_STATE")) {
            if (phoneListener == null) {
                phoneListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        super.onCallStateChanged(state, incomingNumber);
                        switch (state) {
                            case TelephonyManager.CALL_STATE_IDLE: // no call
                                break;
                            case TelephonyManager.CALL_STATE_OFFHOOK: // talking
                                break;
                            case TelephonyManager.CALL_STATE_RINGING: // incoming
                                if (!isHidden() && workState == WORKOUT_STATE_PLAY) {
                                    onPauseClicked();
                                }
                                break;
                        }
                    }
                };
            }

            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    private void unregisterPhoneListener() {
        // Unregistering follows the same permission check and drops the listener so onResume
        // builds a new one.
        if (PermissionUtils.hasPermissions(bbase.appContext(), "android.permission.READ_PHONE_STATE")) {
            if (phoneListener != null) {
                TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                }
                phoneListener = null;
            }
        }
    }

    @Override
    public void onWorkoutDone(List<Badge> badges, ExerciseRecord record) {
        // Leaves the workout flag off, opens the result screen with the program, the record and
        // any badges, then releases players and finishes the host activity.
        SMSettings.getInstance().setDisplayInWorkout(false);
        Intent intent = new Intent(getActivity(), ExerciseDoneActivity.class);
        intent.putExtra("CURRENT_PROGRAM", exercise);
        intent.putExtra("CURRENT_RECORD", record);
        if (badges != null && !badges.isEmpty()) {
            intent.putExtra("key_badges", (Serializable) badges);
        }
        startActivity(intent);
        PageNavigator.getInstance().transitionRightIn(getActivity());
        releaseResources();
        getActivity().finish();
    }

    @Override
    public void onRequestPause() {
        if (listener != null) {
            listener.onResumeRequested();
        }
    }

    @Override
    public void updateTimeText(final String s) {
        // The text is posted onto the UI thread, so callers may run on any thread; nothing is done
        // once the fragment is inactive.
        if (isActive()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvTotalTime.setText(s);
                }
            });
        }
    }

    @Override
    public void onReadyChanged(boolean ready) {
    }

    /**
     * Runs on the thread that created it in onCreate, which is where every view touch in
     * handleMessage must happen.
     */
    private class PlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SWITCH_WORKOUT:
                    Log.d(TAG, "handleMessage: MSG_SWITCH_WORKOUT");
                    // Delayed switches pass needStart false, so the countdown starts only if the
                    // workout is still playing.
                    if (msg.obj != null && msg.obj instanceof HiCourseAction) {
                        switchActionInternal((HiCourseAction) msg.obj, false);
                    }
                    break;

                case MSG_HIDE_DESC_TIP:
                    // Skips hiding when the container is gone, not yet laid out, or already
                    // invisible; otherwise it slides out by the video width and turns invisible
                    // once the animation ends.
                    if (actionDescContainer == null || actionDescContainer.getWidth() == 0 ||
                            actionDescContainer.getVisibility() == View.INVISIBLE) {
                        break;
                    }
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(actionDescContainer, View.TRANSLATION_X, 0, videoView.getWidth());
                    anim2.setInterpolator(new DecelerateInterpolator());
                    anim2.setDuration(1000);
                    anim2.start();
                    anim2.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (isActive()) {
                                actionDescContainer.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    break;
                case MSG_SHOW_DESC_TIP:
                    // Stores the "has_show_exercise_hint" flag, slides the container in from its
                    // own width and schedules the hide three seconds later.
                    if (actionDescContainer == null || actionDescContainer.getWidth() == 0) {
                        break;
                    }
                    SettingsPreferences.getInstance().putBoolean("has_show_exercise_hint", true);
                    actionDescContainer.setVisibility(View.VISIBLE);
                /* 使用 ObjectAnimator 做动画效果 */
                    ObjectAnimator anim = ObjectAnimator.ofFloat(actionDescContainer, View.TRANSLATION_X, actionDescContainer.getWidth(), 0);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.setDuration(1000);
                    anim.start();

                /* 3s 之后隐藏 */
                    sendEmptyMessageDelayed(MSG_HIDE_DESC_TIP, 3 * 1000);
                    break;
            }
        }
    }

    public void releaseResources() {
        // Fields are nulled after release, so the second call from onDestroy after onWorkoutDone
        // skips what is already freed.
        if (isMusicReady()) {
            bgMusicPlayer.stop();
            bgMusicPlayer.release();
            bgMusicPlayer = null;
        }

        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        soundIds.clear();

        if (videoCache != null) {
            videoCache.release();
            videoCache = null;
        }

        // Playback errors are swallowed; videoView becomes null, which startVideo and pauseVideo
        // check for.
        try {
            if (videoView != null) {
                videoView.stopPlayback();
                videoView = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.cancel();
            exitDialog = null;
        }
    }


    private void requestAudioFocus() {
        // On API 26 and above a reusable gain request is built once; older versions use a listener
        // that only logs focus changes.
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest == null) {
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .build();
            }
            AudioFocusUtils.requestFocus(audioManager, audioFocusRequest);
        } else {
            if (audioFocusListener == null) {
                audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        Log.e("ActionChallengeFragment", "OnAudioFocusChangeListener");
                    }
                };
            }
            AudioFocusUtils.requestFocusLegacy(audioManager, audioFocusListener);
        }
    }

    private void abandonAudioFocus() {
        // The API 26 path drops the stored request, so the next onStart builds a fresh one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest != null) {
                AudioFocusUtils.abandonFocus(audioManager, audioFocusRequest);
                audioFocusRequest = null;
            }
        } else {
            if (audioFocusListener != null) {
                AudioFocusUtils.abandonFocusLegacy(audioManager, audioFocusListener);
                audioFocusRequest = null;
            }
        }
    }
}
