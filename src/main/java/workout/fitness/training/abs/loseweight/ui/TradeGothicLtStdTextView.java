/*
 * A TextView that ignores whatever typeface is passed to setTypeface and uses the bold font file
 * at the bundled path, loaded through FontLoader.
 */
package workout.fitness.training.abs.loseweight.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import workout.fitness.training.abs.loseweight.utils.FontLoader;

public class TradeGothicLtStdTextView
        extends TextView {
    public TradeGothicLtStdTextView(Context context) {
        super(context);
    }

    public TradeGothicLtStdTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TradeGothicLtStdTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        // The argument is discarded, so a style such as italic passed here has no effect.
        super.setTypeface(FontLoader.getTypeface(getContext(), "fonts/trade-gothic-lt-std-bold.otf"));
    }
}
