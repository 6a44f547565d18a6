/*
 * A language-list row with a label and a radio button that sends its bound LocaleInFo and its
 * position to a pair callback when tapped. The owner binds the bean, the position and the checked
 * state. A tap does not check the radio itself, so the owner picks the selected row through
 * setItemSelected, and getLanguageBean lets it read back the bound locale.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.LocaleInFo;

public class LanguageItemView extends FrameLayout implements View.OnClickListener {

    private TextView label;
    private RadioButton radio;

    public LanguageItemView(Context context) {
        this(context, null);
    }

    public LanguageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanguageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_language_setting, this);
        initViews();
    }

    /**
     * Stays null until setCallback is called; taps are ignored until then.
     */
    private Callbacks.PairCallback<LocaleInFo, Integer> callback;
    private LocaleInFo languageBean;
    /**
     * Stays 0 until setPosition is called.
     */
    private int position;

    private void initViews() {
        label = (TextView) findViewById(R.id.tv_item_language_setting);
        radio = (RadioButton) findViewById(R.id.radio_tem_language_setting);
        setOnClickListener(this);
    }

    public void setItemSelected(boolean isSelected) {
        radio.setChecked(isSelected);
    }

    public LocaleInFo getLanguageBean() {
        return languageBean;
    }

    public void setLanguageBean(LocaleInFo languageBean) {
        this.languageBean = languageBean;
        // A null bean is still stored but leaves the old label, so a tap would report null
        // together with the position.
        if (languageBean != null) {
            label.setText(languageBean.getLanguageText());
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override public void onClick(View v) {
        if (v == this && callback != null) {
            // The int position is boxed to Integer for the callback; only taps on the row itself
            // are reported.
            callback.onPair(languageBean, position);
        }
    }

    public void setCallback(Callbacks.PairCallback<LocaleInFo, Integer> callback) {
        this.callback = callback;
    }
}
