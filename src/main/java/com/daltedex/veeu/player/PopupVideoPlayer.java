/*
 * A floating-window video player view that binds to PopupVideoService and drives playback through
 * the shared PlayerManager media player. initViews looks up the child views and binds the service;
 * the resulting binder and service references are used to open fullscreen, play the next video,
 * stop playback and move the popup through the service's window manager and layout params. Every
 * state change goes through setUiWithStateAndScreen, which picks exactly one play-state icon via
 * updatePlayState before passing the state to the superclass. Touches on the surface and the icon
 * are counted over a 400 ms window by TapRunnable and handed to PlayerHandler. The first rendered
 * frame either completes a deferred background pause or hides the thumbnail.
 */
package com.daltedex.veeu.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.bussiness.popup.PopupVideoService;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class PopupVideoPlayer extends VideoPlayer implements ServiceConnection {

    private final boolean autoPlayEnabled = true;
    private String muteTipKey = "need_mute_tip";
    private final boolean muteTipEnabled = true;
    private String muteStateKey = "current_mute_state";
    private String logTag = getClass().getSimpleName();
    private ImageView thumbView;
    private SeekBar progressBar;
    private TextView playedTimeView;
    private TextView totalTimeView;
    private ImageView muteView;

    private View bottomGradientView;
    public ImageView playStateIcon;
    private Animation loadingAnimation;
    private VeeuVideoItem videoItem;
    private Request glideRequest;
    private Target glideTarget;
    private String thumbUrl;
    /**
     * Set to the current time by onStart and handleClick, and cleared to 0 in onCompletion
     * together with backgroundStartTime.
     */
    private long lastActionTime;
    /**
     * True once onInfo has reported rendering start (what == 3); reset to false on the NORMAL,
     * AUTO_COMPLETE and ERROR states.
     */
    private boolean hasRendered;
    /**
     * Set when pauseOnBackground is called before the first frame has rendered, so the pause is
     * carried out later from onInfo.
     */
    private boolean pauseAfterBuffer;
    /**
     * Set to the current time on a PLAYING to PAUSE transition and back to 0 on PAUSE to PLAYING.
     */
    private long pausedStartTime;
    /**
     * Time at which rendering started and the thumbnail was hidden; a value above 0 marks a
     * pending period that onCompletion clears.
     */
    private long backgroundStartTime;
    private Context appContext;
    /**
     * Auto-hide for the controls, posted with a 2000 ms delay by updatePlayState; the icon is
     * hidden only while playing or preparing, so a paused or completed icon stays visible while
     * the gradient still goes.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (playStateIcon.getVisibility() == View.VISIBLE && (currentState == STATE_PLAYING || currentState == STATE_PREPARING)) {
                playStateIcon.setVisibility(INVISIBLE);
            }
            setBottomViewVisible(false, false, false, false, false);
        }
    };
    public ViewGroup textureViewContainer;
    private ImageView backButton;
    private PopupVideoService.LocalBinder binder;
    private PopupVideoService service = null;
    public  VideoPlayerCallback listener;
    private boolean serviceBound = false;
    /**
     * Holds the result of bindService, so a failed bind leaves it false and a later attach tries
     * again.
     */
    private boolean serviceBindRequested;
    public PopupVideoPlayer(Context context) {
        super(context);
        appContext = context;
    }

    public PopupVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
    }

    public void  setmVideoPlayerCallbackListener( VideoPlayerCallback listener){
        this.listener = listener;
    }

    public ImageView getThumbView() {
        return thumbView;
    }

    public void setVideoItem(VeeuVideoItem videoItem) {
        this.videoItem = videoItem;
    }

    @Override
    public void pauseOnBackground() {
        // Only a playing or preparing player is paused; other states are left unchanged.
        if (currentState == STATE_PLAYING || currentState == STATE_PREPARING) {
            if (hasRendered) {
                Log.v(logTag, "truly to pause");
                PlayerManager.getInstance().mediaPlayer.pause();
                setUiWithStateAndScreen(STATE_PAUSE);
            } else {
                Log.v(logTag, "delay to pause till video which is running background buffers okay");
                // No frame has rendered yet, so the pause is deferred; onInfo calls this method
                // again once hasRendered is true, and that second call takes the branch above.
                pauseAfterBuffer = true;
            }
        }
    }

    @Override
    public void resumeOnForeground() {
        // Only resumes from PAUSE, so a deferred pause that never happened does not start the
        // player here.
        if (currentState == STATE_PAUSE) {
            PlayerManager.getInstance().mediaPlayer.start();
            setUiWithStateAndScreen(STATE_PLAYING);
        }
    }

    private void suspendRendering() {
        // Pauses a still-running thumbnail load and keeps its Request in glideRequest so that
        // onCompletion can restart it with begin().
        backgroundStartTime = System.currentTimeMillis();
        setThumbVisible(false);
        if (glideTarget != null && glideTarget.getRequest() != null && glideTarget.getRequest().isRunning()) {
            glideRequest = glideTarget.getRequest();
            glideRequest.pause();
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        Log.v(logTag, "onInfo " + what + " " + extra + ", mHasRender=" + hasRendered + ", mBgRunning=" + pauseAfterBuffer);
        // 3: video rendering started
        if (what == 3) {
            hasRendered = true;
            // With the deferred flag set, this call now reaches the real pause because hasRendered
            // was set just above; otherwise the thumbnail is hidden to reveal the video.
            if (pauseAfterBuffer) {
                pauseOnBackground();
            } else {
                suspendRendering();
            }
        }
    }

    private void setThumbVisible(boolean visible) {
        // Showing the thumbnail cancels any pending auto-hide and hides the bottom gradient, since
        // only the first flag of setBottomViewVisible is read.
        if (visible) {
            playStateIcon.removeCallbacks(hideControlsTask);
            setBottomViewVisible(false, false, false, false, true);
        }
        thumbView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public ViewGroup getTextureViewContainer() {
        return textureViewContainer;
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        appContext = context;
        thumbView = (ImageView) findViewById(R.id.thumb);
        muteView = (ImageView) findViewById(R.id.bottom_mute);
        bottomGradientView = findViewById(R.id.video_list_bottom_grident_view);
        totalTimeView = (TextView) findViewById(R.id.total_time);
        playedTimeView = (TextView) findViewById(R.id.played_time);
        progressBar = (SeekBar) findViewById(R.id.bottom_progressbar);
        playStateIcon = (ImageView) findViewById(R.id.play_state_icon);
        // Both the icon and the surface container route touches to onTouch in this class, which
        // handles taps and window dragging for these two ids.
        playStateIcon.setOnTouchListener(this);
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.biu_load_waiting);
        textureViewContainer = (ViewGroup) findViewById(R.id.surface_container);
        textureViewContainer.setOnTouchListener(this);
        backButton = (ImageView)findViewById(R.id.list_player_fullscreen_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopup();
            }
        });

        // Binding here and again in onAttachedToWindow is guarded by serviceBindRequested, so only
        // one bind is outstanding at a time.
        bindPopupService();
    }

    private void bindPopupService() {
        if (!serviceBindRequested) {
            Intent intent = new Intent(appContext, PopupVideoService.class);
            serviceBindRequested = appContext.bindService(intent,this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bindPopupService();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unbinding only when a bind was requested keeps unbindService from being called for a
        // connection that was never bound; binder and service are cleared so later taps and drags
        // do nothing.
        if (serviceBindRequested) {
            serviceBindRequested = false;
            appContext.unbindService(this);
            serviceBound = false;
            binder = null;
            service = null;
        }
    }

    public void resetPlayer() {
        cancelProgressTimer();
    }

    @Override
    public boolean prepareVideo(String url, String tag, String shareUrl, Object... objects) {
        // setVideoItem must have been called first, since the duration and cover URLs are read
        // from videoItem's post bean.
        if (super.prepareVideo(url, tag, shareUrl, objects)) {
            totalTimeView.setText(TimeUtils.formatDuration(videoItem.getPostBean().getDuration()));
            emptyHook();
            // 取第一张封面图作为缩略图
            List<String> covers = videoItem.getPostBean().getCover_img_urls();
            if (covers != null && covers.size() > 0) {
                thumbUrl = covers.get(0);
            }
            getThumbView().setBackgroundColor(getContext().getResources().getColor(R.color.biu_immersion_video_item_bg));
            if (thumbUrl != null) {
                // Both listener callbacks return false, which under Glide's contract lets the
                // target handle the result as usual; the returned Target is kept so
                // suspendRendering can pause its request.
                glideTarget = Glide.with(appContext).load(thumbUrl).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                }).into(getThumbView());
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public void cancelPlay() {
        Logger.debug(getClass().getSimpleName(), "cancelPlay() share url = [%s]", videoItem.getPostBean().getShare_url());
        // Showing the thumbnail also removes the pending auto-hide task before all videos are
        // released.
        setThumbVisible(true);
        cancelProgressTimer();
        VideoPlayer.releaseAllVideos();
        emptyHook();
    }

    @Override
    public void onRelease() {
    }

    @Override
    public int getAdapterPosition() {
        return videoItem.getAdapterPos();
    }

    @Override
    public void onStart() {
        lastActionTime = System.currentTimeMillis();
        super.onStart();
    }

    public void handleClick() {
        lastActionTime = System.currentTimeMillis();
        // Clicks act only while the play-state icon is visible; from NORMAL or AUTO_COMPLETE the
        // UI is first reset to NORMAL, then the start button's click handler runs.
        if (playStateIcon.getVisibility() == View.VISIBLE) {
            if (currentState == STATE_NORMAL || currentState == STATE_AUTO_COMPLETE) {
                setUiWithStateAndScreen(STATE_NORMAL);
            }
            this.startButton.performClick();
        }
    }

    private void resetLoading() {
        // Both the animation and the icon's running animation are cleared so a later image change
        // does not keep spinning.
        loadingAnimation.reset();
        playStateIcon.clearAnimation();
    }

    private void showLoading() {
        playStateIcon.setImageResource(R.drawable.biu_icon_loading);
        playStateIcon.startAnimation(loadingAnimation);
    }

    int touchDownX;
    int touchDownY;
    int windowStartX;
    int windowStartY;
    TapRunnable tapTask = new TapRunnable();
    PlayerHandler uiHandler = new PlayerHandler(this);
    /**
     * Counts taps: ACTION_DOWN posts this runnable 400 ms ahead when the count is 0, and each
     * ACTION_UP adds one. When it runs with a count above 0 it sends that count to PlayerHandler
     * and resets it; when it runs with 0 the finger is still down, so tapPending makes the coming
     * ACTION_UP discard the press.
     */
    private class TapRunnable implements Runnable{
        private int pressCount = 0;
        private boolean tapPending = false;

        @Override
        public void run() {
            Message msg = new Message();
            if(pressCount == 0){
                tapPending = true;
            }else{
                msg.arg1 = pressCount;
                uiHandler.sendMessage(msg);
                pressCount = 0;
            }
        }
    }

    /**
     * Holds the view only weakly, so a message delivered after the view is gone does nothing; an
     * arg1 of 1 opens fullscreen at the current position, 2 plays the next video, and any other
     * count such as 99 is ignored.
     */
    private static class PlayerHandler extends Handler{
        private final WeakReference<PopupVideoPlayer> playerRef;

        private PlayerHandler(PopupVideoPlayer videoPlayer){
            this.playerRef = new WeakReference<PopupVideoPlayer>(videoPlayer);
        }

        @Override
        public void handleMessage(Message msg) {
            PopupVideoPlayer videoPlayer = playerRef.get();
            switch (msg.arg1){
                case 1:
                    if(videoPlayer != null && videoPlayer.binder != null){
                        videoPlayer.binder.openFullScreen(videoPlayer.getCurrentPositionWhenPlaying());
                    }
                    break;
                case 2:
                    if(videoPlayer != null && videoPlayer.binder != null) {
                        videoPlayer.binder.playNext();
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret;
        int id = v.getId();
        if (id == R.id.surface_container
        || id == R.id.play_state_icon
        ) {
            ret = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = (int) event.getRawX();
                    touchDownY = (int) event.getRawY();
                    // The popup window's starting position is captured here so that ACTION_MOVE
                    // can offset it from this point instead of accumulating deltas.
                    if(service != null){
                        if(service.layoutParams != null) {
                            windowStartX = service.layoutParams.x;
                            windowStartY = service.layoutParams.y;
                        }
                    }
                    if(tapTask.pressCount == 0){
                        postDelayed(tapTask,400);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Example: two quick taps on the surface within 400 ms give a count of 1 and
                    // then 2, so the runnable sends arg1 = 2 and the handler plays the next video;
                    // a single tap sends 1 and opens fullscreen.
                    tapTask.pressCount++;
                    if(tapTask.tapPending){
                        tapTask.pressCount = 0;
                        tapTask.tapPending = false;
                    }else{
                        int deltaX = Math.abs((int) event.getRawX() - touchDownX);
                        int deltaY = Math.abs((int) event.getRawY() - touchDownY);
                        // A release within 15 px on both axes counts as a tap. On the icon it is
                        // handled at once, and setting the count to 99 makes the later runnable
                        // message match no handler case.
                        if(deltaX < 15 && deltaY < 15) {
                            if(id == R.id.play_state_icon) {
                                tapTask.pressCount = 99;
                                tapTask.tapPending = false;
                                Logger.debug(logTag,"current state is: "+currentState);
                                if(currentState == STATE_PAUSE){
                                    startButton.performClick();
                                }else {
                                    if (binder != null)
                                        binder.openFullScreen(0);
                                }
                            }
                        }else{
                            // A larger movement was a drag, so 99 keeps the runnable from treating
                            // it as a tap.
                            tapTask.pressCount = 99;
                            tapTask.tapPending = false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int deltaX = (int) event.getRawX() - touchDownX;
                    int deltaY = (int) event.getRawY() - touchDownY;
                    if (service != null && service.layoutParams != null && service.popupView != null && service.windowManager != null) {
                        // The offset is subtracted, so moving the finger 20 px right lowers
                        // layoutParams.x by 20 from its value at touch down.
                        service.layoutParams.x = windowStartX - deltaX;
                        service.layoutParams.y = windowStartY - deltaY;
                        service.windowManager.updateViewLayout(service.popupView, service.layoutParams);
                    }
                    break;
            }
        }else{
            ret = super.onTouch(v, event);
        }
        return ret;
    }

    /**
     * Only the first flag is read; it toggles the bottom gradient between VISIBLE and INVISIBLE,
     * and the other four are ignored.
     */
    private void setBottomViewVisible(boolean thumb, boolean mute, boolean total, boolean back, boolean loading){
        bottomGradientView.setVisibility(thumb ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void updatePlayState(boolean loading, boolean autoStart, boolean pause, boolean manualStart, boolean replay) {
        // Each flag counts as 0 or 1, so passing, for example, loading and pause together sums to
        // 2 and throws; passing none hides the icon.
        if ((loading ? 1 : 0) + (autoStart ? 1 : 0) + (pause ? 1 : 0) + (manualStart ? 1 : 0) + (replay ? 1 : 0) > 1) {
            throw new IllegalArgumentException("At most 1 true.");
        }
        boolean shouldShow = loading || autoStart || pause || manualStart || replay;
        playStateIcon.setVisibility(shouldShow ? VISIBLE : INVISIBLE);
        // Any loading animation is cleared before the new image is set, so switching from loading
        // to another icon stops the spin.
        resetLoading();
        if (shouldShow) {
            if (autoStart) {
                playStateIcon.setImageResource(R.drawable.biu_icon_play);
            } else if (loading) {
                showLoading();
            } else if (pause) {
                setBottomViewVisible(true, true, true, true, true);
                playStateIcon.setImageResource(R.drawable.biu_icon_pause);
                playStateIcon.removeCallbacks(hideControlsTask);
                // The earlier task is removed first so that only one auto-hide is pending and the
                // 2000 ms always count from the latest change.
                playStateIcon.postDelayed(hideControlsTask,2000);
            } else if (manualStart) {
                playStateIcon.setImageResource(R.drawable.biu_icon_play);
                playStateIcon.removeCallbacks(hideControlsTask);
            } else if (replay) {
                playStateIcon.setImageResource(R.drawable.biu_icon_replay);
            }
        }else{
            // With no icon to show (the PLAYING state), the controls are hidden again after 2000
            // ms.
            playStateIcon.postDelayed(hideControlsTask,2000);
        }
    }

    @Override
    public void setUiWithStateAndScreen(int state) {
        // Compared against the old currentState before it is overwritten, so only real PLAYING to
        // PAUSE and PAUSE to PLAYING transitions touch pausedStartTime.
        if (currentState == STATE_PLAYING && state == STATE_PAUSE) {
            pausedStartTime = System.currentTimeMillis();
        } else if (currentState == STATE_PAUSE && state == STATE_PLAYING) {
            pausedStartTime = 0;
        }
        currentState = state;
        switch (currentState) {
            case STATE_NORMAL:
                hasRendered = false;
                pauseAfterBuffer = false;
                updatePlayState(false, true, false, false, false);
                break;
            case STATE_PREPARING:
                updatePlayState(true, false, false, false, false);
                break;
            case STATE_PLAYING:
                updatePlayState(false, false, false, false, false);
                break;
            case STATE_PAUSE:
                // PAUSE shows the play icon through the manualStart flag, which also cancels the
                // pending auto-hide, so the icon stays until playback resumes.
                updatePlayState(false, false, false, true, false);
                break;
            case STATE_AUTO_COMPLETE:
                hasRendered = false;
                pauseAfterBuffer = false;
                updatePlayState(false, false, false, false, true);
                break;
            case STATE_ERROR:
                hasRendered = false;
                pauseAfterBuffer = false;
                updatePlayState(false, false, false, false, true);
                break;
            default:
                break;
        }
        // The superclass is called last, after this class has already updated currentState and the
        // icon for the new state.
        super.setUiWithStateAndScreen(state);
    }

    @Override
    public void restorePosition() {
        cancelProgressTimer();
        // The display is prepared before the superclass restores the view, and only then is the
        // saved position sought.
        PlayerManager.getInstance().prepareDisplay();
        super.restorePosition();
        try {
            PlayerManager.getInstance().mediaPlayer.seekTo(videoItem.getPlayedPosition());
        } catch (IllegalStateException e) {
            if (Logger.isDebug) {
                ThrowableExtension.printStackTrace(e);
            }
        } finally {
            // The saved position is cleared whether or not the seek succeeds, so a later restore
            // starts at 0 unless setProgressAndTime records a new position first.
            videoItem.setPlayedPosition(0);
        }
    }

    @Override
    public void onCompletion() {
        Logger.debug(logTag, "onCompletion");
        // An auto-completed player keeps its replay icon; any other completion falls back to
        // NORMAL, which also clears hasRendered and pauseAfterBuffer.
        if (currentState != STATE_AUTO_COMPLETE) {
            setUiWithStateAndScreen(STATE_NORMAL);
        }
        if (backgroundStartTime > 0) {
            long backgroundAreaTime = backgroundStartTime - lastActionTime;
            long totalTime = System.currentTimeMillis() - backgroundStartTime;
            backgroundStartTime = 0;
            lastActionTime = 0;
        }
        super.onCompletion();
        resetPlayer();
        // Restarts the thumbnail request paused in suspendRendering, then shows the thumbnail
        // again.
        if (glideRequest != null) {
            glideRequest.begin();
        }
        setThumbVisible(true);
        emptyHook();
    }

    @Override
    public void onAutoCompletion() {
        Logger.debug(logTag, "onAutoCompletion");
        super.onAutoCompletion();
        // The service decides the next video; without a bound service the player stays in its
        // completed state.
        if(binder != null) {
            Logger.debug(logTag, "playNextVideo");
            binder.playNext();
        }
    }

    @Override
    public void onError(int what, int extra, Exception e) {
        super.onError(what, extra, e);
        emptyHook();
    }

    @Override
    public void setProgressAndTime(int progress, int secProgress, int curpos, int totalDuration) {
        // The current position is stored on the item each tick so restorePosition can seek back to
        // it.
        videoItem.setPlayedPosition(curpos);
        playedTimeView.setText(TimeUtils.formatTime(curpos));
        // Zero values are skipped, so the bar keeps its previous progress and buffered level
        // instead of dropping to 0.
        if (progress != 0) {
            progressBar.setProgress(progress);
        }
        if (secProgress != 0) {
            progressBar.setSecondaryProgress(secProgress);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.biu_popup_video_container_layout;
    }

    public String getProgress() {
        // Gives progress as a fraction of the bar's maximum, for example 25 of 100 gives "0.25";
        // with a maximum of 0 the division yields NaN or Infinity as text, and with no bar an
        // empty string.
        return progressBar != null ? String.valueOf((double) progressBar.getProgress() / progressBar.getMax()) : "";
    }

    private void emptyHook() {

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder b) {
        // The binder is kept for playNext, openFullScreen and stopVideo calls, and the service for
        // its window layout params used while dragging.
        serviceBound = true;
        binder = (PopupVideoService.LocalBinder) b;
        service = ((PopupVideoService.LocalBinder)b).getService();
        Logger.info(logTag,"onServiceConnected");
    }

    @Override
    public  void onServiceDisconnected(ComponentName name){
        // Only the flag is cleared here; binder and service stay set until the view is detached.
        serviceBound = false;
        Logger.info(logTag,"onServiceDisconnected");
    }

    public  void closePopup(){
        // Without a connected binder, the back button does nothing.
        if(binder != null) {
            binder.stopVideo();
        }
    }
}
