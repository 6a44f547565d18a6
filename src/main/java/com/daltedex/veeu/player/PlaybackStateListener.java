package com.daltedex.veeu.player;

/**
 * Told the new state of a player (see VideoPlayer.STATE_*); shared by VideoPlayerCallback and VideoItemClickListener.
 */
public interface PlaybackStateListener {
    default void onStateChanged(int state) {
    }
}
