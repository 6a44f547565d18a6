/*
 * Bottom-bar tab item that inflates a label and an indicator into itself and ties the indicator's
 * visibility to the view's selected state. setSelected is overridden, so every selection change,
 * including the one made in the constructor, shows or hides the indicator.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import workout.fitness.training.abs.loseweight.R;

/**
 * 底部标签栏的一项：文字和选中指示条
 */
public class SMTabBarItemView extends FrameLayout {
    private TextView labelText;
    private android.view.View indicator;

    public SMTabBarItemView(Context context) {
        this(context, null);
    }

    public SMTabBarItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SMTabBarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_tab_bar_item, this);
        labelText = (TextView) findViewById(R.id.tv_tab_label);
        indicator = findViewById(R.id.view_tab_indicator);
        setSelected(false);
    }

    public void setLabelText(String text) {
        labelText.setText(text);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (indicator != null) {
            // INVISIBLE rather than GONE keeps the indicator's space, so the tab's layout does not
            // shift when the selection changes.
            indicator.setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }
}
