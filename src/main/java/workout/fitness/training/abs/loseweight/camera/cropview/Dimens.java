package workout.fitness.training.abs.loseweight.camera.cropview;

import android.content.res.Resources;
import android.util.TypedValue;

public class Dimens {

	public static int dpToPx(Resources res, int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, res.getDisplayMetrics()));
	}

}
