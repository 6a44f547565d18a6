// Stand-in for the cardview library's CardView: a FrameLayout drawn on a rounded, raised card background.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    public CardView(Context context) {
        this(context, null);
    }

    /**
     * Card attributes such as cardCornerRadius and cardElevation are not read here, unlike the
     * library.
     */
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            GradientDrawable card = new GradientDrawable();
            card.setColor(Color.WHITE);
            card.setCornerRadius(2 * getResources().getDisplayMetrics().density);
            setBackground(card);
        }
        if (getElevation() == 0) setElevation(2 * getResources().getDisplayMetrics().density);
        setClipToOutline(true);
    }
}
