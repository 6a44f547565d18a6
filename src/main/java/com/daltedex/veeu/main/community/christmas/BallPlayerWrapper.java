/*
 * Bridges video player events to the shared ChristmasBallTimer, so the ball countdown runs only
 * while playback runs: play start starts the timer, pause and resume are passed through, and
 * release stops it. Every other player callback is left empty. The timer's index events go to the
 * listener given to the constructor.
 */
package com.daltedex.veeu.main.community.christmas;

import com.daltedex.veeu.player.PlayerListener;

public class BallPlayerWrapper implements PlayerListener {
    private BallPlayer player;

    public BallPlayerWrapper(ChristmasBallTimer.BallListener listener) {
        // The timer is a singleton, so every wrapper drives the same timer instance.
        player = ChristmasBallTimer.getInstance();
        player.setIndexListener(listener);
    }

    @Override
    public void onPlayPrepare(String title) {
    }

    @Override
    public void onPlayPrepared() {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingEnd() {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onPlayStart() {
        player.start();
    }

    @Override
    public void onPlayComplete() {

    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void onPlayError(String type, String url) {

    }

    @Override
    public void onPlayEvent(String type, String url) {

    }

    @Override
    public void onPlayPause() {
        player.pause();
    }

    @Override
    public void onPlayRelease() {

    }

    @Override
    public void onPlayResume() {
        player.resume();
    }

    /**
     * Not part of PlayerListener; the owner must call it to stop the timer, as
     * BallPopupController.release does.
     */
    public void release() {
        player.stop();
    }
}
