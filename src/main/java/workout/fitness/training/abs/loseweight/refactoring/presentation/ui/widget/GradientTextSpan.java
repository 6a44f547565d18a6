/*
 * Character span that paints the text it covers with a vertical linear gradient, from startColor
 * at the font ascent to endColor at the descent.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * 文字颜色由上至下渐变
 */
public class GradientTextSpan extends CharacterStyle implements UpdateAppearance {
    private final int startColor;
    private final int endColor;

    public GradientTextSpan(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Ascent is negative relative to the baseline, so the gradient runs from above the
        // baseline to below it. CLAMP keeps the end colors beyond those bounds.
        paint.setShader(new LinearGradient(0, paint.ascent(), 0, paint.descent(),
                startColor, endColor, Shader.TileMode.CLAMP));
    }
}
