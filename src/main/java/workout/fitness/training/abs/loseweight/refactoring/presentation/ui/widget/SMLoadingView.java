/*
 * A loading overlay that inflates a shared loading layout into itself and keeps references to its
 * container, progress bar and message text. Setters let a caller change the container background
 * and the message. dispatchTouchEvent returns true without calling super, so the overlay's own
 * children also receive no touches.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import workout.fitness.training.abs.loseweight.R;

public class SMLoadingView extends RelativeLayout {
    private View innerContainer;
    private ProgressBar progressBar;
    private TextView messageView;

    public SMLoadingView(Context context) {
        this(context, null);
    }

    public SMLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SMLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is attached to this view before the lookups run; the setters below depend on
        // these three fields.
        inflate(getContext(), R.layout.view_common_loading, this);
        innerContainer = findViewById(R.id.ll_common_loading_container);
        progressBar = (ProgressBar) findViewById(R.id.pb_common_loading);
        messageView = (TextView) findViewById(R.id.tv_commong_loading_content);
    }

    public void setInnerContainerBackgroundColor(int color) {
        innerContainer.setBackgroundColor(color);
    }

    public void setInnerContainerBackground(Drawable background) {
        // View.setBackground is available only from API 16 on.
        innerContainer.setBackground(background);
    }

    public void setInnerContainerBackgroundResource(int bgResId) {
        innerContainer.setBackgroundResource(bgResId);
    }

    public void setLoadingText(String text) {
        messageView.setText(text);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Consume every touch so nothing beneath the loading view reacts
        return true;
    }
}
