/*
 * Full-screen guide screen that plays the frames in gifFrames on an ImageView and closes on the
 * first completed touch. onCreate inflates the layout and starts playback. onTouchEvent stores the
 * press point and, on release, reports a swipe or a click depending on vertical travel, then
 * closes. finish stops the player, drops the view reference and sends a local
 * INTENT_ACTION_EXIT_GUIDE_DIALOG broadcast before closing with the dismiss animation.
 */
package com.daltedex.veeu.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.FrameAnimation;
import com.daltedex.veeu.util.Logger;

public class FeedsSwipeGuideDialog extends VeeuActivity{

    private FrameAnimation.Player gifController;
    private ImageView gifRootView;

    private float downX;
    private float downY;
    /**
     * Vertical travel in touch-coordinate pixels above which a release counts as a swipe. Example:
     * down y=100, up y=125 gives 25 > 20, so swipe; up y=115 gives 15, so click. Horizontal travel
     * is never compared.
     */
    private float swipeThreshold = 20f;

    private int[] gifFrames = {
            R.drawable.veeu_gif_swipe_guide_00,
            R.drawable.veeu_gif_swipe_guide_01,
            R.drawable.veeu_gif_swipe_guide_02,
            R.drawable.veeu_gif_swipe_guide_03,
            R.drawable.veeu_gif_swipe_guide_04,
            R.drawable.veeu_gif_swipe_guide_05,
            R.drawable.veeu_gif_swipe_guide_06,
            R.drawable.veeu_gif_swipe_guide_07,
            R.drawable.veeu_gif_swipe_guide_08,
            R.drawable.veeu_gif_swipe_guide_09,
            R.drawable.veeu_gif_swipe_guide_10,
            R.drawable.veeu_gif_swipe_guide_11
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the entry animation for the transition that opened this screen; the exit animation
        // is applied in finish.
        overridePendingTransition(R.anim.dialog_login_show, 0);

        setContentView(R.layout.dialog_swipe_guide);
        gifRootView = (ImageView) findViewById(R.id.img_gif_root);

        playGuide();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                final float upX = event.getX();
                final float upY = event.getY();
                // These are signed differences; only the vertical one is tested, after Math.abs.
                float absDistanceX = upX - downX;
                float absDistanceY = upY -downY;
                Logger.d("VeeuActivity", "absDistanceX = [%s]", absDistanceX);
                Logger.d("VeeuActivity", "absDistanceY = [%s]", absDistanceY);
                if ((Math.abs(absDistanceY) > swipeThreshold)) {
                    EventTracker.getInstance().reportSwipeMask(FeedsSwipeGuideDialog.class.getName(), System.currentTimeMillis());
                } else {
                    EventTracker.getInstance().reportClickMask(FeedsSwipeGuideDialog.class.getName(), System.currentTimeMillis());
                }

                // Every completed press closes the guide, whether it was reported as a swipe or a
                // click.
                this.finish();
                break;
            default:
                break;

        }
        return super.onTouchEvent(event);
    }

    private void playGuide() {
        FrameAnimation frameAnimation = FrameAnimation.getInstance(gifFrames, 12);
        gifController = frameAnimation.createPlayer(gifRootView);
        // The player may be absent; finish also guards against null before stopping it.
        if (gifController != null) {
            gifController.start();
        }
    }

    @Override
    public void finish() {
        if (gifController != null) {
            gifController.stop();
        }

        if (gifRootView != null) {
            gifRootView = null;
        }

        // Sent from every path that goes through finish, so local listeners learn the guide is
        // gone however it closed.
        LocalBroadcastManager.getInstance(VeeuSdk.getAppContext()).sendBroadcast(new Intent("INTENT_ACTION_EXIT_GUIDE_DIALOG"));

        super.finish();

        // Called after super.finish so the dismiss animation applies to this close.
        overridePendingTransition(0, R.anim.dialog_login_dismiss);
    }
}
