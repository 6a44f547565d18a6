/*
 * Compound view that inflates an action title layout into itself and lets callers set the title
 * text.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import workout.fitness.training.abs.loseweight.R;

public class ActionTitleView extends FrameLayout {

    TextView titleText;

    public ActionTitleView(Context context) {
        this(context, null);
    }

    public ActionTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached before the lookup, and the shorter constructors delegate here, so
        // titleText is set whichever constructor is used.
        View.inflate(context, R.layout.item_action_desc_title, this);
        titleText = findViewById(R.id.tv_action_name);
    }

    public void setTitle(String titleStr){
        titleText.setText(titleStr);
    }
}
