/*
 * An ImageView whose playShineAnimation pulses it. Both scales go 1 → 1.3 → 1 while alpha rises
 * from 0.5 to 1, all together over 600 ms.
 */
package workout.fitness.training.abs.loseweight.ui.shine;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 徽章按钮：点亮时放大回弹闪一下
 */
public class ShineButton extends ImageView {

    public ShineButton(Context context) {
        super(context);
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShineButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void playShineAnimation() {
        AnimatorSet set = new AnimatorSet();
        // The property names map to the View's setScaleX, setScaleY and setAlpha. When the set
        // ends the view is back at scale 1 and alpha 1.
        set.playTogether(
                ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.3f, 1f),
                ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.3f, 1f),
                ObjectAnimator.ofFloat(this, "alpha", 0.5f, 1f));
        set.setDuration(600);
        set.start();
    }
}
