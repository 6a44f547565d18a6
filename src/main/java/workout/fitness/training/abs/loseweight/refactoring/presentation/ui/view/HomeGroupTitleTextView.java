/*
 * A TextView that applies a fixed heading style when it is built: 17dp of left padding, a 20sp
 * size, bold sans-serif and white text. applyStyle runs after the superclass constructor, so it
 * overrides any of these values that come from XML attributes.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class HomeGroupTitleTextView extends TextView {

    public HomeGroupTitleTextView(@Nullable Context context) {
        this(context, null);
    }

    public HomeGroupTitleTextView(@Nullable Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeGroupTitleTextView(@android.support.annotation.Nullable Context context, @android.support.annotation.Nullable AttributeSet attrs, @android.support.annotation.AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle();
    }

    private void applyStyle() {
        // Converts 17dp into pixels for the current screen density.
        setPadding(ScreenUtils.dpToPx(getContext(), 17f), 0, 0, 0);
        // The float overload of setTextSize uses sp units.
        setTextSize(20f);
        // Style 1 is Typeface.BOLD.
        setTypeface(Typeface.create("sans-serif", 1));
        setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }
}
