/*
 * A TextView subclass that adds no behavior; the three constructors only pass their arguments to
 * TextView, so it renders text exactly as a TextView does.
 */
package workout.fitness.training.abs.loseweight.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 帖子正文：显示含 emoji 的文字
 */
public class EmojiTextView extends TextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
