/*
 * Launches a staggered stream of seven copies of one image that fly from a start point toward an
 * end point inside a given container, each fading in, growing and sliding along a curved path.
 * create builds the image views and one FlyingBall per view; start first chains the balls so that
 * each one launches the next when its x position passes a shared cutoff, then launches the first.
 * Only the last ball's end is reported to the FinishListener, so the caller hears about completion
 * once, after the whole stream. cancel stops whichever balls are still moving.
 */
package com.daltedex.veeu.main.community.christmas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class BallFlightAnimator {
    /**
     * Filled by create through setBalls; in launch order, so index 0 flies first and the last
     * index reports completion.
     */
    private List<FlyingBall> balls;
    private FinishListener listener;
    private float startX;
    private float endX;

    public static BallFlightAnimator create(Context context, int srcRes, ViewGroup container,
                                            float big, float startX, float startY, float endX, float endY, FinishListener finishListener) {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Half of 15dp in pixels, used to pull the landing point up and left; with density 2 it is
        // 15 px, so an end of (300, 500) becomes (285, 485). The balls themselves are 35dp square.
        float size = 15 * dm.density / 2;

        float finalX = endX - size;
        float finalY = endY - size;

        // The animator keeps the unshifted startX and endX because the launch cutoff is computed
        // from them, while each ball flies to the shifted finalX and finalY.
        BallFlightAnimator animatorEntity = new BallFlightAnimator(startX, endX, finishListener);
        List<FlyingBall> balls = new ArrayList<>();

        // Every ball starts at the same point with alpha 0, so it stays invisible until its own
        // animation fades it in; all seven are added to the container at once, not when they
        // launch.
        for (int i = 0; i < 7; i++) {
            ImageView ball = new ImageView(context);
            ball.setLayoutParams(new RelativeLayout.LayoutParams((int) (35 * dm.density), (int) (35 * dm.density)));
            ball.setImageResource(srcRes);
            ball.setX(startX);
            ball.setY(startY);
            ball.setAlpha(0);
            container.addView(ball);

            // fromRight is true when the end lies left of the start, which tells each ball in
            // which direction its x value crosses the cutoff.
            FlyingBall flying = new FlyingBall(ball, big, startX, startY, finalX, finalY, endX < startX);
            balls.add(flying);
        }

        animatorEntity.setBalls(balls);
        return animatorEntity;
    }

    private void setBalls(List<FlyingBall> balls) {
        this.balls = balls;
    }

    private BallFlightAnimator(float startX, float endX, FinishListener finishListener) {
        listener = finishListener;
        this.startX = startX;
        this.endX = endX;
    }

    /**
     * linkAnimations must run before the first ball starts, or the first ball would pass the
     * cutoff with no listener and the rest would never launch.
     */
    public void start() {
        linkAnimations();
        balls.get(0).start();
    }

    private void linkAnimations() {

        int size = balls.size();
        // One size-th of the way from startX to endX; with startX 540, endX 900 and seven balls
        // the cutoff is 540 + 360 / 7, about 591.4. Every ball shares this same cutoff.
        float cutoff = (endX - startX) / size + startX;

        // Ball i launches ball i + 1, so the last ball gets no midpoint listener and the stream
        // advances only while earlier balls keep moving.
        for (int i = 0; i < size - 1; i++) {
            final FlyingBall ball = balls.get(i);
            final FlyingBall child = balls.get(i + 1);
            ball.setMidpointListener(cutoff, new FlyingBall.MidpointListener() {
                @Override
                public void onMidpoint() {
                    child.start();
                }
            });
        }

        // Only the last ball carries the end listener; a null caller listener is tolerated here.
        balls.get(size - 1).setEndListener(new FinishListener() {
            @Override
            public void onComplete() {
                if (listener != null) listener.onComplete();
            }
        });
    }

    /**
     * Only balls whose horizontal animator is running are cancelled; balls not yet launched stay
     * idle because only a predecessor's crossing would have started them.
     */
    public void cancel() {
        for (int i = 0; i < balls.size(); i++) {
            FlyingBall ball = balls.get(i);
            if (ball.isMoving()) {
                ball.cancel();
            }
        }
    }

    public interface FinishListener {
        void onComplete();
    }

    /**
     * One view's fade, scale, horizontal and vertical animations, all played together for 600 ms.
     */
    private static class FlyingBall {
        /**
         * The x position that fires the midpoint listener, set by setMidpointListener.
         */
        private float threshold;
        private FinishListener endListener;
        private MidpointListener midpointListener;
        /**
         * Set on the first frame past the threshold, so the midpoint listener fires at most once
         * per ball.
         */
        private boolean passed;
        private AnimatorSet animatorSet = new AnimatorSet();
        private ValueAnimator moveAnimator;
        private boolean fromRight;

        public FlyingBall(final ImageView view, final float scale, float startX, float startY, float endX, float endY, boolean fromRight) {
            // Duration set on the set applies to every child animator, so all four run exactly 600
            // ms.
            animatorSet.setDuration(600);
            this.fromRight = fromRight;

            // Horizontal motion is linear while the vertical motion decelerates, which bends the
            // straight line into a curve.
            moveAnimator = ValueAnimator.ofFloat(startX, endX);
            moveAnimator.setInterpolator(new LinearInterpolator());
            moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    view.setX(value);

                    // Strict comparisons: if the cutoff equals the start x, as when startX equals
                    // endX, no frame passes it and the next ball never launches.
                    if (FlyingBall.this.fromRight && !passed && value < threshold) {
                        passed = true;
                        if (midpointListener != null) midpointListener.onMidpoint();
                    } else if (!FlyingBall.this.fromRight && !passed && value > threshold) {
                        passed = true;
                        if (midpointListener != null) midpointListener.onMidpoint();
                    }
                }
            });

            moveAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The view is hidden once the horizontal move ends but stays a child of the
                    // container.
                    view.setVisibility(View.GONE);
                    if (endListener != null) endListener.onComplete();

                }
            });

            // DecelerateInterpolator covers most of the vertical distance early, so the ball drops
            // quickly and then drifts sideways toward the target.
            ValueAnimator vertical = ValueAnimator.ofFloat(startY, endY);
            vertical.setInterpolator(new DecelerateInterpolator());
            vertical.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    view.setY(value);
                }
            });

            // Grows from natural size to the caller's scale factor, easing out like the vertical
            // motion.
            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1f, scale);
            scaleAnimator.setInterpolator(new DecelerateInterpolator());
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setScaleX((Float) animation.getAnimatedValue());
                    view.setScaleY((Float) animation.getAnimatedValue());
                }
            });

            ValueAnimator opacityAnimator = ValueAnimator.ofFloat(0f, 1f);
            opacityAnimator.setInterpolator(new LinearInterpolator());
            opacityAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setAlpha((float) animation.getAnimatedValue());
                }
            });

            animatorSet.playTogether(moveAnimator, vertical, scaleAnimator, opacityAnimator);
        }

        public void start() {
            animatorSet.start();
        }

        public void cancel() {
            animatorSet.cancel();
        }

        public void setEndListener(FinishListener endListener) {
            this.endListener = endListener;
        }

        public void setMidpointListener(float x, MidpointListener listener) {
            this.midpointListener = listener;
            this.threshold = x;
        }

        /**
         * Reports only the horizontal animator, which runs for the same 600 ms as the whole set.
         */
        public boolean isMoving() {
            return moveAnimator.isRunning();
        }

        interface MidpointListener {
            void onMidpoint();
        }
    }
}
