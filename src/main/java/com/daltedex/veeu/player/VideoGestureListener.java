/*
 * Forwards the touch callbacks of a GestureDetector to an optional GestureCallback and gives each
 * drag one fixed kind. onDown clears the mode, the first onScroll of the touch picks it, and every
 * later scroll of that touch goes to the same callback method. Without a callback, taps, presses
 * and drags are not passed on.
 */
package com.daltedex.veeu.player;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on a player into its gestures: a horizontal drag seeks, a vertical drag changes the brightness on
 * the left half and the volume on the right half.
 */
public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final int NONE = 0;
    private static final int SEEK = 1;
    private static final int BRIGHTNESS = 2;
    private static final int VOLUME = 3;

    private final View player;
    private GestureCallback callback;
    private int mode = NONE;

    public VideoGestureListener(View player) {
        this.player = player;
    }

    public void setGestureCallback(GestureCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        mode = NONE;
        if (callback != null) {
            callback.onGestureStart(e);
        }
        // Returning true claims the touch, which GestureDetector needs in order to go on
        // delivering the scrolls and taps that follow it.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Without a callback or a start event the scroll is not consumed and the mode stays
        // unchosen.
        if (callback == null || e1 == null) {
            return false;
        }
        if (mode == NONE) {
            // A drag moving at least as far across as up or down counts as seeking, so an exact
            // diagonal seeks. Otherwise the side of the start point decides: on a 1080-pixel-wide
            // view, a drag starting at x = 300 changes brightness and one starting at x = 700
            // changes volume.
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                mode = SEEK;
            } else if (e1.getX() < player.getWidth() / 2f) {
                mode = BRIGHTNESS;
            } else {
                mode = VOLUME;
            }
        }
        if (mode == SEEK) {
            callback.onSeekGesture(e1, e2, distanceX, distanceY);
        } else if (mode == BRIGHTNESS) {
            callback.onBrightnessGesture(e1, e2, distanceX, distanceY);
        } else {
            callback.onVolumeGesture(e1, e2, distanceX, distanceY);
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (callback != null) {
            callback.onSingleTap(e);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (callback != null) {
            callback.onDoubleTapGesture(e);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (callback != null) {
            callback.onLongPress(e);
        }
    }
}
