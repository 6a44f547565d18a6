/*
 * Abstract frame layout base that passes its constructors through and requires subclasses to
 * accept a color type.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseWaterMarkView extends FrameLayout {

    public BaseWaterMarkView(Context context) {
        super(context);
    }

    public BaseWaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWaterMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The meaning of the integer type is left to each subclass.
     */
    public abstract void setColorType(int type);
}
