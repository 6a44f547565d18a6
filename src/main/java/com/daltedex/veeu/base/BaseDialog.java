package com.daltedex.veeu.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.daltedex.veeu.util.ActivityUtils;

/**
 * Dialog of the sdk: it is not shown over an activity that is finishing.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        Activity activity = ActivityUtils.getActivity(getContext());
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        super.show();
    }
}
