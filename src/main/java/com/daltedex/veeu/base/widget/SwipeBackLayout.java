/*
 * Lets the first child be dragged away from the chosen edge, and finishes the hosting activity
 * when the drag is released past half the layout's width or height. onInterceptTouchEvent records
 * the down point. It takes over the gesture once movement away from the edge beats both the touch
 * slop and the movement across. onTouchEvent then moves the child through moveTo. On release,
 * settle animates the shared offset to 0 or to the full size, and only an animation toward the
 * full size finishes the activity.
 */
package com.daltedex.veeu.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.daltedex.veeu.util.ActivityUtils;

/**
 * Layout its content can be dragged off from one edge; dragged past half its size, the page closes.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    public interface SwipeListener {
        /**
         * @param dragOffset how far the content is dragged, in pixels
         * @param progress   the same as a fraction of the layout's size (0..1)
         */
        void onSwipeProgress(float dragOffset, float progress);
    }

    private DragEdge dragEdge = DragEdge.LEFT;
    private SwipeListener listener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * Current drag distance in pixels, written only by moveTo; settle starts its animation from it
     * and compares it with half the size.
     */
    private float offset;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEdge(DragEdge edge) {
        dragEdge = edge;
    }

    public void setOnSwipeBackListener(SwipeListener listener) {
        this.listener = listener;
    }

    private boolean horizontal() {
        return dragEdge == DragEdge.LEFT || dragEdge == DragEdge.RIGHT;
    }

    private int size() {
        return horizontal() ? getWidth() : getHeight();
    }

    /**
     * Positive when the finger moves away from dragEdge: for RIGHT with downX 500 and x 380 it
     * gives 120. BOTTOM takes the default branch.
     */
    private float distance(MotionEvent event) {
        switch (dragEdge) {
            case LEFT:
                return event.getX() - downX;
            case RIGHT:
                return downX - event.getX();
            case TOP:
                return event.getY() - downY;
            default:
                return downY - event.getY();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float along = distance(event);
                // The drag is claimed only when motion along its axis is larger than motion across
                // it, so a mostly vertical scroll inside a LEFT-edge layout stays with the child.
                float across = horizontal() ? Math.abs(event.getY() - downY) : Math.abs(event.getX() - downX);
                if (along > touchSlop && along > across) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Negative distances clamp to 0, so dragging back past the start leaves the
                // content at its edge instead of pushing it the other way.
                moveTo(Math.max(0, distance(event)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // On a 1080-pixel-wide layout an offset of 600 closes the page and 500 springs
                    // back.
                    settle(offset > size() / 2f);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float value) {
        offset = value;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            switch (dragEdge) {
                case LEFT:
                    content.setTranslationX(value);
                    break;
                case RIGHT:
                    content.setTranslationX(-value);
                    break;
                case TOP:
                    content.setTranslationY(value);
                    break;
                default:
                    content.setTranslationY(-value);
                    break;
            }
        }
        if (listener != null) {
            int size = size();
            // Progress is value over size, capped at 1, or 0 while size is still 0 before layout;
            // 270 of 1080 gives 0.25.
            listener.onSwipeProgress(value, size > 0 ? Math.min(1f, value / size) : 0f);
        }
    }

    private void settle(final boolean close) {
        ValueAnimator animator = ValueAnimator.ofFloat(offset, close ? size() : 0);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> moveTo((float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (close) {
                    Activity activity = ActivityUtils.getActivity(getContext());
                    if (activity != null) {
                        activity.finish();
                        // Zero transition resources skip the exit animation, since the content has
                        // already slid off.
                        activity.overridePendingTransition(0, 0);
                    }
                }
            }
        });
        animator.start();
    }
}
