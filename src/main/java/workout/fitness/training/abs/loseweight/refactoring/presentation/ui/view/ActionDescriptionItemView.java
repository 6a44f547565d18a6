/*
 * Compound view that inflates a description item layout into itself and shows one description
 * string.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import workout.fitness.training.abs.loseweight.R;

public class ActionDescriptionItemView extends FrameLayout {

    TextView descText;

    public ActionDescriptionItemView(Context context) {
        this(context, null);
    }

    public ActionDescriptionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionDescriptionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout's views directly to this frame, so the
        // lookup on the next line finds the description text view.
        View.inflate(context, R.layout.item_action_desc, this);
        descText = findViewById(R.id.tv_action_desc);
    }


    public void setDesc(String descStr){
        descText.setText(descStr);

    }
}
