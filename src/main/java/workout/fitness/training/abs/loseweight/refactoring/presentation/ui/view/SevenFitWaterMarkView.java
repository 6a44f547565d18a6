/*
 * Watermark view that shows the app logo tinted with a color filter. setColorType picks the white
 * color for type 0 and the black color for any other value, and the constructor starts the view at
 * white.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import workout.fitness.training.abs.loseweight.R;

/**
 * 照片上的应用水印（logo），有白、黑两种颜色
 */
public class SevenFitWaterMarkView extends BaseWaterMarkView {
    private ImageView logoView;

    public SevenFitWaterMarkView(Context context) {
        this(context, null);
    }

    public SevenFitWaterMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SevenFitWaterMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_watermark_seven_fit, this);
        logoView = (ImageView) findViewById(R.id.iv_watermark_logo);
        setColorType(0);
    }

    @Override
    public void setColorType(int type) {
        // Only 0 is tested, so types 1, 2 or any other value all give the black tint.
        logoView.setColorFilter(getResources().getColor(type == 0 ? R.color.white_mark_tv_color : R.color.black_mark_tv_color));
    }
}
