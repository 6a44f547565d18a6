/*
 * Rotates views about their center. It provides an endless spin, a 180-degree turn forward or
 * back, and a way to clear these. startSpin and the half-turn helpers use view animations, which
 * only change how the view is drawn. createSpinAnimator instead returns a property animator that
 * changes the view's rotation value itself.
 */
package com.daltedex.veeu.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class RotationAnimations {

    public static void startSpin(View view) {
        if (view != null) {
            RotateAnimation rotate;
            // Pivot values of 0.5 relative to the view itself put the pivot at its center. At 800
            // ms per turn with a linear interpolator, the spin speed stays constant at 450 degrees
            // per second.
            rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(800);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            view.setAnimation(rotate);
            view.startAnimation(rotate);
        }
    }

    /**
     * clearAnimation ends any running view animation. setRotation(0) also resets the rotation
     * property, which view animations never change but an ObjectAnimator does.
     */
    public static void stopSpin(View view) {
        if (view != null) {
            view.setRotation(0);
            view.clearAnimation();
        }
    }

    /**
     * Returned unstarted: the caller must call start and later cancel it. RESTART jumps from 360
     * back to 0, the same visible angle, so each new turn begins without a visible jump.
     */
    public static ObjectAnimator createSpinAnimator(View view) {
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
        rotateAnimator.setDuration(800);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        return rotateAnimator;
    }

    public static void rotateForward(View view) {
        if (view != null) {
            RotateAnimation rotate;
            rotate = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(300);
            rotate.setRepeatCount(0);
            rotate.setInterpolator(new LinearInterpolator());
            // fillAfter keeps the view drawn at 180 degrees after the 300 ms run ends, while its
            // real rotation property stays 0.
            rotate.setFillAfter(true);
            view.setAnimation(rotate);
            view.startAnimation(rotate);
        }
    }

    /**
     * Always starts from 180 degrees, whatever angle is drawn now. It is the reverse of
     * rotateForward.
     */
    public static void rotateBackward(View view) {
        if (view != null) {
            RotateAnimation rotate;
            rotate = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(300);
            rotate.setRepeatCount(0);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setFillAfter(true);
            view.setAnimation(rotate);
            view.startAnimation(rotate);
        }
    }

}
