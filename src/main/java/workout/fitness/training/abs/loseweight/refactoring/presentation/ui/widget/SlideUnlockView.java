/*
 * Slider whose thumb follows horizontal drags inside the view and counts as unlocked when it is
 * released near the right end. The offset is measured from the down point and clamped between 0
 * and the thumb's free travel. A release past 90% of that travel snaps the thumb to the end and
 * notifies the listener. Any other release snaps it back to 0.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import workout.fitness.training.abs.loseweight.R;

/**
 * 滑动解锁：把滑块拖到最右端即完成
 */
public class SlideUnlockView extends FrameLayout {
    private View thumb;
    private float downX;
    private SlidingTipListener slidingTipListener;

    public SlideUnlockView(Context context) {
        this(context, null);
    }

    public SlideUnlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideUnlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_slide_unlock, this);
        thumb = findViewById(R.id.iv_slide_thumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Free travel for the thumb. Example: a width of 300 and a thumb of 60 give 240, so a
        // release at 216 or more unlocks.
        int maxOffset = getWidth() - thumb.getWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset is relative to where the finger first touched, not to the thumb's
                // position, and is clamped to 0..maxOffset.
                thumb.setTranslationX(Math.max(0, Math.min(maxOffset, event.getX() - downX)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // maxOffset > 0 stops a layout with no room, or one not yet laid out, from
                // completing at offset 0. ACTION_CANCEL is judged the same way as a release.
                if (maxOffset > 0 && thumb.getTranslationX() >= maxOffset * 0.9f) {
                    thumb.setTranslationX(maxOffset);
                    if (slidingTipListener != null) {
                        slidingTipListener.onSlideComplete();
                    }
                } else {
                    reset();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public void reset() {
        thumb.setTranslationX(0);
    }

    public void setSlidingTipListener(SlidingTipListener listener) {
        this.slidingTipListener = listener;
    }

    public interface SlidingTipListener {
        void onSlideComplete();
    }
}
