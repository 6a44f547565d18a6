/*
 * Draws three translucent circles behind its children. Each grows from half to 1.2 times the view
 * size while fading out, repeating every 3 seconds. The ripples are staggered by a third of the
 * cycle, so once all are running a new one starts every second. A single AnimatorSet holds all
 * nine animators. Starting shows the ripples and plays the set, and stopping ends it and hides
 * them.
 */
package workout.fitness.training.abs.loseweight.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 按钮背后向外扩散的波纹
 */
public class RippleBackground extends RelativeLayout {
    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AnimatorSet animatorSet;
    private View[] rippleViews = new View[RIPPLE_COUNT];

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#55ffffff"));
        animatorSet = new AnimatorSet();
        // Three animators per ripple: scaleX, scaleY and alpha.
        ObjectAnimator[] animators = new ObjectAnimator[RIPPLE_COUNT * 3];
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            View ripple = new View(context) {
                @Override
                protected void onDraw(Canvas canvas) {
                    // Each ripple fills the layout, so before scaling the circle's radius is half
                    // the layout's shorter side.
                    float radius = Math.min(getWidth(), getHeight()) / 2f;
                    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
                }
            };
            ripple.setVisibility(INVISIBLE);
            // Index 0 places each ripple beneath the views already in the layout.
            addView(ripple, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rippleViews[i] = ripple;
            // The delays are 0, 1000 and 2000 ms for the three ripples.
            long delay = i * DURATION / RIPPLE_COUNT;
            animators[i * 3] = repeat(ObjectAnimator.ofFloat(ripple, "scaleX", 0.5f, 1.2f), delay);
            animators[i * 3 + 1] = repeat(ObjectAnimator.ofFloat(ripple, "scaleY", 0.5f, 1.2f), delay);
            animators[i * 3 + 2] = repeat(ObjectAnimator.ofFloat(ripple, "alpha", 1f, 0f), delay);
        }
        animatorSet.playTogether(animators);
    }

    private static ObjectAnimator repeat(ObjectAnimator animator, long delay) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // The start delay applies only before the first run. Later repeats follow back to back.
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(delay);
        animator.setDuration(DURATION);
        return animator;
    }

    public void startRippleAnimation() {
        // The guard keeps a second call from restarting the cycle.
        if (!animatorSet.isRunning()) {
            for (View ripple : rippleViews) {
                ripple.setVisibility(VISIBLE);
            }
            animatorSet.start();
        }
    }

    public void stopRippleAnimation() {
        animatorSet.end();
        for (View ripple : rippleViews) {
            ripple.setVisibility(INVISIBLE);
        }
    }
}
