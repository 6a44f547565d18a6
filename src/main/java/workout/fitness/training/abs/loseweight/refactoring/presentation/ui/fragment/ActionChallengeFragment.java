/*
 * Runs the timed plank challenge screen: it loops an action video, shows elapsed time against the
 * player's level thresholds, and ends the session when the player slides to finish or quits from a
 * dialog. A WorkoutTimerPresenter drives the timer and audio, and calls back through the
 * ChallengeView methods to update the countdown, elapsed time, progress and level-up animation.
 * The integer workoutState is shared by every lifecycle hook, the phone-call listener, the slide
 * control and the quit dialog: 1 means playing, 2 paused and 4 finished. Lifecycle order matters:
 * onCreate sets up the presenter and handler before onViewCreated binds views and starts the
 * timer, and onDestroy releases all of them.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.warnyul.android.widget.FastVideoView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.common.util.AudioFocusUtils;
import workout.fitness.training.abs.loseweight.refactoring.common.util.PermissionUtils;
import workout.fitness.training.abs.loseweight.refactoring.common.util.ResourceUtil;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParam;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParamExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiActionChallenge;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.SettingsPreferences;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.dialog.ChallengeQuitDialog;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.contract.ActionChallengeContract;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.presenter.WorkoutTimerPresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.SlideUnlockView;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;
import workout.fitness.training.abs.loseweight.proxy.VideoCache;

public class ActionChallengeFragment extends BaseFragment implements View.OnClickListener, ActionChallengeContract.ChallengeView {

    /**
     * Log tag, also passed to the bbase logger in pausePlay and resumePlay.
     */
    private static final String TAG = ActionChallengeFragment.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the challenge parameter and onCreate reads it
     * back.
     */
    private static final String EXTRA_CHALLENGE_PARAM = "action_challenge_param";

    private ActionChallengeParam challengeParam;
    private ActionChallengeContract.Presenter presenter;

    private ImageView currentLevelImage;
    private ImageView currentLevelImageBack;
    private ImageView nextLevelImage;
    private ProgressBar levelProgress;
    private TextView guideText;
    private TextView currentLevelText;
    private TextView nextLevelText;
    private TextView sofarText;
    private TextView targetText;
    private TextView timeTickText;
    private TextView challengeNameText;
    private View bestRecordView;
    private View musicToggle;
    private View volumeToggle;
    private TextView countDownText;
    private View slideCompleteView;
    private TextView bestMinText;
    private TextView bestSecText;
    private TextView getReadyText;
    private View loadingView;

    private FastVideoView videoView;

    private AudioManager.OnAudioFocusChangeListener focusListener;
    private AudioFocusRequest focusRequest;
    private AudioManager audioManager;

    private ChallengeQuitDialog quitDialog;

    private VideoCache videoCache;
    private SlideUnlockView slideUnlockView;
    private PhoneStateListener phoneStateListener;
    private GuideHandler guideHandler;

    private AnimatorSet rotateOutAnim;
    private AnimatorSet rotateInAnim;

    /**
     * Session state: 0 before binding, 1 playing, 2 paused (see isPaused), 4 finished, when
     * onClick ignores the toggles.
     */
    private int workoutState = 0;
    /**
     * Set to 1 when the session is started or paused by onPause, so onStart and onResume know to
     * restore a running session.
     */
    int resumeFlag;
    /**
     * Set by the video's prepared callback; the loading view hides only when this and delayPassed
     * are both true.
     */
    private boolean videoPrepared;
    /**
     * Set after the minimum loading delay posted in loadActionVideo or playLocalVideo has passed.
     */
    private boolean delayPassed;
    private boolean videoPlaying;

    /**
     * Stays -1 until the first applyLevels call, which sets it to the starting so-far seconds;
     * updateElapsed adds the timer's elapsed seconds to it.
     */
    private long baseSeconds = -1;
    /**
     * True when applyLevels decided the so-far figure is shown in minutes, so updateElapsed
     * divides by 60 the same way.
     */
    private boolean sofarInMinutes;

    /**
     * Taken from the attached context in onAttach when it implements ExitCallback, and cleared in
     * onDetach.
     */
    private ExitCallback exitCallback;
    private boolean initialized = false;

    /**
     * The parameter goes into the argument Bundle as a Serializable, so it is available again when
     * the system recreates the fragment.
     */
    public static ActionChallengeFragment newInstance(ActionChallengeParam challengeParam) {
        ActionChallengeFragment instance = new ActionChallengeFragment();

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_CHALLENGE_PARAM, challengeParam);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the parameter stored by newInstance; getArguments() returns null if the fragment
        // was created without it.
        challengeParam = (ActionChallengeParam) getArguments().getSerializable(EXTRA_CHALLENGE_PARAM);
        // The presenter is built with this view, initialised, and only then given the parameter;
        // bindChallenge later depends on all three steps.
        presenter = new WorkoutTimerPresenter(this);
        presenter.init();
        presenter.setChallengeParam(challengeParam);
        bbase.usage().record("Play_Activity_PV", AnalyticsParams.getCommonParams());
        bbase.usage().recordEvent("Play_Activity_PV");
        markInitialized();
        // Created here, before onViewCreated, because bindChallenge and loadActionVideo post
        // messages to it.
        guideHandler = new GuideHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_action_challenge, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before bindChallenge fills them and starts the timer.
        initViews(view);
        bindChallenge();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hidden fragments neither take audio focus nor restore the dialog.
        if (!isHidden()) {
            requestAudioFocus();
            // A session paused by onPause gets a fresh quit dialog; any old one is dismissed first
            // so two never stack.
            if (isPaused() && resumeFlag == 1) {
                dismissQuitDialog();
                showQuitDialog();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Focus taken in onStart is given back on every stop.
        abandonAudioFocus();

        if (isHidden()) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            // Returns the slide control to its start position after the user comes back.
            if (slideUnlockView != null) {
                slideUnlockView.reset();
            }
            // Resumes automatically only when the pause came from onPause and no quit dialog is
            // waiting for an answer.
            if (isPaused() && resumeFlag == 1 && !isDialogShowing()) {
                resumePlay();
            }

            // Paired with unregisterPhoneListener in onPause, so calls are only watched while the
            // screen is in front.
            registerPhoneListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            unregisterPhoneListener();
            // Only a playing session is paused and flagged; a session that is already paused or
            // finished stays as it is.
            if (workoutState == 1) {
                pausePlayer();
                resumeFlag = 1;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is only set when the host context implements ExitCallback; otherwise
        // showEmpty does nothing.
        if (context instanceof ExitCallback) {
            exitCallback = (ExitCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        exitCallback = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter is released before the video and dialog, then pending guide messages are
        // dropped so none reach a destroyed view.
        presenter.release();
        releaseResources();

        guideHandler.removeCallbacksAndMessages(null);
        guideHandler = null;
        clearInitialized();

        // Running level and flip animators are cancelled so their listeners don't touch views
        // after destruction.
        cancelLevelAnimator();

        if (rotateOutAnim != null) {
            rotateOutAnim.cancel();
        }

        if (rotateInAnim != null) {
            rotateInAnim.cancel();
        }

    }

    private void requestAudioFocus() {
        // On Android O and later a single AudioFocusRequest for AUDIOFOCUS_GAIN is built once and
        // reused; older versions use a listener that only logs focus changes.
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest == null) {
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .build();
            }
            AudioFocusUtils.requestFocus(audioManager, focusRequest);

        } else {
            if (focusListener == null) {
                focusListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        Log.e("ActionChallengeFragment", "OnAudioFocusChangeListener");
                    }
                };
            }
            AudioFocusUtils.requestFocusLegacy(audioManager, focusListener);
        }
    }

    private void abandonAudioFocus() {
        // Releases the focus taken in requestAudioFocus, using the request object on O and later
        // and the listener before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest != null) {
                AudioFocusUtils.abandonFocus(audioManager, focusRequest);
                focusRequest = null;
            }
        } else {
            if (focusListener != null) {
                AudioFocusUtils.abandonFocusLegacy(audioManager, focusListener);
                focusRequest = null;
            }
        }
    }

    /**
     * Always returns true, so the host treats back as handled. A visible dialog is closed and a
     * paused session resumes; otherwise play pauses and the quit dialog opens.
     */
    public boolean onBackPressed() {
        if (isDialogShowing()) {
            dismissQuitDialog();
            if (isPaused()) {
                resumePlay();
            }
        } else {
            pausePlayer();
            showQuitDialog();
        }
        return true;
    }

    private void initViews(View root) {
        guideText = root.findViewById(R.id.tv_first_guide);
        // The guide bubble starts invisible and is faded in later by GuideHandler.
        guideText.setVisibility(View.INVISIBLE);
        levelProgress = root.findViewById(R.id.pb_level);
        // Progress runs from 0 to 1000, so setProgressPercent multiplies a percentage by 10 for
        // finer steps.
        levelProgress.setMax(1000);
        currentLevelImage = root.findViewById(R.id.iv_level_current);
        currentLevelImageBack = root.findViewById(R.id.iv_level_current_back);
        nextLevelImage = root.findViewById(R.id.iv_level_next);
        currentLevelText = root.findViewById(R.id.tv_level_current);
        nextLevelText = root.findViewById(R.id.tv_level_next);
        sofarText = root.findViewById(R.id.tv_level_sofar);
        targetText = root.findViewById(R.id.tv_level_target);
        timeTickText = root.findViewById(R.id.tv_time_tick);
        timeTickText.setVisibility(View.INVISIBLE);
        challengeNameText = root.findViewById(R.id.tv_challenge_name);
        bestRecordView = root.findViewById(R.id.view_best_record);
        bestMinText = root.findViewById(R.id.time_best_min);
        bestSecText = root.findViewById(R.id.time_best_sec);
        slideUnlockView = root.findViewById(R.id.fl_action_slide_bottom);
        slideCompleteView = root.findViewById(R.id.view_slide_complete);
        setupSlideListener();
        countDownText = root.findViewById(R.id.tv_countDown);
        // Countdown and elapsed-time text start hidden while "get ready" shows; showMessage and
        // showLoading switch them as the presenter counts down.
        countDownText.setVisibility(View.INVISIBLE);
        getReadyText = root.findViewById(R.id.tv_get_ready);
        getReadyText.setVisibility(View.VISIBLE);

        musicToggle = root.findViewById(R.id.iv_music_toggle);
        volumeToggle = root.findViewById(R.id.iv_volume_toggle);

        musicToggle.setOnClickListener(this);
        volumeToggle.setOnClickListener(this);

        // The video area is sized and wired before the camera distance is set for the level flip.
        initVideo(root);
        setupCameraDistance();
    }

    private void initVideo(View root) {
        View videoLayout = root.findViewById(R.id.video_container);
        // Width is the screen width less 32dp; height is 0.5625 of it for 16:9. For example,
        // 1080px at density 3 gives 1080 - 96 = 984 wide and 553 high.
        int width = ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils.dpToPx(getActivity(), 32f);
        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        // 16:9 video area
        layoutParams.height = (int) (width * 0.5625);
        layoutParams.width = width;
        videoLayout.setLayoutParams(layoutParams);

        loadingView = root.findViewById(R.id.loading_view);
        videoView = root.findViewById(R.id.video_view);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The clip loops until paused or stopped; marking it prepared may hide the loading
                // view if the minimum delay has already passed.
                mediaPlayer.setLooping(true);
                videoPrepared = true;
                hideLoadingIfReady();
            }
        });
    }

    private void setupCameraDistance() {
        // A large camera distance, scaled by screen density, keeps the 3D rotation of the level
        // badges from being distorted or clipped during the flip.
        float distance = 16000 * getResources().getDisplayMetrics().density;
        currentLevelImage.setCameraDistance(distance);
        currentLevelImageBack.setCameraDistance(distance);
    }

    /**
     * Two-step flip: the front badge rotates out, and when that ends its listener swaps visibility
     * and rotates the back badge, showing the new level, in.
     */
    public void animateLevelUp() {
        currentLevelImage.setVisibility(View.VISIBLE);
        currentLevelImageBack.setVisibility(View.INVISIBLE);
        rotateOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.hi_rotate_right_out);
        rotateInAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.hi_rotate_left_in);
        rotateOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentLevelImage.setVisibility(View.INVISIBLE);
                currentLevelImageBack.setVisibility(View.VISIBLE);
                rotateInAnim.start();
            }
        });
        rotateOutAnim.setTarget(currentLevelImage);
        rotateInAnim.setTarget(currentLevelImageBack);
        rotateOutAnim.start();
    }

    /**
     * Single rotate-in on the front badge, used when the player is still at level index 0.
     */
    private void animateLevelIn() {
        rotateInAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.hi_rotate_left_in);
        rotateInAnim.setTarget(currentLevelImage);
        rotateInAnim.start();
    }

    private void setupSlideListener() {
        // The listener clears itself on first completion, so one slide finishes the challenge only
        // once.
        slideUnlockView.setSlidingTipListener(new SlideUnlockView.SlidingTipListener() {
            @Override
            public void onSlideComplete() {
                slideUnlockView.setSlidingTipListener(null);

                // Once the timer is running the finish counts as a completed challenge with its
                // duration logged; during the countdown it is reported as finished early.
                if (presenter.isWorkoutRunning()) {
                    Map params = new HashMap();
                    params.put("duration", presenter.getElapsedSeconds());
                    StatLogger.logEventWithParams("challenge_finish_click", params);

                    finishExercise();

                } else {
                    StatLogger.logEvent("challenge_finish_during_countdown");
                    finishDuringCountdown();
                }
            }
        });
    }

    private void bindChallenge() {
        // Toggle states come from the presenter so the icons match the saved music and sound
        // settings.
        musicToggle.setSelected(presenter.isMusicEnabled());
        volumeToggle.setSelected(presenter.isSoundEnabled());
        challengeNameText.setText(R.string.hi_challenge_plank);

        // Shows 0 elapsed first; baseSeconds is still -1 here, so the so-far text is corrected
        // when updateLevels runs next.
        updateElapsed(0);
        if (challengeParam.getBestRecord() != null) {
            bestRecordView.setVisibility(View.VISIBLE);
            challengeNameText.setVisibility(View.GONE);
            // Best duration is split into whole minutes and remaining seconds with no padding, so
            // 125 shows "2" and "5".
            long bestDuration = challengeParam.getBestDuration();
            bestMinText.setText(bestDuration / 60 + "");
            bestSecText.setText(bestDuration % 60 + "");
        } else {
            bestRecordView.setVisibility(View.GONE);
            challengeNameText.setVisibility(View.VISIBLE);
        }

        updateLevels(challengeParam.getSofarValue());
        switchAction();
        // The session counts as playing from here, before the presenter's countdown ends.
        workoutState = 1;

        presenter.startTimer();

        // The first-run guide is scheduled only if the preference flag is unset; GuideHandler sets
        // the flag when the guide actually appears.
        boolean guideShown = SettingsPreferences.getInstance().getBoolean("challenge_guide_shown", false);
        if (!guideShown) {
            String targetString = getString(R.string.hi_sec_s_f, 30);
            String guideText2 = getString(R.string.hi_challenge_first_guide2, targetString, 1);
            if (guideText2 != null) {
                // The target text is coloured only if it appears inside the formatted guide
                // string; otherwise no guide is set or scheduled.
                int start = guideText2.indexOf(targetString);
                if (start >= 0) {
                    SpannableString spannableString = new SpannableString(guideText2);
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.hi_challenge_bubble_color)), start, start + targetString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    guideText.setText(spannableString);
                    // The guide appears 2000 ms after binding.
                    guideHandler.sendMessageDelayed(Message.obtain(guideHandler, GuideHandler.MSG_GUIDE_SHOW), 2000);
                }
            }
        }
    }

    private void switchAction() {
        switchActionInternal(true);
    }

    private void switchActionInternal(boolean updateProgress) {
        // Loads the action clip named by the parameter's action id; the updateProgress argument is
        // not read here.
        String actionId = challengeParam.getActionId();
        Log.d(TAG, "switchActionInternal: " + actionId);
        loadActionVideo(actionId);
    }

    private void loadActionVideo(String actionId) {
        // A minimum loading time is enforced only while the loading view is still visible; after
        // 1000 ms delayPassed is set, and the view hides once the video is also prepared.
        if (loadingView.getVisibility() == View.VISIBLE) {
            guideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed task can run after the activity has gone, so it stops early
                    // then.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    delayPassed = true;
                    hideLoadingIfReady();
                }
            }, 1000);
        }
        // The clip is looked up as a raw resource named "action_" plus the action id, for example
        // "action_12" for id "12".
        Uri uri = ResourceUtil.getRawResourceUri(getActivity(), "action_" + actionId);
        videoView.setVideoURI(uri);
        startVideo();
    }

    /**
     * Plays a file from local storage through a new VideoCache, releasing any earlier cache and
     * pausing the current playback first.
     */
    private void playLocalVideo(String localPath) {
        if (videoCache != null) {
            videoCache.release();
        }

        try {
            if (videoView != null) {
                pauseVideo();
            }
        } catch (Exception error) {
            ThrowableExtension.printStackTrace(error);
        }


        File file = new File(localPath);
        // Nothing is played when the file does not exist; the current video stays paused.
        if (file.exists()) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                // Same minimum loading wait as loadActionVideo, but 1300 ms long.
                guideHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        delayPassed = true;
                        hideLoadingIfReady();
                    }
                }, 1300);
            }
            videoCache = new VideoCache();
            String proxyUrl = videoCache.getProxyUrl(file.getPath());
            // Playback starts only when a proxy URL was produced; the cache then serves the file,
            // and if no URL comes back the new cache is released instead.
            if (!TextUtils.isEmpty(proxyUrl)) {
                videoView.setVideoURI(Uri.parse(proxyUrl));
                startVideo();
                videoCache.serveFile(file.getPath());
            } else {
                videoCache.release();
            }
        }
    }

    private void pausePlayer() {
        pausePlay(true);
    }

    /**
     * Pauses video and timer and marks the session paused. With withTimer set, music and sound are
     * also switched off, passing false as the second argument where the toggle handlers pass true.
     */
    private void pausePlay(boolean withTimer) {
        bbase.log(TAG, "pausePlay: " + withTimer);
        pauseVideo();
        if (withTimer) {
            presenter.setMusicEnabled(false, false);
            presenter.setSoundEnabled(false, false);
        }
        presenter.stopTimer();
        // Stops any running level progress animation so it does not advance while paused.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        workoutState = 2;
    }

    private void resumePlay() {
        bbase.log(TAG, "resumePlay: ");
        // Timer and music are restored before the video restarts.
        resumeExceptVideo();
        startVideo();
    }

    private void resumeExceptVideo() {
        bbase.log(TAG, "resumeExceptVideo: ");
        workoutState = 1;
        resumeFlag = 1;
        // Music is switched back on only when the presenter still reports it enabled, so a user
        // who turned music off stays muted.
        if (presenter.isMusicEnabled()) {
            presenter.setMusicEnabled(true, false);
        }
        presenter.startTimer();
    }

    private boolean isPaused() {
        return workoutState == 2;
    }

    /**
     * Both flags must be set: a fast-preparing video still waits out the minimum delay, and a
     * finished delay still waits for preparation.
     */
    private void hideLoadingIfReady() {
        if (videoPrepared && delayPassed) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void finishExercise() {
        Log.d(TAG, "finishExercise: ");
        // Pauses only if still playing; a dialog quit has already set state 4, so it is not paused
        // twice.
        if (workoutState == 1) {
            pausePlayer();
        }
        workoutState = 4;
        // The host activity's "key_from" intent extra is passed through to the presenter with the
        // result.
        String from = getActivity().getIntent().getStringExtra("key_from");
        presenter.onChallengeFinished(true, from);
    }

    /**
     * Same as finishExercise, but reports the challenge as not finished.
     */
    private void finishDuringCountdown() {
        if (workoutState == 1) {
            pausePlayer();
        }
        workoutState = 4;
        String from = getActivity().getIntent().getStringExtra("key_from");
        presenter.onChallengeFinished(false, from);
    }

    /**
     * Updates the icon and passes true as the presenter's second argument, unlike the automatic
     * mute in pausePlay.
     */
    private void setMusicToggle(boolean enable) {
        musicToggle.setSelected(enable);
        presenter.setMusicEnabled(enable, true);
    }

    private void setVolumeToggle(boolean enable) {
        volumeToggle.setSelected(enable);
        presenter.setSoundEnabled(enable, true);
    }

    /**
     * Walks the level list in order: the current level is the last one whose value is at most the
     * so-far value, and the next is the first one above it. With values 30, 60, 120 and so-far 45,
     * current is 30 and next is 60.
     */
    private void updateLevels(long sofarValue) {
        List<HiActionChallenge.ChallengeLevel> levelList = challengeParam.getLevelList();
        HiActionChallenge.ChallengeLevel currentLevel = null;
        HiActionChallenge.ChallengeLevel nextLevel = null;
        int levelIndex = 0;
        if (levelList != null && !levelList.isEmpty()) {
            for (HiActionChallenge.ChallengeLevel level : levelList) {
                if (sofarValue < level.getValue()) {
                    nextLevel = level;
                    break;
                }
                levelIndex++;
                currentLevel = level;
            }
        }
        // Below the first threshold, or with no levels, a placeholder level built with (0, 0)
        // stands in as the current one.
        if (currentLevel == null) {
            currentLevel = new HiActionChallenge.ChallengeLevel(0, 0);
        }
        applyLevels(sofarValue, currentLevel, nextLevel, false);
    }

    private void applyLevels(long sofarValue, HiActionChallenge.ChallengeLevel currentLevel, HiActionChallenge.ChallengeLevel nextLevel, boolean animUp) {
        cancelLevelAnimator();
        // Level indices of 10 or more are treated as the top: the bar fills and no next level is
        // shown.
        if (currentLevel.getIndex() < 10) {
            levelProgress.setProgress(0);
        } else {
            levelProgress.setProgress(1000);
            nextLevel = null;
        }
        int targetValue;
        if (nextLevel != null) {
            targetValue = nextLevel.getValue();
        } else {
            targetValue = currentLevel.getValue();
        }
        // Switches display to minutes when either the target or the current threshold is over 480
        // seconds; a target of 600 then shows as 10 plus the minutes label.
        boolean isMin = (targetValue > 480 || currentLevel.getValue() > 480);
        if (nextLevel != null) {
            targetText.setText(formatProgress(targetValue, isMin));
            nextLevelText.setText("Lv" + nextLevel.getIndex());
            int drawableId = SMDataHelper.getChallengeLevelDrawableResId(nextLevel.getIndex(), false);
            if (drawableId > 0) {
                nextLevelImage.setImageResource(drawableId);
            }
        } else {
            // With no next level the target text shows the current threshold, and the next badge
            // and label are hidden.
            targetText.setText(formatProgress(targetValue, isMin));
            nextLevelText.setVisibility(View.INVISIBLE);
            nextLevelImage.setVisibility(View.INVISIBLE);
        }

        if (animUp) {
            // For a level-up the front shows the previous level's badge and the back the new one,
            // so the flip reveals the new level.
            if (currentLevel.getIndex() > 0) {
                int drawableId = SMDataHelper.getChallengeLevelDrawableResId(currentLevel.getIndex() - 1, true);
                currentLevelImage.setImageResource(drawableId);
            }
            int drawableId = SMDataHelper.getChallengeLevelDrawableResId(currentLevel.getIndex(), true);
            if (drawableId > 0) {
                currentLevelImageBack.setImageResource(drawableId);
            }
            animateLevelUp();
        } else {
            int drawableId = SMDataHelper.getChallengeLevelDrawableResId(currentLevel.getIndex(), true);
            currentLevelImage.setImageResource(drawableId);
            currentLevelImage.setVisibility(View.VISIBLE);
            currentLevelImageBack.setVisibility(View.INVISIBLE);
            // At level index 0 the badge rotates in once without a flip.
            if (currentLevel.getIndex() == 0) {
                animateLevelIn();
            }
        }

        SpannableString currentLevelString = new SpannableString("Lv" + currentLevel.getIndex());
        // Enlarges to 18dp only the single character after "Lv", so for Lv3 the 3 is larger; for
        // Lv10 just the 1 is.
        currentLevelString.setSpan(new AbsoluteSizeSpan(18, true), "Lv".length(), "Lv".length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        currentLevelText.setText(currentLevelString);

        sofarInMinutes = isMin;
        long workoutValue = isMin ? sofarValue / 60 : sofarValue;
        // Only the first call sets the base, so later level-ups do not reset the elapsed offset
        // used by updateElapsed.
        if (baseSeconds < 0) {
            baseSeconds = sofarValue;
        }
        sofarText.setText(workoutValue + "");

        AtomicInteger progress = new AtomicInteger();
        // Percentage through the current band. With current 60, next 120 and so-far 90: 100 * 30 /
        // 60 = 50, so the bar is set to 500. A missing or non-increasing next level gives 100.
        if (nextLevel != null && nextLevel.getValue() > currentLevel.getValue()) {
            progress.set((int) (100.0 * (sofarValue - currentLevel.getValue()) / (nextLevel.getValue() - currentLevel.getValue())));
        } else {
            progress.set(100);
        }

        setProgressPercent(progress.get());
    }

    /**
     * Minutes use whole-minute division with the label appended directly; seconds are separated by
     * a space. 150 gives "2" plus the minutes label in minutes mode, "150" plus the seconds label
     * otherwise.
     */
    private String formatProgress(long value, boolean isMin) {
        String result;
        if (isMin) {
            result = value / 60 + getString(R.string.hi_min_lo);
        } else {
            result = value + " " + getString(R.string.hi_sec_lo);
        }
        return result;
    }

    /**
     * Cancelled on pause and before levels are re-applied.
     */
    ValueAnimator valueAnimator;

    private void cancelLevelAnimator() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    /**
     * Used by the phone listener: a playing session is paused with audio muted, and the quit
     * dialog opens.
     */
    private void pauseIfPlaying() {
        if (workoutState == 1) {
            pausePlay(true);
            showQuitDialog();
        }
    }

    /**
     * Exceptions from the video view are printed, not thrown, and videoPlaying is set even if
     * starting failed or the view is gone.
     */
    private void startVideo() {
        try {
            if (videoView != null) {
                videoView.start();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        videoPlaying = true;
    }

    /**
     * Mirror of startVideo; called before the view is released, it still clears videoPlaying.
     */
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

    @Override
    public void onClick(View view) {
        // Once finished, the toggles are ignored so settings don't change during the result
        // transition.
        if (workoutState != 4) {
            if (view == musicToggle) {
                // Logs the new value, the inverse of the current setting, before applying it.
                bbase.usage().record("exercise_music_click", !presenter.isMusicEnabled());
                setMusicToggle(!presenter.isMusicEnabled());
            } else if (view == volumeToggle) {
                bbase.usage().record("exercise_voice_click", !presenter.isSoundEnabled());
                setVolumeToggle(!presenter.isSoundEnabled());
            }
        }
    }

    private boolean isDialogShowing() {
        return quitDialog != null && quitDialog.isShowing();
    }

    private void showQuitDialog() {
        // A new dialog is built on each call; callers dismiss any old one first where both could
        // be shown.
        quitDialog = new ChallengeQuitDialog(getActivity());
        quitDialog.setListener(new ChallengeQuitDialog.ChallengeQuitListener() {
            @Override
            public void onQuit() {
                Map params = new HashMap();
                params.put("duration", presenter.getElapsedSeconds());
                StatLogger.logEventWithParams("interwindows_quit_click", params);

                // Marks the session finished before finishExercise, so that method does not pause
                // again.
                workoutState = 4;
                dismissQuitDialog();
                finishExercise();

            }

            @Override
            public void onRestart() {
                Map params = new HashMap();
                params.put("duration", presenter.getElapsedSeconds());
                StatLogger.logEventWithParams("interwindows_restart_click", params);

                dismissQuitDialog();
                // Restart clears the bar, restarts video and presenter, restores the "get ready"
                // view and re-applies levels from the original so-far value.
                setProgressPercent(0);
                startVideo();
                workoutState = 1;

                presenter.restartWorkout();

                getReadyText.setVisibility(View.VISIBLE);
                timeTickText.setVisibility(View.GONE);
                updateElapsed(0);
                getReadyText.setVisibility(View.VISIBLE);
                countDownText.setVisibility(View.GONE);
                updateLevels(challengeParam.getSofarValue());
            }

            @Override
            public void onContinue() {
                Map params = new HashMap();
                params.put("duration", presenter.getElapsedSeconds());
                StatLogger.logEventWithParams("interwindows_continue_click", params);

                dismissQuitDialog();
                // Continue resumes only if the session was paused; otherwise the dialog just
                // closes.
                if (isPaused()) {
                    resumePlay();
                }
            }
        });
        quitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back on the dialog acts like continue: resume if paused, then close. Returning
                // true keeps the key from reaching the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isPaused()) {
                        resumePlay();
                    }
                    dialog.cancel();
                    quitDialog = null;
                    return true;
                }
                return false;
            }
        });
        quitDialog.show();
        Map params = new HashMap();
        params.put("duration", presenter.getElapsedSeconds());
        StatLogger.logEventWithParams("interwindows_show", params);
    }

    private void dismissQuitDialog() {
        // Safe to call when no dialog exists; the field is cleared so isDialogShowing reports
        // false afterwards.
        if (quitDialog != null) {
            quitDialog.cancel();
            quitDialog = null;
        }
    }

    private void markInitialized() {
        if (!initialized) {
            initialized = true;
        }
    }

    private void clearInitialized() {
        if (initialized) {
        }
    }

    private void registerPhoneListener() {
        // Call-state monitoring needs READ_PHONE_STATE; without it nothing is registered and calls
        // don't pause the session.
        if (PermissionUtils.hasPermissions(bbase.appContext(), "android.permission.READ_PHONE_STATE")) {
            if (phoneStateListener == null) {
                phoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        super.onCallStateChanged(state, incomingNumber);
                        switch (state) {
                            // Only ringing is handled: a visible, playing session pauses and shows
                            // the quit dialog; other call states are ignored.
                            case TelephonyManager.CALL_STATE_RINGING:
                                if (!isHidden() && workoutState == 1) {
                                    pauseIfPlaying();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    private void unregisterPhoneListener() {
        // Checks the same permission, and clears the listener so the next registerPhoneListener
        // builds a new one.
        if (PermissionUtils.hasPermissions(bbase.appContext(), "android.permission.READ_PHONE_STATE")) {
            if (phoneStateListener != null) {
                TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                }
                phoneStateListener = null;
            }
        }
    }

    @Override
    public void showChallenge(ActionChallengeParamExt challengeParamExt, int challengeType, boolean finished) {
        // Clears the in-workout display flag and releases audio and video, then opens the
        // completion page and finishes this activity.
        SMSettings.getInstance().setDisplayInWorkout(false);
        releaseResources();
        PageNavigator.getInstance().openChallengeComplete(getActivity(), challengeParamExt, challengeType, finished);
        PageNavigator.getInstance().transitionRightIn(getActivity());
        getActivity().finish();
    }

    @Override
    public void showEmpty() {
        // Hands the exit to the host; nothing happens when no host callback is attached.
        if (exitCallback != null) {
            exitCallback.onExit();
        }
    }

    @Override
    public void showDayCount(int progress) {
        // Elapsed updates from the presenter are dropped while the fragment is not active.
        if (isActive()) {
            updateElapsed(progress);
        }
    }

    @Override
    public void showCompletedCount(int progress) {
        // The presenter gives a percentage, which setProgressPercent scales to the 0 to 1000 bar.
        setProgressPercent(progress);
    }

    @Override
    public void showMessage(String startTime) {
        // Shows each countdown value as the presenter sends it.
        countDownText.setText(startTime);
        countDownText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        // Ends the countdown phase: countdown and "get ready" hide and the elapsed-time text
        // appears.
        countDownText.setVisibility(View.GONE);
        getReadyText.setVisibility(View.GONE);
        timeTickText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLevels(HiActionChallenge.ChallengeLevel currentLevel, HiActionChallenge.ChallengeLevel currentRecord, HiActionChallenge.ChallengeLevel nextLevel) {
        // The record level serves both as the so-far value and as the current level, with the flip
        // animation enabled.
        applyLevels(currentRecord.getValue(), currentRecord, nextLevel, true);
    }

    private void updateElapsed(int progress) {
        // The tick shows just this session's time; so-far adds it to baseSeconds. With base 45 and
        // 20 elapsed, 65 is shown, or 1 in minutes mode.
        timeTickText.setText(CourseUtils.formatDuration(progress));
        long sofarSeconds = baseSeconds + progress;
        sofarText.setText((sofarInMinutes ? sofarSeconds / 60 : sofarSeconds) + "");
    }

    private void setProgressPercent(int progress) {
        // Maps 0 to 100 percent onto the 0 to 1000 bar, so 37 becomes 370.
        levelProgress.setProgress((int) (10.0 * progress));
    }

    /**
     * Called from onDestroy and showChallenge. Clearing the cache and video fields makes a second
     * call skip them, and the null checks in startVideo and pauseVideo skip them too.
     */
    public void releaseResources() {
        presenter.setMusicEnabled(false, false);
        presenter.setSoundEnabled(false, false);
        if (videoCache != null) {
            videoCache.release();
            videoCache = null;
        }
        try {
            if (videoView != null) {
                // Stop errors are printed rather than thrown so the rest of the cleanup still
                // runs.
                videoView.stopPlayback();
                videoView = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.cancel();
            quitDialog = null;
        }
    }

    /**
     * Created on the main thread in onCreate, so guide steps run there. Show persists the seen
     * flag, fades the bubble in over 600 ms and queues hide after 5000 ms.
     */
    private class GuideHandler extends Handler {

        static final int MSG_GUIDE_SHOW = 100;
        static final int MSG_GUIDE_HIDE = 101;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GUIDE_SHOW:
                    // Skipped if the fragment is no longer active; the flag is then not saved, so
                    // the guide is offered again next time.
                    if (isActive()) {
                        SettingsPreferences.getInstance().putBoolean("challenge_guide_shown", true);

                        guideText.setVisibility(View.VISIBLE);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                        alphaAnimation.setDuration(600L);
                        alphaAnimation.setInterpolator(new LinearInterpolator());

                        guideText.startAnimation(alphaAnimation);
                        sendMessageDelayed(Message.obtain(this, MSG_GUIDE_HIDE), 5000);
                    }
                    break;
                case MSG_GUIDE_HIDE:
                    if (isActive()) {
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                        alphaAnimation.setDuration(600);
                        alphaAnimation.setInterpolator(new DecelerateInterpolator());
                        // fillAfter keeps the bubble fully transparent once the fade-out ends,
                        // though its visibility is left VISIBLE.
                        alphaAnimation.setFillAfter(true);
                        guideText.startAnimation(alphaAnimation);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Implemented by the host context to leave the screen when the presenter reports nothing to
     * show.
     */
    public interface ExitCallback {
        void onExit();
    }
}
