/*
 * Shows the BMI detail layout as a dialog in the CustomDialog style that closes on an outside tap,
 * with its window width fixed at 296 dp and converted to pixels for the screen density.
 */
package workout.fitness.training.abs.loseweight.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.WindowManager;

import workout.fitness.training.abs.loseweight.R;

public class BmiDetailDialog
        extends Dialog {
    private Context context;

    public BmiDetailDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
        setupWindow();
    }

    private void setupWindow() {
        setContentView(R.layout.dialog_bmi_detail);
        setCanceledOnTouchOutside(true);
        getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        // Unit 1 is the dip unit, so at a density of 2.0 the window is 592 pixels wide; the height
        // is left to the style and layout.
        layoutparams.width = ((int) TypedValue.applyDimension(1, 296.0F, context.getResources().getDisplayMetrics()));
        getWindow().setAttributes(layoutparams);
    }
}
