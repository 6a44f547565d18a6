/*
 * Lets a view that hosts a player react to playback events by overriding only the names it cares
 * about. Each default method forwards to another, so the events form chains that end in an empty
 * method. Start names end in onStartPreparing, prepared names in onPlaybackStarted, stop and
 * release names in onPlayerRelease, full-screen names in onFullScreenChanged, progress in
 * onTimeUpdate and buffering progress in onTimeUpdateDetail. An override in the middle of a chain
 * cuts it there unless it calls VideoPlayerCallback.super for that method, so the later names then
 * stop hearing the event.
 */
package com.daltedex.veeu.player;

/**
 * Playback events of one video player, given to whoever shows it (list, banner, immersive page, comments).
 * The player sends the first name of each event; every name falls through to the next one of the same event,
 * so a listener may take an event under any of its names. position = the item's adapter position,
 * screen = 0 normal, 1 full screen.
 */
public interface VideoPlayerCallback extends PlaybackStateListener {

    // ---- a video starts (preparing) ----
    default void onVisible(int position) {
        onStartPlay(position);
    }

    default void onPlayStart(int position, int screen) {
        // The screen value is dropped here, so a listener that needs it must override onPlayStart
        // itself rather than onStartPlay.
        onStartPlay(position);
    }

    default void onStartPlay(int position) {
        onStartPreparing(position);
    }

    default void onStartPreparing(int position) {
    }

    // ---- the video is prepared and plays ----
    default void onRestorePlayback(int position, int screen) {
        onPrepared(position, screen);
    }

    default void onStartPlayback(int position, int screen) {
        onPrepared(position, screen);
    }

    default void onPrepared(int position, int screen) {
        // Each onPrepared overload drops one argument, so onPrepared() only learns that an item is
        // ready, not which item or in which screen.
        onPrepared(position);
    }

    default void onPrepared(int position) {
        onPrepared();
    }

    default void onPrepared() {
        onPlaybackStarted();
    }

    default void onPlaybackStarted() {
    }

    /**
     * Nothing here forwards to onPlaying and it forwards nowhere, so a listener hears it only when
     * the player calls this exact name.
     */
    default void onPlaying(int position, int screen) {
    }

    // ---- paused / resumed ----
    default void onPause(int position, int screen) {
        // A pause reaches onPaused under either name, with position and screen kept.
        onPaused(position, screen);
    }

    default void onPaused(int position, int screen) {
    }

    default void onResumed(int position, int screen) {
    }

    // ---- buffering ----
    default void onBuffering(int position, int screen, boolean buffering) {
    }

    default void onBufferStart(int what, int extra) {
    }

    default void onSeekComplete(int progress, int currentTime) {
    }

    // ---- the video played to its end ----
    default void onPlayCompleted(int position) {
        // This event carries no screen, so it passes 0, the normal screen, on its way to
        // onCompleted.
        onAutoCompletion(position, 0);
    }

    default void onPlayStop(int position, int screen) {
        onAutoCompletion(position, screen);
    }

    default void onAutoCompletion(int position, int screen) {
        onCompleted(position, screen);
    }

    default void onCompleted(int position, int screen) {
    }

    // ---- the player let its video go (released) ----
    default void onReset(int position, int screen) {
        // Reset and restart both run the release chain: onCompletion, onPlayStopped, onStopped,
        // onRelease, onReleased and finally onPlayerRelease, with position and screen dropped once
        // onStopped calls onRelease.
        onCompletion(position, screen);
    }

    default void onPlayRestart(int position, int screen) {
        onCompletion(position, screen);
    }

    default void onCompletion(int position, int screen) {
        onPlayStopped(position, screen);
    }

    default void onPlayStopped(int position, int screen) {
        onStopped(position, screen);
    }

    default void onStopped(int position, int screen) {
        onRelease();
    }

    default void onRelease() {
        onReleased();
    }

    default void onReleased() {
        onPlayerRelease();
    }

    default void onPlayerRelease() {
    }

    // ---- error ----
    default void onPlayError(int position, int screen) {
        onError(position, screen);
    }

    default void onError(int position, int screen) {
    }

    // ---- full screen ----
    default void onFullScreen() {
        onEnterFullScreen();
    }

    default void onPreFullscreen() {
        onEnterFullScreen();
    }

    default void onEnterFullScreen() {
        // Entering full screen passes through onPlaybackReady before onFullScreenChanged, so an
        // override of onPlaybackReady catches all three enter names above it.
        onPlaybackReady();
    }

    default void onPlaybackReady() {
        onFullScreenChanged();
    }

    default void onExitFullScreen(int position, int screen, boolean completed) {
        onRestoreFromFullScreen(position, screen, completed);
    }

    default void onRestoreScreen(int position, int screen, boolean completed) {
        onRestoreFromFullScreen(position, screen, completed);
    }

    default void onRestoreFromFullScreen(int position, int screen, boolean completed) {
        // Leaving full screen goes through onRangeUpdated, which drops all three arguments;
        // entering and leaving end in the same argument-free onFullScreenChanged, so a listener
        // there cannot tell which way the screen changed.
        onRangeUpdated(position, screen, completed);
    }

    default void onRangeUpdated(int position, int screen, boolean completed) {
        onFullScreenChanged();
    }

    default void onFullScreenChanged() {
    }

    // ---- touches ----
    default void onControlsToggled(int position, int screen) {
        onTouchVideoPlayer(position, screen);
    }

    default void onTouchVideoPlayer(int position, int screen) {
    }

    default void onVisibilityChanged(int visibility, int percent, boolean fullScreen) {
    }

    // ---- progress: position, played ms, duration ms ----
    default void onProgress(int position, long current, long duration) {
        onChangePercent(position, current, duration);
    }

    default void onChangePercent(int position, long current, long duration) {
        onTimeUpdate(position, current, duration);
    }

    default void onTimeUpdate(int position, long current, long duration) {
    }

    /**
     * This int overload is a separate method and is not linked to the long-argument onProgress
     * chain.
     */
    default void onProgress(int progress, int duration) {
    }

    // ---- buffering progress: position, buffered percent, played ms, duration ms ----
    default void onBufferingUpdate(int position, long percent, long current, long duration) {
        onBufferUpdate(position, percent, current, duration);
    }

    default void onBufferUpdate(int position, long percent, long current, long duration) {
        onBuffer(position, percent, current, duration);
    }

    default void onBuffer(int position, long percent, long current, long duration) {
        onBufferProgress(position, percent, current, duration);
    }

    default void onBufferProgress(int position, long percent, long current, long duration) {
        onProgressUpdate(position, percent, current, duration);
    }

    default void onProgressUpdate(int position, long percent, long current, long duration) {
        // The buffered percent is narrowed to int here and duration fills both of the last two
        // slots. For percent 40, current 12000 and duration 60000, onTimeUpdateDetail receives
        // (40, 12000, 60000, 60000) as progress, preloadSize, allTime and remainTime.
        onProgressChanged((int) percent, current, duration, duration);
    }

    default void onProgressChanged(int percent, long current, long progress, long duration) {
        onPending(percent, current, progress, duration);
    }

    default void onPending(int percent, long current, long progress, long duration) {
        onTimeUpdateDetail(percent, current, progress, duration);
    }

    default void onTimeUpdateDetail(int progress, long preloadSize, long allTime, long remainTime) {
    }

    default void onBufferUpdate(int progress, int duration) {
    }

    // ---- list paging events of the immersive list ----
    default void onPageSelected(int position) {
    }

    /**
     * The range methods take a start and a count, or a from and a to position, and forward
     * nowhere, so each one must be overridden to be heard.
     */
    default void onRangeInserted(int positionStart, int count) {
    }

    default void onRangeRemoved(int positionStart, int count) {
    }

    default void onRangeChanged(int positionStart, int count) {
    }

    default void onRangeMoved(int fromPosition, int toPosition) {
    }

    default void onRangeSwapped(int fromPosition, int toPosition) {
    }
}
