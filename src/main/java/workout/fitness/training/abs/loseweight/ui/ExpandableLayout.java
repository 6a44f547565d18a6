/*
 * Frame layout whose measured height is its content height times an expansion fraction between 0
 * and 1, which toggle animates over 300 ms. State moves through expanding or collapsing to
 * expanded or collapsed. Each animation frame updates the fraction, visibility and layout, and
 * reports the fraction and state to the listener. It starts collapsed with fraction 0.
 */
package workout.fitness.training.abs.loseweight.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 可展开/收起的布局，展开程度 0..1 随动画变化
 */
public class ExpandableLayout extends FrameLayout {
    public static final int STATE_COLLAPSED = 0;
    public static final int STATE_COLLAPSING = 1;
    public static final int STATE_EXPANDING = 2;
    public static final int STATE_EXPANDED = 3;

    private float expansion;
    private int state = STATE_COLLAPSED;
    private ValueAnimator animator;
    private ExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured at full size first, then only the height is scaled. Example: 200
        // px of content at 0.5 gives 100 px.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }

    public boolean isExpanded() {
        // An expansion still in progress counts as expanded, so toggling while expanding
        // collapses.
        return state == STATE_EXPANDING || state == STATE_EXPANDED;
    }

    public void toggle() {
        animateTo(isExpanded() ? 0f : 1f);
    }

    private void animateTo(final float target) {
        if (animator != null) {
            animator.cancel();
        }
        // The animation starts from the current fraction, so reversing mid-animation continues
        // from there instead of jumping.
        state = target > expansion ? STATE_EXPANDING : STATE_COLLAPSING;
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // The final state is set before setExpansion, so the listener's last call sees
                // expanded or collapsed.
                if (value == target) {
                    state = target == 0f ? STATE_COLLAPSED : STATE_EXPANDED;
                }
                setExpansion(value);
            }
        });
        animator.start();
    }

    private void setExpansion(float expansion) {
        this.expansion = expansion;
        // At 0 the view is GONE.
        setVisibility(expansion == 0f ? GONE : VISIBLE);
        if (listener != null) {
            listener.onExpansionUpdate(expansion, state);
        }
        requestLayout();
    }

    public void setOnExpansionUpdateListener(ExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public interface ExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }
}
