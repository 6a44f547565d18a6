/*
 * Title bar with a left button, a title, a right button shown either as an icon or as text, and a
 * background layer whose alpha callers can change. The right button's visibility comes from two
 * fields: whether a click listener is set, and the chosen style. updateRightButton recomputes it
 * after either one changes. Text and icon colors switch together between a dark theme color and
 * white.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import workout.fitness.training.abs.loseweight.R;

/**
 * 页面标题栏：返回按钮、标题、右侧按钮（图标或文字），背景透明度可随滚动变化
 */
public class SMTitleView extends FrameLayout {

    public enum ActionButtonStyle {
        ICON, TEXT
    }

    private View innerBackground;
    private ImageView leftButton;
    private TextView titleText;
    private ImageView rightIconButton;
    private TextView rightTextButton;
    /**
     * Defaults to ICON. Because rightBtnEnabled starts false, both right views start hidden.
     */
    private ActionButtonStyle rightBtnStyle = ActionButtonStyle.ICON;
    private boolean rightBtnEnabled;

    public SMTitleView(Context context) {
        this(context, null);
    }

    public SMTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SMTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_sm_title, this);
        innerBackground = findViewById(R.id.view_title_inner_bg);
        leftButton = (ImageView) findViewById(R.id.iv_title_left);
        titleText = (TextView) findViewById(R.id.tv_title);
        rightIconButton = (ImageView) findViewById(R.id.iv_title_right);
        rightTextButton = (TextView) findViewById(R.id.tv_title_right);
        // Hides both right views at construction because no listener is set yet.
        updateRightButton();
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setLeftBtnClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightBtnClickListener(OnClickListener listener) {
        rightIconButton.setOnClickListener(listener);
        rightTextButton.setOnClickListener(listener);
        // Passing null disables and hides the right button. One listener serves both views, so a
        // later change of style keeps it.
        rightBtnEnabled = listener != null;
        updateRightButton();
    }

    public void setRightBtnStyle(ActionButtonStyle style) {
        rightBtnStyle = style;
        updateRightButton();
    }

    public void setRightBtnText(int resId) {
        rightTextButton.setText(resId);
        // Setting text implies TEXT style, which shows the text view only if a listener is already
        // set.
        setRightBtnStyle(ActionButtonStyle.TEXT);
    }

    public void setRightBtnVisible(int visibility) {
        // Changes only the view of the current style and bypasses the listener rule, so a later
        // updateRightButton call can override it.
        if (rightBtnStyle == ActionButtonStyle.TEXT) {
            rightTextButton.setVisibility(visibility);
        } else {
            rightIconButton.setVisibility(visibility);
        }
    }

    public void setInnerBgAlpa(float alpha) {
        innerBackground.setAlpha(alpha);
    }

    // 白底模式：深色图标与文字；否则为透明背景上的白色图标与文字
    public void setIsWhiteModeForNewView(boolean whiteMode) {
        int color = whiteMode ? getResources().getColor(R.color.color_text) : Color.WHITE;
        titleText.setTextColor(color);
        rightTextButton.setTextColor(color);
        // setColorFilter tints the icon images with the same color as the text, so both stay
        // matched.
        leftButton.setColorFilter(color);
        rightIconButton.setColorFilter(color);
    }

    private void updateRightButton() {
        // Example: with a listener set and style TEXT, the icon is GONE and the text is VISIBLE.
        // With no listener, both are GONE.
        rightIconButton.setVisibility(rightBtnEnabled && rightBtnStyle == ActionButtonStyle.ICON ? VISIBLE : GONE);
        rightTextButton.setVisibility(rightBtnEnabled && rightBtnStyle == ActionButtonStyle.TEXT ? VISIBLE : GONE);
    }
}
