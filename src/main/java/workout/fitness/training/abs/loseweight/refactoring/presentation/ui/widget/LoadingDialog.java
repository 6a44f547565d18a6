/*
 * Dialog showing a fixed loading layout with the custom dialog style.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget;

import android.app.Dialog;
import android.content.Context;

import workout.fitness.training.abs.loseweight.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_loading);
        // Outside taps are ignored. The back key can still cancel unless setCancelable(false) is
        // also called.
        setCanceledOnTouchOutside(false);
    }
}
