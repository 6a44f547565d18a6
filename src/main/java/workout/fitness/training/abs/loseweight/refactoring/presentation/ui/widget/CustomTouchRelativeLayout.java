/*
 * A RelativeLayout that can take every touch gesture away from its children. The flag is read from
 * index 0 of the CustomTouchRelativeLayout styled attributes, defaulting to false, or set later
 * with setNeedInterceptTouch. When the flag is false, RelativeLayout's normal interception
 * decides.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import workout.fitness.training.abs.loseweight.R;

public class CustomTouchRelativeLayout extends RelativeLayout {
    /**
     * Package-private, so classes in the same package can also toggle it directly.
     */
    boolean needInterceptTouch = false;

    public CustomTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTouchRelativeLayout);

        if (typedArray != null) {
            needInterceptTouch = typedArray.getBoolean(0, false);
            typedArray.recycle();
        }
    }

    public CustomTouchRelativeLayout(Context context) {
        this(context, null);
    }

    public CustomTouchRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While true, children receive no further events for the gesture; this layout's
        // onTouchEvent gets them.
        return needInterceptTouch || super.onInterceptTouchEvent(ev);
    }

    public void setNeedInterceptTouch(boolean needInterceptTouch) {
        this.needInterceptTouch = needInterceptTouch;
    }
}
