/*
 * Adds swipe control of screen brightness, volume and playback position to a list video player,
 * acting only in full screen. initViews must run first: it reads the audio service and the
 * Activity window and builds a GestureDetector whose callbacks come back to this class. setupCover
 * installs a touch listener on the surface container that records the down point and forwards
 * every event to the detector. When the finger lifts, the listener either commits the seek
 * position built by onProgressGesture or treats the touch as a tap. onGestureDown snapshots the
 * start position, volume and brightness that each swipe is measured from, and enterFullScreen
 * saves the window brightness that exitFullScreen restores.
 */
package com.daltedex.veeu.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.DeviceUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.TimeUtils;

public class ImmersionListVideoPlayer extends ListVideoPlayer implements GestureCallback {

    /**
     * Full-screen copies of the time labels: totalTimeView2 shows the total prefixed with "/", and
     * playedTimeView2 follows the drag position during a seek swipe.
     */
    protected TextView totalTimeView2;
    protected TextView playedTimeView2;
    private GestureDetector gestureDetector;

    /**
     * Target position built by onProgressGesture during a horizontal swipe and sent to the player
     * by seekToGesturePosition when the finger lifts.
     */
    private int seekPosition = 0;
    /**
     * Played position captured at gesture down; every horizontal drag offset is added to this
     * base.
     */
    private int seekStartPosition = 0;
    private AudioManager audioManager;

    private int maxVolume = 0;
    /**
     * Window brightness is a 0 to 1 fraction, so a maximum of 1 lets the same divide-by-max
     * percentage formula serve brightness and volume.
     */
    private int maxBrightness = 1;
    /**
     * Music stream volume at gesture down; volume swipes are measured from it, not from the volume
     * set by the previous move.
     */
    private int originalVolume = 0;

    /**
     * Brightness baseline taken at gesture down, starting at full brightness; each move adds the
     * total distance since the down event to this value.
     */
    private float currentBrightness = 1.0F;
    /**
     * Window brightness saved on entering full screen and written back on exit.
     */
    private float originalBrightness;

    private ProgressBar brightnessProgress;
    private ProgressBar volumeProgress;

    private View brightnessOverlay;
    private View volumeOverlay;

    private VideoGestureListener gestureListener;

    /**
     * Set by brightness and volume swipes and cleared at gesture down, so a vertical swipe that
     * drifts sideways is not also committed as a seek on lift.
     */
    private boolean isGesturing;

    private float touchDownX;
    private float touchDownY;
    /**
     * Horizontal movement in pixels at or below which a lift counts as a tap rather than a seek.
     */
    private float touchSlop = 10.0f;

    private Window window;
    private WindowManager.LayoutParams windowAttributes;
    private WindowManager.LayoutParams originalWindowAttributes;
    /**
     * Last progress percentage shown during a seek swipe; starting at -1 means the first computed
     * value always differs and updates the bar, labels and direction icon.
     */
    private int lastProgress = -1;

    public ImmersionListVideoPlayer(Context context) {
        super(context);
    }

    public ImmersionListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);

        this.audioManager = ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE));
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Window and its attributes are only obtained when the context is an Activity; the
        // brightness swipe, gesture-down and full-screen methods read these fields.
        if (getContext() instanceof Activity) {
            window = ((Activity) getContext()).getWindow();
            windowAttributes = window.getAttributes();
            // screenBrightness may be -1, meaning the window does not override the system level;
            // onGestureDown replaces that value before it is used.
            currentBrightness = windowAttributes.screenBrightness;
        }

        brightnessProgress = ((ProgressBar) findViewById(R.id.biu_progress_brightness));
        volumeProgress = ((ProgressBar) findViewById(R.id.biu_progress_volume));
        brightnessOverlay = findViewById(R.id.biu_full_screen_brightness);
        brightnessOverlay.setVisibility(GONE);
        volumeOverlay = findViewById(R.id.biu_full_screen_volume);
        volumeOverlay.setVisibility(GONE);
        topGradientView = findViewById(R.id.biu_view_full_screen_state_bg);
        shadowView = findViewById(R.id.biu_view_full_screen_progress_text);
        totalTimeView2 = (TextView) findViewById(R.id.biu_full_screen_total_time);
        playedTimeView2 = (TextView) findViewById(R.id.biu_full_screen_played_time);

        gestureListener = new VideoGestureListener(this);
        gestureDetector = new GestureDetector(context, gestureListener);
        // With long press on, GestureDetector stops reporting scrolls after a held finger triggers
        // it, so disabling it keeps slow swipes working.
        gestureDetector.setIsLongpressEnabled(false);
        gestureListener.setGestureCallback(this);
    }

    @Override
    protected void delayHideThumb() {
        super.delayHideThumb();
        muteTipView.setVisibility(View.GONE);
    }

    @Override
    protected void setThumbVisible(boolean isVisible) {
        super.setThumbVisible(isVisible);
        if (muteButton != null) {
            muteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean setupCover(String imageUrl, String title, String key, Object... objects) {
        // The extra setup runs only when the parent accepts the cover; the result is returned
        // unchanged either way.
        boolean hasWatch = super.setupCover(imageUrl, title, key, objects);
        if (hasWatch) {
            // Installs the surface touch listener that drives tap and seek handling.
            resetLoadingAnimation();
            hideSeekIndicator();
            showLoading();
            if (thumbImage != null) {
                thumbImage.setBackgroundColor(getContext().getResources().getColor(R.color.biu_immersion_video_item_bg));
            }
            if (rootLayout != null) {
                rootLayout.setBackgroundColor(getContext().getResources().getColor(R.color.biu_immersion_video_item_bg));
            }

            // Copies the parent's total time so the full-screen pair reads as played/total.
            totalTimeView2.setText("/" + totalTimeView.getText());
        }
        return hasWatch;
    }

    @Override
    public void onVideoStart() {
        super.onVideoStart();
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
    }

    @Override
    public void onError(int what, int extra, Exception e) {
        super.onError(what, extra, e);
        hideSeekIndicator();
    }

    /**
     * Installs the touch listener on the surface container. On lift, a horizontal movement above
     * touchSlop that beats the vertical movement commits the seek, unless a brightness or volume
     * swipe ran: down at (100,200) and up at (160,210) gives 60 against 10, so it seeks. Only
     * horizontal distance is tested against the slop, so a lift under 10 px sideways takes the tap
     * branch whatever the vertical distance. A tap while playing hides the controls if the
     * progress bar shows, otherwise shows them and reports the click with the adapter position.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void resetLoadingAnimation() {
        if (surfaceContainer != null) {
            surfaceContainer.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownX = event.getX();
                            touchDownY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            // Cleared before the tap or seek handling, so updatePlaybackUi can
                            // hide the top gradient and shadow again.
                            isDragging = false;
                            float currentX = event.getX();
                            float currentY = event.getY();
                            float absDistanceX = currentX - touchDownX;
                            Logger.verbose("ImmersionListVideoPlayer", "absDistanceX = [%s]", absDistanceX);

                            if (Math.abs(absDistanceX) > touchSlop) {
                                if (Math.abs(absDistanceX) > Math.abs(currentY - touchDownY)) {
                                    if (!isGesturing) {
                                        seekToGesturePosition(event);
                                    }
                                }
                            } else {
                                if (currentState == STATE_PLAYING) {
                                    if (progressBar.isShown()) {
                                        post(hideControlsRunnable);
                                    } else {
                                        updatePlaybackUi(false, false,true, false, false);
                                        if (clickListener != null) {
                                            clickListener.onVideoClick(holder.getAdapterPos(), screenType);
                                        }
                                    }
                                }
                            }
                            // Both swipe overlays are hidden on every lift, whichever branch ran.
                            if (brightnessOverlay != null) {
                                brightnessOverlay.setVisibility(GONE);
                            }
                            if (volumeOverlay != null) {
                                volumeOverlay.setVisibility(GONE);
                            }
                            break;
                    }
                    // Every event, down and up included, also reaches the detector; its result is
                    // returned, which decides whether later events of the same touch are delivered
                    // here.
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }
    }

    @Override
    public void cancelPlay3() {
        super.cancelPlay3();
        hideSeekIndicator();
    }

    /**
     * The play-state icon doubles as the seek direction indicator, so hiding it ends any visible
     * seek feedback.
     */
    protected void hideSeekIndicator() {
        if (playStateIcon != null) {
            playStateIcon.setVisibility(GONE);
        }
    }

    private void showLoading() {
        if (muteButton != null) {
            muteButton.setVisibility(GONE);
        }
    }

    /**
     * New brightness is the baseline plus the upward distance since the down event as a fraction
     * of the bar height. Example: height 400, baseline 0.5, finger moved up 100 px gives 0.75,
     * shown as 75; values are clamped to 0 and 1 before being written to the window.
     */
    @Override
    public void onBrightnessGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        if (screenType == SCREEN_FULLSCREEN) {
            isGesturing = true;
            Logger.debug("ImmersionListVideoPlayer", "onBrightnessGesture: old = [%s]", currentBrightness);
            // Falls back to the view height while the bar is not laid out, avoiding division by a
            // zero height.
            int brightnessHeight = brightnessProgress.getHeight() > 0 ? brightnessProgress.getHeight() : getHeight();
            float newBrightness = (e1.getY() - e2.getY()) / brightnessHeight + currentBrightness;
            Logger.debug("ImmersionListVideoPlayer", "onBrightnessGesture: new = [%s]", newBrightness);
            if (newBrightness < 0) {
                newBrightness = 0f;
            } else if (newBrightness > 1) {
                newBrightness = 1f;
            }
            windowAttributes.screenBrightness = newBrightness;
            window.setAttributes(windowAttributes);
            final int value = (int) (newBrightness / Float.valueOf(maxBrightness) * 100);
            if (brightnessOverlay != null && brightnessProgress != null) {
                if (!brightnessOverlay.isShown()) {
                    brightnessOverlay.setVisibility(VISIBLE);
                }
                brightnessProgress.setProgress(value);
            }
        }
    }

    /**
     * Volume changes by one step per singleVolume pixels of upward movement from originalVolume.
     * Example: height 300 and maximum 15 give 20 px per step, so moving up 60 px from volume 5
     * sets 8, shown as 53.
     */
    @Override
    public void onVolumeGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        if (screenType == SCREEN_FULLSCREEN) {
            isGesturing = true;
            Logger.debug("ImmersionListVideoPlayer", "onVolumeGesture: oldVolume = [%s]", originalVolume);
            // Maximum is read again on each move instead of relying on the value from initViews.
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volumeHeight = volumeProgress.getHeight() > 0 ? volumeProgress.getHeight() : getHeight();
            // Integer division; the floor of 1 keeps the divisor non-zero when the height is
            // smaller than the maximum volume.
            int singleVolume = Math.max(1, volumeHeight / maxVolume);
            int newVolume = (int) ((e1.getY() - e2.getY()) / singleVolume + originalVolume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_PLAY_SOUND);
            Logger.debug("ImmersionListVideoPlayer", "onVolumeGesture: value = [%s]", singleVolume);
            Logger.debug("ImmersionListVideoPlayer", "onVolumeGesture: newVolume = [%s]", newVolume);
            final int value = (int) (newVolume / Float.valueOf(maxVolume) * 100);
            if (volumeOverlay != null && volumeProgress != null) {
                if (!volumeOverlay.isShown()) {
                    volumeOverlay.setVisibility(VISIBLE);
                }
                volumeProgress.setProgress(value);
            }
        }
    }


    /**
     * Maps horizontal drag distance, as a fraction of the view width, onto the duration and adds
     * it to seekStartPosition. Example: width 1000, duration 60000, start 10000, drag 250 px right
     * gives 25000. Results are clamped to the duration going forward and to 0 going back. No
     * update happens while buffering, and without playStateIcon the target stays at the previous
     * seekPosition.
     */
    @Override
    public void onProgressGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        if (screenType == SCREEN_FULLSCREEN) {
            if (currentState == STATE_PLAYING_BUFFERING_START) {
                return;
            }
            isDragging = true;
            float distance = e2.getX() - e1.getX();
            int newProgress = seekPosition;
            if (playStateIcon != null) {
                if (distance > 0) {
                    newProgress = (int) ((distance / Float.valueOf(getMeasuredWidth())) * (getDuration())) + seekStartPosition;
                    if (newProgress > getDuration()) {
                        newProgress = getDuration();
                    }
                    seekPosition = newProgress;
                } else {
                    newProgress = (int) ((distance / Float.valueOf(getMeasuredWidth())) * (getDuration())) + seekStartPosition;
                    if (newProgress < 0) {
                        newProgress = 0;
                    }
                    seekPosition = newProgress;
                }
                playStateIcon.setVisibility(VISIBLE);
                if (topGradientView != null) {
                    if (!topGradientView.isShown()) {
                        topGradientView.setVisibility(VISIBLE);
                    }
                }
                if (shadowView != null) {
                    if (!shadowView.isShown()) {
                        shadowView.setVisibility(VISIBLE);
                    }
                }
            }
            if (progressBar != null) {
                // Percentage of duration; the bar, time labels and icon change only when it
                // differs from the last shown value, and the icon points forward if it rose and
                // back if it fell.
                final int progressbarValue = (int) (newProgress / Float.valueOf(getDuration()) * 100);
                Logger.debug("ImmersionListVideoPlayer", "progressbarValue = [%s], newProgress = [%s], oldProgressValue = [%s]", progressbarValue, newProgress, lastProgress);
                if (progressbarValue != lastProgress) {
                    progressBar.setProgress(progressbarValue);
                    if (playedTimeView2 != null) {
                        String currentTime = TimeUtils.formatTime(newProgress);
                        playedTimeView2.setText(currentTime);
                        playedTimeView.setText(currentTime);
                    }
                    if (progressbarValue > lastProgress) {
                        playStateIcon.setImageResource(R.drawable.biu_video_next);
                    } else {
                        playStateIcon.setImageResource(R.drawable.biu_video_back);
                    }
                }
                lastProgress = progressbarValue;
            }
        }
    }

    @Override
    public void onSingleTapGesture(MotionEvent e) {

    }

    @Override
    public void onDoubleTapGesture(MotionEvent e) {

    }

    /**
     * Captures the baselines that the following swipe callbacks measure from, and clears
     * isGesturing so a new horizontal swipe can seek.
     */
    @Override
    public void onGestureDown(MotionEvent e) {

        if (screenType == SCREEN_FULLSCREEN) {
            isGesturing = false;
            seekStartPosition = feedsItem.getPlayedPosition();
            originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            currentBrightness = windowAttributes.screenBrightness;
            if (currentBrightness == -1.0f) { //默认值 未设置值
                // The system brightness is scaled from 0 to 255 onto the window's 0 to 1 range.
                currentBrightness = DeviceUtils.getScreenBrightness(getContext()) / 255f;
            }
        }
    }

    /**
     * Seeks the shared media player to seekPosition and updates the bar; if paused, playback is
     * restarted and the UI set to playing. Any exception is swallowed and printed only when debug
     * logging is on, and the controls are hidden afterwards in both cases.
     */
    public void seekToGesturePosition(MotionEvent event) {
        if (screenType == SCREEN_FULLSCREEN && seekPosition >= 0) {
            try {
                PlayerManager.getInstance().mediaPlayer.seekTo(seekPosition);
                if (progressBar != null) {
                    int progressValue = (int) (seekPosition / Float.valueOf(getDuration()) * 100);
                    Logger.info("ImmersionListVideoPlayer", "progressbarValue = [%s], newProgress = [%s]", progressValue, seekPosition);
                    progressBar.setProgress(progressValue);
                }
                if (currentState == STATE_PAUSE) {
                    if (currentState == STATE_PAUSE) {
                        PlayerManager.getInstance().mediaPlayer.start();
                    }
                    playStateIcon.setImageResource(R.drawable.biu_icon_pause);
                    setUiWithStateAndScreen(STATE_PLAYING);
                }
            } catch (Exception e) {
                if (Logger.debugEnabled) {
                    e.printStackTrace();
                }
            }
            updatePlaybackUi(false, false,false, false, false);
        }
    }

    /**
     * The bottom gradient is shown when any flag is true; the top gradient and shadow are hidden
     * only when all flags are false and no seek swipe is in progress, so they stay visible during
     * a drag.
     */
    @Override
    protected void updatePlaybackUi(boolean recover, boolean dismiss, boolean keepGradient, boolean keepTitle, boolean keepTips) {
        super.updatePlaybackUi(recover, dismiss, keepGradient, keepTitle, keepTips);
        boolean show = recover || dismiss || keepGradient || keepTitle || keepTips;
        bottomGradientView.setVisibility(show ? VISIBLE : INVISIBLE);

        if (!show && !isDragging) {
            if (topGradientView != null) {
                if (topGradientView.isShown()) {
                    topGradientView.setVisibility(GONE);
                }
            }
            if (shadowView != null) {
                if (shadowView.isShown()) {
                    shadowView.setVisibility(GONE);
                }
            }
        }

    }

    @Override
    protected void enterFullScreen() {
        // originalWindowAttributes is set only here, so exitFullScreen depends on this having run
        // first.
        originalWindowAttributes = window.getAttributes();
        originalBrightness = originalWindowAttributes.screenBrightness;
        super.enterFullScreen();
    }

    @Override
    protected void exitFullScreen() {

        originalWindowAttributes.screenBrightness = originalBrightness;
        window.setAttributes(originalWindowAttributes);
        super.exitFullScreen();
    }

}
