/*
 * Playback controls for the ball timer, plus a hook for ball-index events.
 */
package com.daltedex.veeu.main.community.christmas;

public interface BallPlayer {
    void start();

    void setIndexListener(ChristmasBallTimer.BallListener listener);

    void pause();

    void resume();

    void stop();
}
