/*
 * Drives the video player shown in the comments view. It binds the layout's views in init, loads
 * the post's first cover image into the thumbnail through Glide, and maps each player state to
 * icons, controls and thumbnail visibility. Playback goes through the shared PlayerManager media
 * player, and lifecycle events are forwarded with the item's adapter position to an optional
 * VideoPlayerCallback. A pause request that comes before the first frame is rendered is recorded
 * and replayed from onInfo once that frame arrives. Each progress report saves the played position
 * on the video item, and startPlayback seeks back to it.
 */
package com.daltedex.veeu.player;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.TimeUtils;

import java.util.List;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 评论区
 */
public class CommentsVideoPlayer extends VideoPlayer {

    private String tag = this.getClass().getSimpleName();

    public ViewGroup textureViewContainer;

    protected ViewGroup fullscreenErrorContainer;

    public ImageView playStateIcon;
    protected ImageView immersivePlayStateIcon;
    private FrameLayout playerParentView;
    protected Target thumbTarget;
    private ImageView thumbView;

    protected View videoLayoutRoot;
    protected View bottomGradientView;
    private TextView totalTimeView;
    private TextView playedTimeView;
    private SeekBar bottomProgressBar;
    private ImageView backButton;

    protected String coverUrl;
    protected String videoKey;

    protected View immersiveProgressView;

    private VideoItemClickListener itemClickListener;

    public VideoPlayerCallback callbackListener;

    /**
     * Becomes true only when onInfo reports the first rendered frame, and is cleared again on the
     * normal, completed and error states; until then pausePlay4 defers instead of pausing.
     */
    protected boolean allowPause;
    /**
     * Marks a pause request that could not run yet; onInfo replays it after the first frame, and
     * resumePlay or a reset to normal, completed or error clears it.
     */
    private boolean backgroundRunning;

    /**
     * Holds the Glide thumbnail request that delayHideThumb paused once the video became visible.
     */
    protected Request thumbRequest;
    private Context context;
    protected Animation loadingAnimation;
    protected boolean seeking = false;
    /**
     * Last progress value passed to setProgressAndTime, kept even while seeking suppresses the
     * on-screen update.
     */
    protected int progress;

    public ImageView getThumbView() {
        return thumbView;
    }

    public CommentsVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentsVideoPlayer(Context context) {
        super(context);
    }

    @Override
    public void setVideoPlayerCallbackListener(VideoPlayerCallback callbackListener) {
        this.callbackListener = callbackListener;
    }


    public void setVideoItemClickListener(VideoItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Several methods below read videoItem without a null check, so the item should be set before
     * playback and its callbacks start.
     */
    public void setVideoItem(VeeuVideoItem video, String videoKey) {
        super.videoItem = video;
        this.videoKey = videoKey;
    }

    @Override
    public void pausePlay4() {
        Logger.debug(tag, "XXXXX_____ plan to pause");
        // A second pause while already paused does nothing.
        if (currentState == STATE_PAUSE) {
            return;
        }

        Logger.info(getClass().getSimpleName(), "pausePlay() mCurrentState = [%s], mAllowPause =[%s]", currentState, allowPause);
        // Example: a pause arriving in the preparing state before the first frame has allowPause
        // false, so it only sets backgroundRunning and returns; the real pause happens later from
        // onInfo.
        if ((currentState != STATE_PLAYING && currentState != STATE_PREPARING) || !allowPause) {
            Logger.debug(tag, "XXXXX_____ run into background!");
            backgroundRunning = true;
            return;
        }
        try {
            Logger.debug(tag, "XXXXX_____ truly to pause");
            // The media player is paused first, then the UI is moved to the pause state and
            // resumeBlocked is cleared so a later resumePlay can restart it.
            PlayerManager.getInstance().mediaPlayer.pause();
            setUiWithStateAndScreen(STATE_PAUSE);
            resumeBlocked = false;
            super.pausePlay4();
        } catch (Exception e) {
            // Failures of the shared media player are swallowed and only printed in debug builds,
            // leaving the state unchanged.
            if (Logger.DEBUG) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public void resumePlay() {
        // Any deferred pause is dropped, because the user now wants playback to continue.
        backgroundRunning = false;
        Logger.debug(tag, "XXXXX_____ resume play");
        // Resuming only restarts the shared player from a real pause; a blocked resume or any
        // other state is ignored.
        if (resumeBlocked) {
            return;
        }
        if (currentState != STATE_PAUSE) {
            return;
        }
        PlayerManager.getInstance().mediaPlayer.start();
        setUiWithStateAndScreen(STATE_PLAYING);
        super.resumePlay();
    }

    /**
     * Runs four seconds after showControls(true) unless cancelled; it hides the centre icon only
     * while playing or preparing, so a replay icon after completion stays visible.
     */
    protected Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (playStateIcon.getVisibility() == View.VISIBLE && (currentState == STATE_PLAYING || currentState == STATE_PREPARING)) {
                playStateIcon.setVisibility(View.INVISIBLE);
            }
            bottomGradientView.setVisibility(View.GONE);
            showControls(false);
        }
    };

    /**
     * The 100 ms delay lets the state settle; the thumbnail is hidden only if playback is still
     * running or buffering by then, and a still-running cover load is paused so it cannot redraw
     * over the video.
     */
    protected void delayHideThumb() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentState == STATE_PLAYING || currentState == STATE_PLAYING_BUFFERING_START) {
                    Logger.debug(tag, "delayHideThumb");
                    showThumb(false);
                    if (thumbTarget != null && thumbTarget.getRequest().isRunning()) {
                        thumbRequest = thumbTarget.getRequest();
                        thumbRequest.pause();
                    }
                }
            }
        }, 100);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        Logger.debug(tag, "onInfo " + what + " " + extra + ", mAllowPause=" + allowPause + ", mBgRunning=" + backgroundRunning);
        // canHideThumb is an inherited flag; a reset to the normal state clears it.
        if (canHideThumb) {
            delayHideThumb();
        }
        // 3: first frame rendered
        if (what == 3) {
            Logger.debug(tag, "XXXXX_____ render once");
            allowPause = true;
            if (backgroundRunning) {
                pausePlay4();
            }
        }
    }


    /**
     * Showing the thumbnail also cancels the scheduled control hide and hides the controls, so
     * they never sit over the cover image.
     */
    protected void showThumb(boolean show) {
        if (show) {
            playStateIcon.removeCallbacks(hideControlsRunnable);
            showControls(false);
        }
        Logger.debug(tag, hashCode() + " thumb " + show);
        thumbView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public ViewGroup getTextureViewContainer() {
        return textureViewContainer;
    }

    /**
     * Every lookup expects the layout from getLayoutId to contain these ids; the seek bar, icons,
     * back button and error container report back to this player as listener.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        this.context = context;
        playerParentView = findViewById(R.id.player_parent_view);
        videoLayoutRoot = findViewById(R.id.video_layout_root);
        thumbView = findViewById(R.id.thumb);
        bottomGradientView = findViewById(R.id.video_list_bottom_grident_view);
        totalTimeView = findViewById(R.id.total_time);
        playedTimeView = findViewById(R.id.played_time);
        bottomProgressBar = findViewById(R.id.bottom_progressbar);

        bottomProgressBar.setOnSeekBarChangeListener(this);
        playStateIcon = findViewById(R.id.play_state_icon);
        playStateIcon.setOnClickListener(this);
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.biu_load_waiting);

        textureViewContainer = findViewById(R.id.surface_container);

        backButton = findViewById(R.id.video_player_back);
        backButton.setOnClickListener(this);

        fullscreenErrorContainer = findViewById(R.id.veeu_fullscreen_immersion_error_container);
        fullscreenErrorContainer.setOnClickListener(this);

        immersivePlayStateIcon = findViewById(R.id.veeu_immersive_play_state_icon);
        immersivePlayStateIcon.setOnClickListener(this);

        immersiveProgressView = findViewById(R.id.ll_immersive_progress);
        immersiveProgressView.setVisibility(View.GONE);

        // Surface touches feed onTouch, which toggles the immersive controls.
        textureViewContainer.setOnTouchListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_comment_video_player;
    }

    public void resetProgressView() {
        resetProgress();
    }

    @Override
    protected void resetProgress() {
        super.resetProgress();
        bottomProgressBar.setProgress(0);
        bottomProgressBar.setSecondaryProgress(0);
    }

    @Override
    public boolean setUpVideo(String url, String title, String bucket, Object... objects) {
        // The cover is loaded only when the base setup succeeds.
        boolean isSuc = super.setUpVideo(url, title, bucket, objects);
        if (isSuc) {
            List<String> cover_img_urls = videoItem.getPostBean().getCover_img_urls();
            // With no cover URLs, coverUrl keeps whatever value it already held, so an earlier
            // cover may be loaded.
            if (cover_img_urls != null && cover_img_urls.size() > 0) {
                coverUrl = cover_img_urls.get(0);
            }
            if (coverUrl != null) {
                int place = getContext().getResources().getColor(R.color.biu_immersion_video_item_bg);
                // Both callbacks return false, so Glide still handles errors and sets the image
                // itself.
                RequestListener listener = new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean
                            isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                };

                // The target is kept so delayHideThumb can later pause its request; a flat
                // background-color drawable shows until the image arrives.
                thumbTarget = Glide.with(this.context).load(coverUrl).placeholder(new ColorDrawable(place)).listener(listener).into
                        (getThumbView());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both views are tagged as label#itemTag#state with the current state number before the
        // click is handled.
        startButton.setTag(String.format("%s#%s#%s", getResources().getString(R.string.video_player_start_tv), itemTag, String.valueOf
                (currentState)));
        playStateIcon.setTag(String.format("%s#%s#%s", getResources().getString(R.string.video_player_state_icon_iv),
                itemTag, String.valueOf(currentState)));

        // The three playback controls all go through togglePlay; any other view is handled by the
        // base class.
        if (id == R.id.play_state_icon) {
            togglePlay();
        } else if (id == R.id.veeu_fullscreen_immersion_error_container) {
            togglePlay();
        } else if (id == R.id.veeu_immersive_play_state_icon) {
            togglePlay();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void togglePlay() {
        // After completion the UI is put back to normal first, so the start button click sees a
        // normal state instead of a completed one.
        if (currentState == STATE_AUTO_COMPLETE) {
            setUiWithStateAndScreen(STATE_NORMAL);
        }
        startButton.performClick();
    }

    private void setBackButtonVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaving the screen stops playback through cancelPlay4, and the method returns false in every
     * case.
     */
    @Override
    public boolean onBackPress() {
        Logger.debug(tag, "backPress(mCurrentScreen = [%s])", currentScreen);
        cancelPlay4();
        return false;
    }

    @Override
    public void cancelPlay4() {
        Logger.warn(tag, "cancelPlay() share url = [%s]", videoItem.getPostBean().getShare_url());

        // The cover is shown and progress reset before every player is released, so no stale frame
        // or bar stays on screen.
        showThumb(true);
        resetProgress();
        VideoPlayer.releaseAllVideos();
    }

    @Override
    public void onPlayCompleted() {
        // The error overlay is hidden before the base completion handling runs.
        fullscreenErrorContainer.setVisibility(GONE);
        super.onPlayCompleted();
        if (callbackListener != null) {
            callbackListener.onPlayCompleted(videoItem.getAdapterPos());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap on the video surface toggles the controls: visible ones are hidden,
                    // hidden ones are shown and start their four-second timer.
                    if (immersiveProgressView.isShown()) {
                        showControls(false);
                    } else {
                        showControls(true);
                    }
                    break;
            }
        } else if (id == R.id.bottom_progressbar) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    break;
                case MotionEvent.ACTION_UP:

                    break;
            }
        }
        return super.onTouch(v, event);
    }

    protected void showControls(boolean show) {
        // Any earlier hide is cancelled first, so the four-second timer restarts from each call
        // instead of piling up.
        immersiveProgressView.removeCallbacks(hideControlsRunnable);
        immersiveProgressView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        setBackButtonVisible(show);
        if (show) {
            immersiveProgressView.postDelayed(hideControlsRunnable, 4000L);
        }
    }

    // At most one flag may be set; when none is, only the pending thumb hide runs.
    @Override
    protected void updatePlayStateIcon(boolean isBuffering, boolean isError, boolean isPlaying, boolean isPause, boolean isCompleteError) {
        // Counts the set flags to check the at-most-one rule.
        int stateCnt = 0;
        if (isBuffering) {
            stateCnt += 1;
        }
        if (isError) {
            stateCnt += 1;
        }
        if (isPlaying) {
            stateCnt += 1;
        }
        if (isPause) {
            stateCnt += 1;
        }
        if (isCompleteError) {
            stateCnt += 1;
        }
        if (stateCnt > 1) {
            throw new IllegalArgumentException("At most 1 true.");
        }

        if (!isBuffering && !isError && !isPlaying && !isPause && !isCompleteError) {
            if (canHideThumb) {
                delayHideThumb();
            }
            return;
        }
        // The error flag changes no icons; setUiWithStateAndScreen passes it for the normal state.
        if (isError) {
            return;
        }

        // Playing shows the controls and a pause glyph on the small icon; pausing shows a play
        // glyph; completion or error shows the replay icon in the centre.
        if (isPlaying) {
            playStateIcon.setVisibility(View.GONE);
            showControls(true);
            immersivePlayStateIcon.setImageResource(R.drawable.veeu_immersive_pause_small_white);
        } else if (isPause) {
            playStateIcon.setVisibility(View.GONE);
            immersivePlayStateIcon.setImageResource(R.drawable.veeu_immersive_play_small_white);
        } else if (isCompleteError) {
            playStateIcon.setVisibility(View.VISIBLE);
            playStateIcon.setImageResource(R.drawable.biu_icon_replay);
        }
    }


    @Override
    public void setUiWithStateAndScreen(int state) {
        Logger.debug(tag, hashCode() + " state " + currentState + " -> " + state);
        // The new state is stored before the icon update and before the base call.
        currentState = state;

        switch (currentState) {
            case STATE_NORMAL:
                // Returning to normal clears the first-frame and thumbnail flags and any deferred
                // pause, so the next playback must render a frame again before it can be paused.
                allowPause = false;
                canHideThumb = false;
                backgroundRunning = false;
                updatePlayStateIcon(false, true, false, false, false);
                break;
            case STATE_PREPARING:
                updatePlayStateIcon(true, false, false, false, false);
                break;
            case STATE_PLAYING:
                updatePlayStateIcon(false, false, true, false, false);
                break;
            case STATE_PAUSE:
                updatePlayStateIcon(false, false, false, true, false);
                break;
            // Completion and error take the same complete-error icon path, both showing the replay
            // icon.
            case STATE_AUTO_COMPLETE:
                allowPause = false;
                backgroundRunning = false;
                updatePlayStateIcon(false, false, false, false, true);
                break;
            case STATE_ERROR:
                allowPause = false;
                backgroundRunning = false;
                updatePlayStateIcon(false, false, false, false, true);
                break;
        }
        super.setUiWithStateAndScreen(state);
    }

    @Override
    public void startPlayback() {
        // Listeners hear about the start before the shared player is reset and prepared.
        if (callbackListener != null) {
            callbackListener.onStartPlayback(videoItem.getAdapterPos(), currentScreen);
        }
        resetProgress();
        PlayerManager.getInstance().resetPlayer();
        super.startPlayback();
        Logger.debug(tag, "prepare play pos:" + videoItem.getAdapterPos());
        totalTimeView.setText(TimeUtils.formatDuration(getDuration()));

        // A saved position above zero resumes the video from there.
        if (videoItem.getPlayedPosition() > 0) {
            try {
                Logger.debug(tag, "mPlayedPosition = " + videoItem.getPlayedPosition());
                PlayerManager.getInstance().mediaPlayer.seekTo(videoItem.getPlayedPosition());
            } catch (IllegalStateException e) {
                if (Logger.DEBUG) {
                    ThrowableExtension.printStackTrace(e);
                }
            } finally {
                // The saved position is cleared even if seeking throws, so a failed seek is not
                // tried again on the next start.
                videoItem.setPlayedPosition(0);
            }
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onReset() {
        super.onReset();
        if (callbackListener != null) {
            callbackListener.onReset(videoItem.getAdapterPos(), currentScreen);
        }
        // A completed player keeps its completed state, and with it the replay icon.
        if (currentState != STATE_AUTO_COMPLETE) {
            setUiWithStateAndScreen(STATE_NORMAL);
        }
        resetProgressView();
        // The thumbnail is hidden after the reset and the saved position is cleared, so the next
        // start begins from zero.
        showThumb(false);
        videoItem.setPlayedPosition(0);
    }

    @Override
    public void onPlayStart() {
        if (callbackListener != null) {
            callbackListener.onPlayStart(videoItem.getAdapterPos(), currentScreen);
        }
        super.onPlayStart();
    }

    @Override
    public void onError(int what, int extra, Exception e) {
        if (callbackListener != null) {
            callbackListener.onError(videoItem.getAdapterPos(), currentScreen);
        }
        super.onError(what, extra, e);
    }

    @Override
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        this.progress = progress;
        // The current time is saved on every report so startPlayback can seek back to it later.
        videoItem.setPlayedPosition(currentTime);
        // While seeking is true the labels and bar are left alone; zero values also leave the bar
        // at its last value instead of clearing it.
        if (!seeking) {
            playedTimeView.setText(TimeUtils.formatTime(currentTime));
            if (progress != 0) {
                bottomProgressBar.setProgress(progress);
            }
            if (secProgress != 0) {
                bottomProgressBar.setSecondaryProgress(secProgress);
            }
        }
    }

    /**
     * Always returns -1, whatever item the player shows; lifecycle callbacks use
     * videoItem.getAdapterPos() instead.
     */
    @Override
    public int getAdapterPosition() {
        return -1;
    }
}
