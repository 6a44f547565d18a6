package com.daltedex.veeu.player;

/**
 * Clicks on a video of an immersive list. Each call falls through to the next name, so a listener may take a
 * "next" click as onNextClick, onClickNext or onItemClick.
 */
public interface VideoItemClickListener extends PlaybackStateListener {
    default void onNextClick(int position) {
        onClickNext(position);
    }

    default void onClickNext(int position) {
        onItemClick(position);
    }

    default void onVideoClick(int position, int screen) {
        onItemClick(position);
    }

    default void onItemClick(int position) {
    }

    default void onItemSelected(int type) {
    }
}
