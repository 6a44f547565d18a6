/*
 * A FrameLayout whose content the user drags up and down. The offset is stored as the negated
 * scrollY, so a positive offset draws the children lower. A drag is intercepted only when it is
 * mostly vertical, past the touch slop, and the panel is not EXPANDED; onTouchEvent then follows
 * the finger. On release the panel snaps to minOffset (EXPANDED), maxOffset (CLOSED) or the view
 * height (EXIT) with a 200 ms animation. Set the offsets through the setters before the first
 * touch. The listener gets every intermediate offset and a progress value that is 0 at minOffset
 * and 1 at maxOffset.
 */
package workout.fitness.training.abs.loseweight.ui.scrolllayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可上下拖动的面板：展开时内容顶部距离为 minOffset，收起时为 maxOffset，拖到 exitOffset 以下为退出
 */
public class ScrollLayout extends FrameLayout {

    public enum Status {
        EXPANDED, CLOSED, EXIT
    }

    private int minOffset;
    private int maxOffset;
    private int exitOffset;
    private boolean allowHorizontalScroll;
    /**
     * Starts as CLOSED whatever the content position is, and changes only in scrollToOffset.
     */
    private Status status = Status.CLOSED;
    private OnScrollChangedListener listener;
    /**
     * lastY is the y of the previous event and is the base for each move delta; downX and downY
     * hold the ACTION_DOWN point for the direction test.
     */
    private float lastY;
    private float downX;
    private float downY;
    /**
     * Converted to pixels for this device, and compared against the vertical distance since
     * ACTION_DOWN.
     */
    private final int touchSlop;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
    }

    public void setAllowHorizontalScroll(boolean allow) {
        this.allowHorizontalScroll = allow;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    public Status getCurrentStatus() {
        return status;
    }

    public void setToOpen() {
        scrollToOffset(minOffset, Status.EXPANDED);
    }

    public void setToClosed() {
        scrollToOffset(maxOffset, Status.CLOSED);
    }

    /**
     * Offset 300 corresponds to scrollTo(0, -300), which draws the children 300 px below the top.
     */
    private int currentOffset() {
        return -getScrollY();
    }

    private void moveTo(int offset) {
        scrollTo(0, -offset);
        if (listener != null) {
            listener.onChildScroll(offset);
            // Skips progress when both bounds are equal, to avoid dividing by zero. Example: min
            // 100, max 500, offset 300 gives 200 / 400 = 0.5.
            if (maxOffset != minOffset) {
                listener.onScrollProgressChanged((float) (offset - minOffset) / (maxOffset - minOffset));
            }
        }
    }

    /**
     * The status is set and onScrollFinished fires right after start(), not when the animation
     * ends. So during the 200 ms getCurrentStatus already reports the target.
     */
    private void scrollToOffset(int target, final Status targetStatus) {
        ValueAnimator animator = ValueAnimator.ofInt(currentOffset(), target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
        status = targetStatus;
        if (listener != null) {
            listener.onScrollFinished(targetStatus);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Horizontal drags are left to the children.
                if (!allowHorizontalScroll && dx > dy) {
                    return false;
                }
                // While EXPANDED, moves are never intercepted, so the children keep the gesture.
                return dy > touchSlop && dy > dx && status != Status.EXPANDED;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed the DOWN, so the move base must be reset here.
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's y delta to the current offset. The clamp is only from below at
                // minOffset, so the panel can be pulled past maxOffset toward the exit distance.
                int offset = (int) (currentOffset() + event.getY() - lastY);
                moveTo(Math.max(minOffset, offset));
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int current = currentOffset();
                // Exit needs a positive exitOffset. Example: max 500, exit 200, release at 701
                // scrolls to the view height with EXIT.
                if (exitOffset > 0 && current > maxOffset + exitOffset) {
                    scrollToOffset(getHeight(), Status.EXIT);
                } else if (current - minOffset < (maxOffset - minOffset) / 2) {
                    setToOpen();
                } else {
                    setToClosed();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollProgressChanged(float percent);

        void onScrollFinished(Status status);

        void onChildScroll(int y);
    }
}
