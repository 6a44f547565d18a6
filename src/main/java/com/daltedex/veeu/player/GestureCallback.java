/*
 * Receives brightness, volume, seek and tap gestures. Only the brightness and volume calls must be
 * implemented; the others default to forwarding or to doing nothing, and onDoubleTapGesture and
 * onLongPress have empty defaults with no second name.
 */
package com.daltedex.veeu.player;

import android.view.MotionEvent;

/**
 * Gestures on a full screen player (sent by VideoGestureListener). Each call falls through to its other name.
 */
public interface GestureCallback {
    void onBrightnessGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onVolumeGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    /**
     * Forwards to onProgressGesture, so a listener may override either one; overriding
     * onSeekGesture itself stops onProgressGesture from being called.
     */
    default void onSeekGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        onProgressGesture(e1, e2, distanceX, distanceY);
    }

    default void onProgressGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    }

    /**
     * Same forwarding as above: onGestureStart goes to onGestureDown, and onSingleTap goes to
     * onSingleTapGesture.
     */
    default void onGestureStart(MotionEvent e) {
        onGestureDown(e);
    }

    default void onGestureDown(MotionEvent e) {
    }

    default void onSingleTap(MotionEvent e) {
        onSingleTapGesture(e);
    }

    default void onSingleTapGesture(MotionEvent e) {
    }

    default void onDoubleTapGesture(MotionEvent e) {
    }

    default void onLongPress(MotionEvent e) {
    }
}
