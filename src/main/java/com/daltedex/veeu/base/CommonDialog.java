package com.daltedex.veeu.base;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Plain message dialog of the sdk (title, message, buttons or a custom view).
 */
public class CommonDialog extends AlertDialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
