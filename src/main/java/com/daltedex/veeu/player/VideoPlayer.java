/*
 * Holds one video's setup (url, id, item) and its playback state, and moves that state in answer
 * to clicks and to calls from the shared PlayerManager. onStart enters preparing and hands a
 * proxied url to PlayerManager.prepare. restorePlayback, reached through onPrepared, acts only
 * while preparing and moves to playing. Info, end, release and error calls move the state on from
 * there. Every state change goes through setUiWithStateAndScreen, which starts or stops a 300 ms
 * main-thread progress task and tells the callback. Pause, start and seek reach the shared media
 * player only when PlayerManager names this view as current and is prepared.
 */
package com.daltedex.veeu.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;

/**
 * Base of the sdk's video players: a view holding a start button and a texture the video plays on, driven by the
 * one PlayerManager. States: 0 normal, 1 preparing, 2 playing, 3 buffering, 5 paused, 6 played to the end, 7 error;
 * screens: 0 normal, 1 full screen.
 *
 * The players built on it name their steps each in their own words; every step therefore has several names that
 * fall through to one another (setUp, setupCover, setUpVideo, prepareVideo, setup2; pause, pausePlay2..5,
 * pauseOnBackground; ...), so a player overrides the name it knows and calls super to go on.
 */
public abstract class VideoPlayer extends FrameLayout implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PLAYING_BUFFERING_START = 3;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;

    private static final String TAG = "VideoPlayer";
    private static final int PROGRESS_INTERVAL = 300;

    /**
     * -1 marks a player never set up; onClick treats it like normal and starts the video.
     */
    protected int currentState = -1;
    protected int currentScreen = SCREEN_NORMAL;
    /**
     * isFullscreen checks currentScreen, screenMode and screenType, so any one of them at 1 makes
     * the player count as full screen. setup2 resets only currentScreen.
     */
    protected int screenMode = SCREEN_NORMAL;
    protected int screenType = SCREEN_NORMAL;

    protected String url;
    protected String videoId;
    protected String tagId;
    protected String itemTag;
    protected String videoSource;
    protected String itemViewType;
    protected Object[] objects;

    /**
     * setup2 sets videoItem, feedsItem and holder to the same item. getVideoItem prefers videoItem
     * and falls back to feedsItem.
     */
    protected VeeuVideoItem videoItem;
    protected VeeuVideoItem feedsItem;
    protected VeeuVideoItem holder;

    protected View startButton;
    protected TextureView textureView;
    protected PlayerManager mediaplayer;

    /**
     * The three flags are set together on a user pause and cleared together on a user resume or a
     * new start.
     */
    protected boolean pauseLocked;
    protected boolean resumeBlocked;
    protected boolean pausedByUser;
    protected boolean seeking;
    protected boolean changingPosition;
    protected boolean seekingByGesture;
    protected int seekPosition;
    protected int seekTimePosition;
    /**
     * Percentage sent with action logs and error logs, and used by getPlayInfo when there is no
     * duration; resetProgressBar sets it to 0.
     */
    protected int progress;
    protected int listPosition;
    protected boolean canHideThumb = true;
    protected boolean hideThumbOnInfo = true;

    /**
     * Both are set together by setVideoPlayerCallbackListener; getCallback reads listener first.
     */
    protected VideoPlayerCallback listener;
    protected VideoPlayerCallback playerListener;
    protected VideoItemClickListener clickListener;
    /**
     * Both point to the same recorder made in initViews; getRecorder returns usageRecorder unless
     * it has been set to null.
     */
    protected PlayerUsageRecorder controller;
    protected PlayerUsageRecorder usageRecorder;

    /**
     * Bound to the main looper, so the progress task runs on the UI thread whichever thread starts
     * the timer.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    /**
     * The task checks this before posting itself again, so cancelProgressTimer also keeps a run
     * already under way from rescheduling.
     */
    private boolean progressTimerOn;
    /**
     * State held before buffering began, restored when buffering ends; 0 means nothing saved.
     */
    private int backupState;
    private long playStartTime;
    private long bufferStartTime;
    /**
     * Sum of buffering spells in milliseconds since the last onStart, reported by getPlayInfo as
     * buffer_time.
     */
    private long bufferTime;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Reports only while playing, paused or buffering; in any other state the task just
            // reschedules while the timer flag is on.
            if (currentState == STATE_PLAYING || currentState == STATE_PAUSE
                    || currentState == STATE_PLAYING_BUFFERING_START) {
                int position = getCurrentPositionWhenPlaying();
                int duration = getDuration();
                // Multiplying as long keeps large positions from overflowing int. For example,
                // position 45000 of 180000 ms gives 4500000 / 180000 = 25 percent; a zero duration
                // gives 0.
                int percent = duration > 0 ? (int) (position * 100L / duration) : 0;
                int buffered = PlayerManager.getInstance().getBufferPercent();
                setProgressAndTime(percent, buffered, position, duration);
                VideoPlayerCallback callback = getCallback();
                if (callback != null) {
                    callback.onProgress(getAdapterPosition(), position, duration);
                    callback.onBufferingUpdate(getAdapterPosition(), buffered, position, duration);
                }
            }
            if (progressTimerOn) {
                progressHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public VideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // ------------------------------------------------------------------ views

    public void init(Context context) {
        initViews(context);
    }

    public void initViews(Context context) {
        // The subclass layout must be inflated into this view before findViewById can find the
        // start button.
        View.inflate(context, getLayoutId(), this);
        mediaplayer = PlayerManager.getInstance();
        controller = new PlayerUsageRecorder(this);
        usageRecorder = controller;
        // A layout without an R.id.start view leaves startButton null, and then onClick and
        // clickPlayIcon do nothing.
        startButton = findViewById(R.id.start);
        if (startButton != null) {
            startButton.setOnClickListener(this);
        }
    }

    public abstract int getLayoutId();

    public abstract ViewGroup getTextureViewContainer();

    private VideoPlayerCallback getCallback() {
        return listener != null ? listener : playerListener;
    }

    public void setVideoPlayerCallbackListener(VideoPlayerCallback callback) {
        listener = callback;
        playerListener = callback;
    }

    public void addPlayerListener(VideoPlayerCallback callback) {
        setVideoPlayerCallbackListener(callback);
    }

    // ------------------------------------------------------------------ set up: (doc id, source type, url, item)

    public boolean setUp(String id, String type, String url, Object... objects) {
        return setupCover(id, type, url, objects);
    }

    public boolean setupCover(String id, String type, String url, Object... objects) {
        return setUpVideo(id, type, url, objects);
    }

    public boolean setUpVideo(String id, String type, String url, Object... objects) {
        return prepareVideo(id, type, url, objects);
    }

    public boolean prepareVideo(String id, String type, String url, Object... objects) {
        return setup2(id, type, url, objects);
    }

    public boolean setup2(String id, String type, String url, Object... objects) {
        // An empty or null url is refused with false and leaves every field as it was.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The same url on the current player while playing or paused is ignored and returns false,
        // so a repeat setup does not reset playback.
        if (url.equals(this.url) && PlayerManager.getInstance().getCurrentPlayer() == this
                && (currentState == STATE_PLAYING || currentState == STATE_PAUSE)) {
            return false;
        }
        this.url = url;
        this.videoId = id;
        this.tagId = id;
        this.itemTag = id;
        this.videoSource = type;
        this.objects = objects;
        // Only a VeeuVideoItem in the first extra argument is taken. Its list position is copied,
        // and it is given a reference back to this player.
        if (objects != null && objects.length > 0 && objects[0] instanceof VeeuVideoItem) {
            VeeuVideoItem item = (VeeuVideoItem) objects[0];
            videoItem = item;
            feedsItem = item;
            holder = item;
            listPosition = item.getAdapterPos();
            item.setVideoPlayer(this);
        }
        // Every accepted setup returns to the normal screen and state, which also stops the
        // progress timer and tells the callback.
        currentScreen = SCREEN_NORMAL;
        setUiWithStateAndScreen(STATE_NORMAL);
        return true;
    }

    public VeeuVideoItem getVideoItem() {
        return videoItem != null ? videoItem : feedsItem;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getAdapterPosition() {
        VeeuVideoItem item = getVideoItem();
        // Gives -1 when no item is set, and that value is what every callback then receives.
        return item != null ? item.getAdapterPos() : -1;
    }

    // ------------------------------------------------------------------ state

    public void setUiWithStateAndScreen(int state) {
        currentState = state;
        // Preparing and buffering leave the timer as it was, so progress keeps being reported when
        // buffering interrupts playing.
        switch (state) {
            case STATE_PLAYING:
                startProgressTimer();
                break;
            case STATE_NORMAL:
            case STATE_PAUSE:
            case STATE_AUTO_COMPLETE:
            case STATE_ERROR:
                cancelProgressTimer();
                break;
            default:
                break;
        }
        VideoPlayerCallback callback = getCallback();
        if (callback != null) {
            callback.onStateChanged(state);
        }
    }

    protected void updatePlaybackUi(boolean a, boolean b, boolean c, boolean d, boolean e) {
    }

    protected void updatePlayStateIcon(boolean a, boolean b, boolean c, boolean d, boolean e) {
    }

    protected void updateStateUi(boolean a, boolean b, boolean c, boolean d, boolean e) {
    }

    protected void updatePlayState(boolean a, boolean b, boolean c, boolean d, boolean e) {
    }

    protected void updatePlayIconState2(boolean a, boolean b, boolean c, boolean d, boolean e) {
    }

    public boolean isReady() {
        // Preparing counts as ready, along with playing, buffering and paused; normal, complete,
        // error and -1 do not.
        return currentState == STATE_PREPARING || currentState == STATE_PLAYING
                || currentState == STATE_PLAYING_BUFFERING_START || currentState == STATE_PAUSE;
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public boolean isCurrentlyPlaying() {
        return isPlaying();
    }

    public boolean isStarted() {
        return isPlaying();
    }

    public PlayerUsageRecorder getRecorder() {
        return usageRecorder != null ? usageRecorder : controller;
    }

    public boolean isFullscreen() {
        return currentScreen == SCREEN_FULLSCREEN || screenMode == SCREEN_FULLSCREEN || screenType == SCREEN_FULLSCREEN;
    }

    public boolean getMuteState() {
        return PlayerManager.getInstance().isMuted();
    }

    public boolean isRightToLeft() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public boolean isRightAligned() {
        return isRightToLeft();
    }

    public int getDuration() {
        // Returns 0 unless PlayerManager's current player is this view, so a player that has lost
        // the shared media reports no duration.
        return PlayerManager.getInstance().getCurrentPlayer() == this ? PlayerManager.getInstance().getDuration() : 0;
    }

    public int getCurrentPositionWhenPlaying() {
        if (PlayerManager.getInstance().getCurrentPlayer() != this) {
            return 0;
        }
        // Positions are read only in the states where the media holds one; preparing, complete and
        // error give 0.
        if (currentState == STATE_PLAYING || currentState == STATE_PAUSE
                || currentState == STATE_PLAYING_BUFFERING_START) {
            return PlayerManager.getInstance().getCurrentPosition();
        }
        return 0;
    }

    /**
     * Keeps the position reached in the item, so the video goes on from there next time.
     */
    public void setPlayPosition() {
        VeeuVideoItem item = getVideoItem();
        // Only the current player writes a position, and outside playing, paused or buffering the
        // value written is 0.
        if (item != null && PlayerManager.getInstance().getCurrentPlayer() == this) {
            item.setPlayedPosition(getCurrentPositionWhenPlaying());
        }
    }

    public EventLog.PlayOrPageStayInfo getPlayInfo() {
        EventLog.PlayOrPageStayInfo info = new EventLog.PlayOrPageStayInfo();
        int duration = getDuration();
        int position = getCurrentPositionWhenPlaying();
        // Time since playback last reached playing; 0 until restorePlayback sets the start time.
        info.stay_time = playStartTime > 0 ? System.currentTimeMillis() - playStartTime : 0L;
        // read_length is a fraction while the ratio below is a whole percent. For example, 30000
        // of 120000 ms gives 0.25 and 25. Without a duration, the ratio falls back to the progress
        // field.
        info.read_length = duration > 0 ? (double) position / duration : 0d;
        info.buffer_time = bufferTime;
        info.video_play_progress_ratio = duration > 0 ? (int) (position * 100L / duration) : progress;
        return info;
    }

    // ------------------------------------------------------------------ clicks and touches

    @Override
    public void onClick(View v) {
        if (startButton != null && v.getId() == startButton.getId()) {
            if (TextUtils.isEmpty(url)) {
                Logger.warn(TAG, "no url to play");
                return;
            }
            // States with nothing running start a new play; playing and buffering pause; paused
            // resumes. Preparing matches no branch, so a tap while preparing does nothing.
            if (currentState == STATE_NORMAL || currentState == STATE_ERROR || currentState == STATE_AUTO_COMPLETE
                    || currentState == -1) {
                startVideo();
            } else if (currentState == STATE_PLAYING || currentState == STATE_PLAYING_BUFFERING_START) {
                // A user pause sets all three flags, pauses the media, then moves to paused, which
                // stops the timer before the manager and callback are told.
                pausedByUser = true;
                pauseLocked = true;
                resumeBlocked = true;
                MediaPause();
                setUiWithStateAndScreen(STATE_PAUSE);
                PlayerManager.getInstance().notifyPaused();
                VideoPlayerCallback callback = getCallback();
                if (callback != null) {
                    callback.onPause(getAdapterPosition(), currentScreen);
                }
            } else if (currentState == STATE_PAUSE) {
                // A user resume clears the flags, starts the media, and moves to playing, which
                // restarts the timer.
                pausedByUser = false;
                pauseLocked = false;
                resumeBlocked = false;
                MediaStart();
                setUiWithStateAndScreen(STATE_PLAYING);
                PlayerManager.getInstance().notifyResumed();
                VideoPlayerCallback callback = getCallback();
                if (callback != null) {
                    callback.onResumed(getAdapterPosition(), currentScreen);
                }
            }
        }
    }

    private void MediaPause() {
        PlayerManager manager = PlayerManager.getInstance();
        // Acts only when this view owns the shared player and it is prepared. An
        // IllegalStateException is logged and not rethrown, so the state change the caller makes
        // next still happens.
        if (manager.getCurrentPlayer() == this && manager.isPrepared()) {
            try {
                manager.mediaPlayer.pause();
            } catch (IllegalStateException e) {
                Logger.warn(TAG, "pause: " + e);
            }
        }
    }

    private void MediaStart() {
        PlayerManager manager = PlayerManager.getInstance();
        if (manager.getCurrentPlayer() == this && manager.isPrepared()) {
            try {
                manager.mediaPlayer.start();
            } catch (IllegalStateException e) {
                Logger.warn(TAG, "start: " + e);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger lifting is reported; returning false leaves the event unconsumed for the
        // view's other handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            VideoPlayerCallback callback = getCallback();
            if (callback != null) {
                callback.onTouchVideoPlayer(getAdapterPosition(), currentScreen);
            }
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The timer is stopped while the thumb is dragged, so no progress updates are sent during
        // the drag.
        cancelProgressTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (currentState == STATE_PLAYING || currentState == STATE_PAUSE) {
            // Maps the bar position to milliseconds, e.g. progress 40 of max 100 on a 200000 ms
            // video seeks to 80000. Math.max keeps a zero max from dividing by zero.
            int time = (int) ((long) seekBar.getProgress() * getDuration() / Math.max(1, seekBar.getMax()));
            PlayerManager manager = PlayerManager.getInstance();
            if (manager.getCurrentPlayer() == this && manager.isPrepared()) {
                manager.mediaPlayer.seekTo(time);
            }
        }
        // The timer restarts only when playing; a paused player is left without it.
        if (currentState == STATE_PLAYING) {
            startProgressTimer();
        }
    }

    // ------------------------------------------------------------------ play click: onPlayClick, togglePlay, triggerPlayClick, clickPlayIcon

    public void play() {
        onPlayClick();
    }

    public void startPlay() {
        onPlayClick();
    }

    public void onPlayClick() {
        togglePlay();
    }

    public void togglePlay() {
        triggerPlayClick();
    }

    public void triggerPlayClick() {
        clickPlayIcon();
    }

    public void clickPlayIcon() {
        // A completed player is put back to normal first. The click that follows then runs the
        // same start path as a user tap on the start button.
        if (currentState == STATE_AUTO_COMPLETE) {
            setUiWithStateAndScreen(STATE_NORMAL);
        }
        if (startButton != null) {
            startButton.performClick();
        }
    }

    // ------------------------------------------------------------------ start: startVideo, resetToStart, onBecomeVisible, onPlayStart, onStart

    public void startVideo() {
        resetToStart();
    }

    public void resetToStart() {
        onBecomeVisible();
    }

    public void onBecomeVisible() {
        onPlayStart();
    }

    public void onPlayStart() {
        onStart();
    }

    public void onStart() {
        // Without a url nothing is reset and the state stays as it was.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        pauseLocked = false;
        resumeBlocked = false;
        pausedByUser = false;
        resetViews();
        hideErrorView();
        addTextureView();
        // Buffering total and start time are cleared so getPlayInfo reports only this play.
        bufferTime = 0;
        playStartTime = 0;
        // The title comes from the item's post and falls back to the video id.
        String title = getVideoItem() != null && getVideoItem().getPostBean() != null
                ? getVideoItem().getPostBean().getTitle() : videoId;
        setUiWithStateAndScreen(STATE_PREPARING);
        VideoPlayerCallback callback = getCallback();
        if (callback != null) {
            callback.onStartPlay(getAdapterPosition());
        }
        // The url goes through PlaybackController's proxy before the shared manager prepares it
        // for this player.
        String playUrl = PlaybackController.getInstance(getContext()).getProxyUrl(url);
        PlayerManager.getInstance().prepare(getContext(), this, playUrl, title);
    }

    protected void addTextureView() {
        // Any earlier texture is removed first, so repeated starts do not stack textures in the
        // container.
        removeTextureView();
        ViewGroup container = getTextureViewContainer();
        if (container != null) {
            textureView = PlayerManager.getInstance().createTextureView(getContext());
            // Index 0 puts the texture below the container's other children.
            container.addView(textureView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    protected void removeTextureView() {
        if (textureView != null && textureView.getParent() instanceof ViewGroup) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        textureView = null;
    }

    protected void resetViews() {
        resetBackground();
    }

    protected void resetBackground() {
    }

    public void hideErrorView() {
    }

    // ------------------------------------------------------------------ prepared: onPrepared, prepareToPlay, startPlayback, restorePosition, restorePlayback

    public void onPrepared() {
        prepareToPlay();
    }

    public void prepareToPlay() {
        startPlayback();
    }

    public void startPlayback() {
        restorePosition();
    }

    public void restorePosition() {
        restorePlayback();
    }

    public void restorePlayback() {
        // Only a player still preparing moves on; in any other state, e.g. after a user pause or
        // an error, the call does nothing.
        if (currentState != STATE_PREPARING) {
            return;
        }
        MediaStart();
        // Starts the clock that getPlayInfo uses for stay_time.
        playStartTime = System.currentTimeMillis();
        setUiWithStateAndScreen(STATE_PLAYING);
        PlayerManager.getInstance().onPlayStarted();
        VideoPlayerCallback callback = getCallback();
        if (callback != null) {
            callback.onPrepared(getAdapterPosition(), currentScreen);
        }
        VeeuVideoItem item = getVideoItem();
        // The start is logged at progress 0, with the page name and editor score worked out as in
        // PlayerUsageRecorder.
        MonitorAssist.logVideoActivity(videoId, "start", "", 0, pageName(item), editorScore(item), null,
                System.currentTimeMillis());
    }

    private static String pageName(VeeuVideoItem item) {
        return item != null && item.getPageType() != null ? item.getPageType().toString() : "";
    }

    private static int editorScore(VeeuVideoItem item) {
        return item != null && item.getPostBean() != null ? item.getPostBean().getEditor_score() : 0;
    }

    // ------------------------------------------------------------------ media info: onInfo, onPlayerInfo

    public void onInfo(int what, int extra) {
        onPlayerInfo(what, extra);
    }

    public void onPlayerInfo(int what, int extra) {
        // 701 saves the current state and start time and enters buffering. 702 adds the spell to
        // bufferTime and goes back to the saved state. Other codes are ignored.
        if (what == 701) {
            backupState = currentState;
            bufferStartTime = System.currentTimeMillis();
            setUiWithStateAndScreen(STATE_PLAYING_BUFFERING_START);
        } else if (what == 702) {
            if (bufferStartTime > 0) {
                bufferTime += System.currentTimeMillis() - bufferStartTime;
                bufferStartTime = 0;
            }
            // Restores only while still buffering, so a pause or error during buffering is not
            // overwritten. For example, playing, then 701, then 702 returns to playing, and the
            // timer is restarted.
            if (backupState != 0 && currentState == STATE_PLAYING_BUFFERING_START) {
                setUiWithStateAndScreen(backupState);
            }
            backupState = 0;
        }
    }

    // ------------------------------------------------------------------ pause: pause, pausePlay2..5, pauseOnBackground

    public void pause() {
        pausePlay2();
    }

    public void pausePlay2() {
        pausePlay3();
    }

    public void pausePlay3() {
        pausePlay4();
    }

    public void pausePlay4() {
        pausePlay5();
    }

    public void pausePlay5() {
        pauseOnBackground();
    }

    public void pauseOnBackground() {
        // Acts only when already paused. It announces the pause to the manager and the callback
        // but does not pause the media itself.
        if (currentState == STATE_PAUSE) {
            PlayerManager.getInstance().notifyPaused();
            VideoPlayerCallback callback = getCallback();
            if (callback != null) {
                callback.onPause(getAdapterPosition(), currentScreen);
            }
        }
    }

    // ------------------------------------------------------------------ resume: resume, resumePlay, resumeOnForeground

    public void resume() {
        resumePlay();
    }

    public void resumePlay() {
        resumeOnForeground();
    }

    public void resumeOnForeground() {
        // Acts only when playing. It announces the resume but does not start the media itself.
        if (currentState == STATE_PLAYING) {
            PlayerManager.getInstance().notifyResumed();
            VideoPlayerCallback callback = getCallback();
            if (callback != null) {
                callback.onResumed(getAdapterPosition(), currentScreen);
            }
        }
    }

    // ------------------------------------------------------------------ stop: stop, stopPlayback, cancelPlay, cancelPlay2..5

    public void stop() {
        stopPlayback();
    }

    public void stopPlayback() {
        cancelPlay();
    }

    public void cancelPlay() {
        cancelPlay2();
    }

    public void cancelPlay2() {
        cancelPlay3();
    }

    public void cancelPlay3() {
        cancelPlay4();
    }

    public void cancelPlay4() {
        cancelPlay5();
    }

    public void cancelPlay5() {
        // The stop chain ends by releasing PlayerManager's current video, whichever player holds
        // it.
        releaseAll();
    }

    // ------------------------------------------------------------------ back: onBackPress, handleBackPress, onBackPressed

    /**
     * @return true when the player used the back press itself (left full screen)
     */
    public boolean onBackPress() {
        return handleBackPress();
    }

    public boolean handleBackPress() {
        return onBackPressed();
    }

    public boolean onBackPressed() {
        // The base player does not take the back press, so the chain reports false unless a
        // subclass overrides a step.
        return false;
    }

    // ------------------------------------------------------------------ end of video: onAutoCompletion, onCompleted, onPlayCompleted, onPlayStop

    public void onAutoCompletion() {
        onCompleted();
    }

    public void onCompleted() {
        onPlayCompleted();
    }

    public void onPlayCompleted() {
        onPlayStop();
    }

    public void onPlayStop() {
        // The timer is stopped here as well as by the state change below, and the item is marked
        // complete with its kept position cleared to 0.
        cancelProgressTimer();
        VeeuVideoItem item = getVideoItem();
        if (item != null) {
            item.setComplete(true);
            item.setPlayedPosition(0);
        }
        setUiWithStateAndScreen(STATE_AUTO_COMPLETE);
        VideoPlayerCallback callback = getCallback();
        if (callback != null) {
            callback.onAutoCompletion(getAdapterPosition(), currentScreen);
        }
        // Logged at progress 100 whatever the progress field holds.
        MonitorAssist.logVideoActivity(videoId, "complete", "", 100, pageName(item), editorScore(item), null,
                System.currentTimeMillis());
    }

    // ------------------------------------------------------------------ released: onCompletion, onVideoStart, onReset, onPlayRestart

    public void onCompletion() {
        onVideoStart();
    }

    public void onVideoStart() {
        onReset();
    }

    public void onReset() {
        onPlayRestart();
    }

    public void onPlayRestart() {
        // Stops the timer, drops the texture, tells the callback, then runs the onRelease hook;
        // the state field is left unchanged.
        cancelProgressTimer();
        removeTextureView();
        VideoPlayerCallback callback = getCallback();
        if (callback != null) {
            callback.onCompletion(getAdapterPosition(), currentScreen);
        }
        onRelease();
    }

    /**
     * Hook after the player let its video go.
     */
    public void onRelease() {
    }

    // ------------------------------------------------------------------ error: onError, onPlayError

    public void onError(int what, int extra, Exception e) {
        onPlayError(what, extra, e);
    }

    public void onPlayError(int what, int extra, Exception e) {
        Logger.error(TAG, "onError what = [%s], extra = [%s]", what, extra);
        cancelProgressTimer();
        setUiWithStateAndScreen(STATE_ERROR);
        VideoPlayerCallback callback = getCallback();
        if (callback != null) {
            callback.onError(getAdapterPosition(), currentScreen);
        }
        VeeuVideoItem item = getVideoItem();
        // The exception goes into the activity log, with the progress field as it stands.
        MonitorAssist.logVideoActivity(videoId, "error", "", progress, pageName(item), editorScore(item), e,
                System.currentTimeMillis());
    }

    // ------------------------------------------------------------------ progress

    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
    }

    protected void resetProgress() {
        resetProgressBar();
    }

    protected void resetProgressBar() {
        progress = 0;
    }

    public void startProgressTimer() {
        // Cancelling first leaves at most one pending task, so calling this twice does not double
        // the update rate.
        cancelProgressTimer();
        progressTimerOn = true;
        progressHandler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    public void cancelProgressTimer() {
        progressTimerOn = false;
        progressHandler.removeCallbacks(progressTask);
    }

    // ------------------------------------------------------------------ release

    /**
     * Lets the video go if this player plays it.
     */
    public void release() {
        // When this view is not the current player, only its timer stops and the shared media is
        // left to its owner; onRelease runs in both cases.
        if (PlayerManager.getInstance().getCurrentPlayer() == this) {
            releaseAllVideos();
        } else {
            cancelProgressTimer();
        }
        onRelease();
    }

    public void releaseAll() {
        releaseAllVideos();
    }

    public void releasePlayer() {
        releaseAllVideos();
    }

    public static void releaseAllVideos() {
        // Static, so it releases whatever PlayerManager holds as current, not just the caller's
        // video.
        PlayerManager.getInstance().releaseCurrent();
    }
}
