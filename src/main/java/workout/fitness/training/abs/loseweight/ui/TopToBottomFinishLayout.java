/*
 * Lets the user drag content downward to close a screen. When a downward move starts while onTop
 * is true, the layout intercepts the touch stream and scrolls its parent view by each finger
 * movement. On release, a drag of at least one fifth of the layout height calls the finish
 * listener. A shorter drag animates the parent back to scroll 0 through a Scroller driven from
 * computeScroll. The parent and the height are captured in onLayout, so drags work only after the
 * first layout pass.
 */
package workout.fitness.training.abs.loseweight.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class TopToBottomFinishLayout
        extends FrameLayout {
    private int downX;
    private int downY;
    private boolean dragging;
    private OnFinishListener finishListener;
    private boolean finishPending;
    private int lastY;
    private int layoutHeight;
    private ViewGroup parentView;
    /**
     * When false, downward moves are not intercepted and reach the child views instead.
     */
    private boolean onTop = true;

    public void setOnTop(boolean onTop) {
        this.onTop = onTop;
    }

    private Scroller scroller;
    private int touchSlop;

    public TopToBottomFinishLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public TopToBottomFinishLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                // downY stays fixed for the whole gesture and measures total travel; lastY moves
                // with each event and gives the step for each scroll.
                downY = (lastY = (int) event.getRawY());
                // falls through to let the parent decide as well
            default:
                intercept = super.onInterceptTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                int diffY = (int) event.getRawY() - downY;
                // Intercepts any downward movement, even one below the touch slop; upward moves
                // stay with the children.
                if (diffY > 0 && onTop) {
                    intercept = true;
                }
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            default:
                break;
            case MotionEvent.ACTION_MOVE:
                int currentY = (int) event.getRawY();
                // Negative when the finger moves down, and scrollBy with a negative y shifts the
                // parent's content down. Example: a move from 500 to 520 gives -20, so scrollY
                // drops by 20.
                int diffY = lastY - currentY;
                lastY = currentY;
                if (Math.abs(currentY - downY) > touchSlop) {
                    dragging = true;
                }
                int actualDiffY = currentY - downY;
                // While the finger is above its starting point nothing scrolls, so the content
                // cannot be pushed above its resting place.
                if (actualDiffY < 0) {
                    break;
                }
                if (dragging) {
                    parentView.scrollBy(0, diffY);
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // scrollY is negative after a downward drag. With a layout height of 1000, a drag
                // of 200 px or more (scrollY <= -200) finishes the screen.
                if (parentView.getScrollY() <= -layoutHeight / 5) {
                    // A finish listener must be set before the user can release a long drag.
                    finishListener.onFinish();
                } else {
                    scrollBack();
                    finishPending = false;
                }
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // The parent is the view that is actually scrolled, so a drag moves it and everything
            // inside it.
            parentView = ((ViewGroup) getParent());
            layoutHeight = getHeight();
        }
    }

    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Animates from the current scrollY back to 0 and takes as many milliseconds as pixels: a drag
     * of 200 px returns in 200 ms.
     */
    private void scrollBack() {
        int i = parentView.getScrollY();
        scroller.startScroll(0, parentView.getScrollY(), 0, -i, Math.abs(i));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            parentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if ((scroller.isFinished()) && (finishPending)) {
                if (finishListener != null) {
                    finishListener.onFinish();
                    return;
                }
                scrollBack();
                finishPending = false;
            }
        }
    }

    public static abstract interface OnFinishListener {
        public abstract void onFinish();
    }
}
