/*
 * Builds a small transparent popup, 100 by 44 dp, from a single-item layout. A tap anywhere on
 * that content calls the registered listener, if there is one, and then dismisses the popup.
 * Because it is focusable and outside-touchable, a tap outside it also closes it.
 */
package workout.fitness.training.abs.loseweight.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.utils.UnitConverter;

public class MorePopupWindow extends PopupWindow {
    private Context context;

    public MorePopupWindow(Context context) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.more_popup_window_layout, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // The listener is optional; with none set, a tap only dismisses the popup.
                if (MorePopupWindow.this.listener != null) {
                    MorePopupWindow.this.listener.onItemClick();
                }
                MorePopupWindow.this.dismiss();
            }
        });
        setContentView(view);
        // A color value of 0 gives a fully transparent background behind the inflated layout.
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(UnitConverter.dipToPixels(this.context, 100));
        setHeight(UnitConverter.dipToPixels(this.context, 44));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private OnMoreItemClickListener listener;

    public static abstract interface OnMoreItemClickListener {
        public abstract void onItemClick();
    }

    /**
     * The click handler reads this field at tap time, so the listener can be set before or after
     * the popup is shown.
     */
    public void setOnMoreItemClickListener(OnMoreItemClickListener onMoreItemClickListener) {
        this.listener = onMoreItemClickListener;
    }
}
