/*
 * Runs show and hide animations on Android views and applies the wanted visibility only when the
 * animation ends. Each view carries two tags: the target visibility, written before every
 * animation, and a Boolean claim. Calls made with forTheFirstOne false check the claim so they
 * skip a view that is already being animated. Show uses the decelerate interpolator and hide the
 * accelerate one, both set through applyAnimationParams. ViewAnimationListener applies the stored
 * visibility and drops the claim at the end, and the create methods return alpha fades already
 * started.
 */
package com.daltedex.business.func.rate;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.daltedex.business.R;

public class AnimationHelper {

    /**
     * Tag keys for the per-view state: a claim marker, and the visibility to apply once the
     * animation ends.
     */
    private static final int animationControllerTagKey = R.id.key_animation_controller_view;
    private static final int visibleControllerTagKey = R.id.key_visible_controller_view;

    private static final Boolean trueValue = Boolean.TRUE;

    /**
     * Show and hide pass these; their values 1 and 2 equal accelerateAltType and
     * decelerateAltType, so they pick those cases in applyAnimationParams, while noneType, -1,
     * matches no case.
     */
    public final int accelerateType = 1;
    public final int decelerateType = 2;
    public final int noneType = -1;

    // interpolator types handled by applyAnimationParams
    public final int linearType = 0;
    public final int accelerateAltType = 1;
    public final int decelerateAltType = 2;
    public final int accelerateDecelerateType = 3;
    public final int bounceType = 4;
    public final int overshootType = 5;
    public final int anticipateType = 6;
    public final int anticipateOvershootType = 7;

    public AnimationHelper() {
    }

    /**
     * Attached to every started animation; clearing the claim on end lets the next call with
     * forTheFirstOne false animate the view again.
     */
    private static class ViewAnimationListener implements Animation.AnimationListener {
        private View view;

        public ViewAnimationListener(View v) {
            this.view = v;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            restoreVisibility(this.view);
            this.view.setTag(animationControllerTagKey, null);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Maps a type code to an interpolator, then sets timing; for example 2 gives
     * DecelerateInterpolator(2.0f). Codes with no case, such as -1, keep the animation's current
     * interpolator but still get duration and offset.
     */
    private void applyAnimationParams(Animation ani, int predefine, long duration, long offset) {
        switch (predefine) {
            case accelerateAltType:
                ani.setInterpolator(new AccelerateInterpolator(2.0f));
                break;
            case accelerateDecelerateType:
                ani.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            case bounceType:
                ani.setInterpolator(new BounceInterpolator());
                break;
            case decelerateAltType:
                ani.setInterpolator(new DecelerateInterpolator(2.0f));
                break;
            case linearType:
                ani.setInterpolator(new LinearInterpolator());
                break;
            case overshootType:
                ani.setInterpolator(new OvershootInterpolator());
                break;
            case anticipateType:
                ani.setInterpolator(new AnticipateInterpolator());
                break;
            case anticipateOvershootType:
                ani.setInterpolator(new AnticipateOvershootInterpolator());
                break;
            default:
        }
        ani.setDuration(duration);
        ani.setStartOffset(offset);
    }

    public void showWithAnimation(View view, Animation ani, long duration, long offset) {
        showWithAnimation(view, ani, duration, offset, true);
    }

    public void showWithAnimation(View view, Animation ani, long duration, long offset, boolean forTheFirstOne) {
        // markVisibility has already stored VISIBLE as the end state, even when it returns true
        // and the animation is skipped.
        if (!markVisibility(view, View.VISIBLE, forTheFirstOne)) {
            // Cancels whatever animation the view is running before the new one starts.
            view.clearAnimation();
            applyAnimationParams(ani, decelerateType, duration, offset);
            ani.setAnimationListener(new ViewAnimationListener(view));
            view.startAnimation(ani);
        }
    }

    public void hideWithAnimation(View view, Animation ani, long duration, long offset) {
        hideWithAnimation(view, ani, duration, offset, true);
    }

    private void hideWithAnimation(View view, Animation ani, long duration, long offset, boolean forTheFirstOne) {
        if (!markVisibility(view, View.GONE, forTheFirstOne)) {
            view.clearAnimation();
            applyAnimationParams(ani, accelerateType, duration, offset);
            ani.setAnimationListener(new ViewAnimationListener(view));
            view.startAnimation(ani);
        }
    }

    /**
     * Applies the stored target; a missing tag, a non-Integer, or any value other than VISIBLE,
     * INVISIBLE or GONE leaves the view as it is.
     */
    private static void restoreVisibility(View v) {
        Object visibilityObj = v.getTag(visibleControllerTagKey);
        if (visibilityObj != null) {
            if (visibilityObj instanceof Integer) {
                int visibility = (Integer) visibilityObj;
                if (visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE) {
                    v.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * Returns the fade already started, so callers can still change its repeat count; setting a
     * new listener replaces ViewAnimationListener and with it the visibility update at the end.
     */
    public Animation createFadeIn(View view, long duration, long offset) {
        AlphaAnimation ani = new AlphaAnimation(0, 1);
        showWithAnimation(view, ani, duration, offset);
        return ani;
    }

    public Animation createFadeOut(View view, long duration, long offset) {
        AlphaAnimation ani = new AlphaAnimation(1, 0);
        hideWithAnimation(view, ani, duration, offset);
        return ani;
    }

    /**
     * Stores the target visibility, then decides whether to skip. With forTheFirstOne true it
     * returns false. Otherwise a Boolean claim already on the view is returned as is, so TRUE
     * skips; with no claim it stores TRUE and returns false, so the first caller animates and
     * later ones skip until the animation ends.
     */
    private static boolean markVisibility(View view, int visibility, boolean forTheFirstOne) {
        view.setTag(visibleControllerTagKey, visibility);
        if (!forTheFirstOne) {
            Object tag = view.getTag(animationControllerTagKey);
            if (tag != null && tag instanceof Boolean) {
                return (Boolean)tag;
            } else {
                view.setTag(animationControllerTagKey, trueValue);
            }
        }
        return false;
    }
}
