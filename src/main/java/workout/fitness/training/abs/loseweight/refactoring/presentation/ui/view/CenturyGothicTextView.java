/*
 * TextView that forces a Century Gothic font whenever a typeface is set.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import workout.fitness.training.abs.loseweight.utils.FontLoader;

public class CenturyGothicTextView extends TextView{

    public CenturyGothicTextView(Context context) {
        super(context);
    }

    public CenturyGothicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenturyGothicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTypeface(Typeface tf) {
        // The tf argument is ignored: every call applies the typeface FontLoader returns for the
        // CenturyGothic.TTF path, so this method cannot switch the view to another font.
        super.setTypeface(FontLoader.getTypeface(getContext(),"fonts/CenturyGothic.TTF"));
    }
}
