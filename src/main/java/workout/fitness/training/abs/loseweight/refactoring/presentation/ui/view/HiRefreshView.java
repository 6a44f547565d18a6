/*
 * A refresh overlay inflated from view_hi_refresh, whose refresh button passes its clicks to a
 * listener the owner supplies. Every touch that reaches it is consumed, so views underneath do not
 * get taps while it is shown.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import workout.fitness.training.abs.loseweight.R;

public class HiRefreshView extends FrameLayout implements View.OnClickListener {

    private View.OnClickListener refreshListener;
    private View refreshButton;

    public HiRefreshView(Context context) {
        this(context, null);
    }

    public HiRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HiRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_hi_refresh, this);
        refreshButton = findViewById(R.id.btn_refresh_net);
        refreshButton.setOnClickListener(this);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // Consuming all touches keeps the views beneath from reacting while the overlay is
        // visible.
        return true;
    }

    @Override public void onClick(View v) {
        // The stored listener gets the refresh button as its view; if none is set, the click is
        // dropped.
        if (v == refreshButton && refreshListener != null) {
            refreshListener.onClick(refreshButton);
        }
    }

    public void setOnBtnRefreshClickListener(OnClickListener listener) {
        refreshListener = listener;
    }
}
