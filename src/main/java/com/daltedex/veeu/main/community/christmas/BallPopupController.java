/*
 * Runs the on-screen ball collection flow, with each piece (tree icon, ball icon, card and flight
 * overlay) added as its own WindowManager window over the activity. Progress lives in
 * FeedsPreferences under first_christmas_ball, current_ball_index, is_ball_shown and
 * has_receive_coin. The timer callback set up in the constructor shows the ball for each index it
 * reports; tapping that ball, or the first ball on first launch with no tap, dims the activity and
 * shows a card that scales and turns into card art. Closing the card restores the dim and flies
 * copies of the ball toward the tree, and the flight's end removes the overlay and shakes the
 * tree. release cancels the flight, pending shakes and the timer link.
 */
package com.daltedex.veeu.main.community.christmas;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.TaskFeedbackBean;
import com.daltedex.veeu.popup.PopupAdLauncher;
import com.daltedex.veeu.reward.TaskManagerService;
import com.daltedex.veeu.sdk_wrap.R;

public class BallPopupController {
    private Handler handler;
    private BallFlightAnimator ballAnimator;
    private BallPopupListener popupListener;
    private ViewGroup container;
    private WindowManager windowManager;
    private ImageView treeImage;
    private Activity activity;
    /**
     * Pixel size of the default display, read once in the constructor and used for ball slots and
     * the flight's start point.
     */
    private int screenWidth, screenHeight;
    private boolean firstTime;
    /**
     * Set by a ball tap; the delayed shake checks it so a tapped ball is not shaken.
     */
    private boolean tapped;

    private BallPlayerWrapper player;
    /**
     * Index of the ball being handled, shared by the layout params, the card images and the
     * flight; it must stay within 0..5 to index the drawable arrays.
     */
    private int ballIndex;

    /**
     * Six ball images by index; cardDrawables is parallel, so the same index gives the card
     * revealed for that ball.
     */
    private int[] ballDrawables = new int[]{
            R.drawable.veeu_icon_ball_one, R.drawable.veeu_icon_ball_two,
            R.drawable.veeu_icon_ball_three, R.drawable.veeu_icon_ball_four,
            R.drawable.veeu_icon_ball_five, R.drawable.veeu_icon_ball_six
    };

    private int[] cardDrawables = new int[]{
            R.drawable.veeu_icon_card_one, R.drawable.veeu_icon_card_two,
            R.drawable.veeu_icon_card_three, R.drawable.veeu_icon_card_four,
            R.drawable.veeu_icon_card_five, R.drawable.veeu_icon_card_six
    };

    private int[] xTargets = null;
    private int[] yTargets = null;

    /**
     * Called once the last flying ball lands: the overlay is removed only if it is still attached,
     * then the listener is told, then the tree shakes twice (one repeat of a 1000 ms swing).
     */
    private BallFlightAnimator.FinishListener finishListener = new BallFlightAnimator.FinishListener() {
        @Override
        public void onComplete() {
            if (container != null && container.isShown()) {
                container.removeAllViews();
                windowManager.removeViewImmediate(container);
            }
            popupListener.onCardAnimationEnd();
            shakeView(treeImage, 1, 1000);
        }
    };

    public void start() {
        // On first launch the first ball is shown at once; afterwards the ball at the saved index
        // is shown again only while is_ball_shown is set.
        firstTime = FeedsPreferences.getInstance().getBoolean("first_christmas_ball", true);
        if (firstTime) {
            showFirstBall();
        } else {
            if (FeedsPreferences.getInstance().getBoolean("is_ball_shown", false)) {
                int ballIndex = FeedsPreferences.getInstance().getInt("current_ball_index", 0);
                showBall(ballIndex);
            }
        }
    }

    public BallPopupController(final Activity activity, BallPopupListener listener) {
        this.activity = activity;
        this.popupListener = listener;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The screen is split into sevenths; with a height of 1400 px each is 200 px, giving slot
        // y offsets 0, 200, 600, 1000, 400 and 800, where slots 4 and 5 sit on the right edge.
        int iconHeight = screenHeight / 7;
        xTargets = new int[]{0, 0, 0, 0, screenWidth, screenWidth};
        yTargets = new int[]{0, iconHeight, iconHeight * 3, iconHeight * 5, iconHeight * 2, iconHeight * 4};

        // Main-looper handler for the delayed ball shake; release clears its queue.
        handler = new Handler(Looper.getMainLooper());
        // The timer reports the index of the ball to reveal next.
        player = new BallPlayerWrapper(new ChristmasBallTimer.BallListener() {
            @Override
            public void onBallComplete(int index) {
                if (!activity.isFinishing()) {
                    showBall(index);
                } else {
                    //避免在页面即将销毁时展示圣诞球
                    FeedsPreferences.getInstance().putBoolean("is_ball_shown", false);
                }
            }
        });
        // Registering with the SDK lets video playback drive the ball timer; release unregisters
        // it.
        VeeuSdk.addPlayerListener(player);
    }

    /**
     * Must run before any card is closed, because the close handler reads treeImage's screen
     * position as the flight target and the finish listener shakes it.
     */
    public void showTree() {
        treeImage = new ImageView(activity);
        treeImage.setImageResource(R.drawable.veeu_icon_christmas_tree);
        windowManager.addView(treeImage, createTreeLayoutParams());
        treeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users open the collection screen; otherwise a popup is launched
                // through PopupAdLauncher.
                if (VeeuApiService.isLogIn()) {
                    Intent intent = new Intent(activity, ChristmasTreeDetailActivity.class);
                    activity.startActivity(intent);
                } else {
                    PopupAdLauncher.launchPopup(activity, 1011);
                }
            }
        });
    }

    /**
     * Bottom-right corner window sized to the tree image; FLAG_NOT_FOCUSABLE keeps key input with
     * the activity, and FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen.
     */
    private WindowManager.LayoutParams createTreeLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * Reads ballIndex, so it must be set first; an index outside 0..5 would overflow yTargets.
     */
    private WindowManager.LayoutParams createBallLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With RIGHT gravity the window's x counts from the right edge, so leaving x at 0 pins
        // balls 4 and 5 to the right edge and the rest to the left edge.
        if (ballIndex == 4 || ballIndex == 5) {   //in the right column
            params.gravity = Gravity.TOP | Gravity.RIGHT;
        } else {
            params.gravity = Gravity.TOP | Gravity.LEFT;
        }
        params.y = yTargets[ballIndex];
        return params;
    }

    /**
     * Full-screen window used for the card and for the flight overlay.
     */
    private WindowManager.LayoutParams createFullScreenLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return params;
    }


    private void showFirstBall() {
        ballIndex = 0;
        FeedsPreferences.getInstance().putInt("current_ball_index", ballIndex);
        // The first-time flag is cleared before anything is shown, so the first ball is never
        // offered again even if the rest of this method fails.
        FeedsPreferences.getInstance().putBoolean("first_christmas_ball", false);
        final View ballView = LayoutInflater.from(activity).inflate(R.layout.fragment_popup_ball_layout, null);
        ImageView ballImage = ((ImageView) ballView.findViewById(R.id.iv_ball));
        ballImage.setImageResource(ballDrawables[ballIndex]);

        // The coin task is committed only when logged in; has_receive_coin records the outcome,
        // and the collection screen retries the claim when it is false.
        if (VeeuApiService.isLogIn()) {
            TaskManagerService.getInstance().commitTask(activity, "christmas_present_01",
                    new TaskManagerService.CommitCallback() {
                        @Override
                        public void onSuccess2(TaskFeedbackBean feedbackBean) {
                            FeedsPreferences.getInstance().putBoolean("has_receive_coin", true);
                        }

                        @Override
                        public void onFailure2(int statusCode, String reason) {
                            FeedsPreferences.getInstance().putBoolean("has_receive_coin", false);
                        }
                    }, true);
        } else {
            FeedsPreferences.getInstance().putBoolean("has_receive_coin", false);
        }
        // ballView was never added to a window, so dismissBall skips removing it and goes straight
        // to the card.
        dismissBall(ballView);
    }


    private void showBall(int index) {
        ballIndex = index;
        // Indexes above 5 are ignored, so after the sixth ball nothing more is shown; the index is
        // saved before the ball appears.
        if (ballIndex <= 5) {
            FeedsPreferences.getInstance().putInt("current_ball_index", ballIndex);
            final View ballView = LayoutInflater.from(activity).inflate(R.layout.fragment_popup_ball_layout, null);
            ImageView ballImage = ((ImageView) ballView.findViewById(R.id.iv_ball));
            ballImage.setImageResource(ballDrawables[ballIndex]);
            ballImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tapped = true;
                    dismissBall(ballView);
                }
            });
            windowManager.addView(ballView, createBallLayoutParams());

            // After 10 s an untapped ball swings 11 times (ten repeats of 500 ms), about 5.5 s in
            // all.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!tapped) {
                        shakeView(ballView, 10, 500);
                    }
                }
            }, 10000); // shake after 10 seconds
        }
    }

    private void dismissBall(View ballView) {
        // Removal only when attached, which covers the first ball that never was.
        if (ballView.isShown()) {
            windowManager.removeViewImmediate(ballView);
        }
        FeedsPreferences.getInstance().putBoolean("is_ball_shown", false);
        popupListener.onBallDismissed();
        // Dims the activity's own window, not the overlay windows, to 40% opacity while the card
        // is up.
        setWindowAlpha((float) 0.4);

        showCard();
    }

    /**
     * The card starts with the ball's image; flipCard switches it to the matching card art when
     * its scale animation ends.
     */
    private void showCard() {
        final View cardView = LayoutInflater.from(activity).inflate(R.layout.fragment_popup_card_layout, null);

        final ImageView yellowImage = (ImageView) cardView.findViewById(R.id.iv_yellow_image);
        final ImageView ballImage = (ImageView) cardView.findViewById(R.id.iv_ball_image);
        ballImage.setImageResource(ballDrawables[ballIndex]);

        final ImageView closeButton = (ImageView) cardView.findViewById(R.id.iv_pop_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yellowImage.setVisibility(View.GONE);
                // Switched back to the ball image because the flight that follows flies copies of
                // the ball, not the card.
                ballImage.setImageResource(ballDrawables[ballIndex]);
                closeButton.setVisibility(View.GONE);
                setWindowAlpha((float) 1.0);
                if (cardView.isShown()) {
                    windowManager.removeViewImmediate(cardView);
                }

                // One container is reused for every flight; the finish listener detaches it, so it
                // can be added again for the next card.
                if (container == null) {
                    container = new RelativeLayout(activity);
                }
                windowManager.addView(container, createFullScreenLayoutParams());

                int[] location = new int[2];
                treeImage.getLocationOnScreen(location);
                // Flight starts at the screen centre (integer halves of the pixel size) and lands
                // on the tree's top-left screen corner, with the balls growing to 1.2x.
                ballAnimator = BallFlightAnimator.create(activity, ballDrawables[ballIndex], container, 1.2f, screenWidth / 2,
                        screenHeight / 2, location[0], location[1], finishListener);

                ballAnimator.start();
            }
        });
        windowManager.addView(cardView, createFullScreenLayoutParams());

        flipCard(cardView, ballImage, closeButton);
    }

    /**
     * Scales the card 1 to 2 to 1 over 1750 ms; only scaleX carries the listener because both axes
     * run together in one set and end at the same time.
     */
    private void flipCard(final View cardView, final ImageView cardImage, final ImageView closeButton) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(cardView, "scaleX",
                new float[]{1f, 2f, 1f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(cardView, "scaleY",
                new float[]{1f, 2f, 1f});
        scaleX.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The close button appears only after the card art is revealed, so the flight
                // cannot start mid-animation.
                cardImage.setImageResource(cardDrawables[ballIndex]);
                closeButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        AnimatorSet cardAnimator = new AnimatorSet();
        cardAnimator.playTogether(scaleX, scaleY);
        cardAnimator.setDuration(1750);
        cardAnimator.start();
    }

    /**
     * Rotates 0, -30, 30, 0 degrees per run; the animation plays repeat + 1 times, so a repeat of
     * 1 with 1000 ms lasts 2 s.
     */
    private void shakeView(View shakeView, int repeat, long duration) {
        ObjectAnimator imageAnimator = ObjectAnimator.ofFloat(shakeView, "rotation",
                new float[]{0, -30, 30, 0});
        imageAnimator.setDuration(duration);
        imageAnimator.setRepeatCount(repeat);
        imageAnimator.start();
    }

    private void setWindowAlpha(float alpha) {
        // Changes the activity window's own alpha, which dims the screen behind the overlay
        // windows.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Order: stop the flight, detach its overlay if attached, drop pending shakes, then stop the
     * timer and unregister from the SDK so no later ball event reaches this controller.
     */
    public void release() {
        if (ballAnimator != null) {
            ballAnimator.cancel();
        }
        if (container != null && container.isShown()) {
            container.removeAllViews();
            windowManager.removeViewImmediate(container);
        }
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            VeeuSdk.removePlayerListener(player);
        }
    }

    public interface BallPopupListener {
        void onBallDismissed();

        void onCardAnimationEnd();
    }
}
