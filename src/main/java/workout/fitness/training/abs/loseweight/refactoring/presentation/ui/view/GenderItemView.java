/*
 * A selectable row with a label and a radio button, reusing the language-setting layout, that
 * reports its position to a callback when tapped. The owner sets the text, position and checked
 * state. A tap does not check the radio itself, so the owner has to call setItemSelected on the
 * rows to show the choice.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import workout.fitness.training.abs.loseweight.R;

public class GenderItemView extends FrameLayout implements View.OnClickListener {

    private TextView contentView;
    private RadioButton radioButton;

    public interface OnPositionSelectListener {
        void onPositionSelected(Integer position);
    }

    public GenderItemView(Context context) {
        this(context, null);
    }

    public GenderItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_language_setting, this);
        initViews();
    }

    /**
     * Stays null until setCallback is called; until then taps are ignored.
     */
    private OnPositionSelectListener callback;
    /**
     * Stays 0 until setPosition is called; it is boxed to Integer when passed to the callback.
     */
    private int position;

    private void initViews() {
        contentView = (TextView) findViewById(R.id.tv_item_language_setting);
        radioButton = (RadioButton) findViewById(R.id.radio_tem_language_setting);
        setOnClickListener(this);
    }

    public void setItemSelected(boolean isSelected) {
        radioButton.setChecked(isSelected);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override public void onClick(View v) {
        // Only taps on the row itself are reported, and only when a callback is set.
        if (v == this && callback != null) {
            callback.onPositionSelected(position);
        }
    }

    public void setCallback(OnPositionSelectListener callback) {
        this.callback = callback;
    }
}
