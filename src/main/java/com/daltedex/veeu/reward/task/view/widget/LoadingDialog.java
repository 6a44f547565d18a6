/*
 * Dialog with a transparent background that hosts an AdsLoadingView and passes on its loading and
 * retry states and its listener. showLoading shows the dialog, stretches its window to fill the
 * screen and starts the spinner, but only logs when the owning activity is finishing or destroyed.
 * Back press notifies the listener before the dialog closes.
 */
package com.daltedex.veeu.reward.task.view.widget;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.daltedex.veeu.base.CommonDialog;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.Logger;

public class LoadingDialog extends CommonDialog {
    private AdsLoadingView loadingView;
    private Activity activity;

    public LoadingDialog(Activity context) {
        super(context);
        activity = context;
        getWindow().setBackgroundDrawableResource(R.color.biu_transparent);
        loadingView = new AdsLoadingView(context);
        setView(loadingView);
    }

    public void setOnLoadFailedListener(AdsLoadingListener l) {
        loadingView.setOnLoadFailedListener(l);
    }


    public void showLoading() {
        // Activity.isDestroyed exists only from API 17, so the SDK check guards it; below that
        // level the condition is false and the dialog is shown without checking the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && (activity.isFinishing() || activity.isDestroyed())) {
            Logger.d(getClass().getSimpleName(), "activity is Destroyed");
        } else {
            if (!isShowing()) {
                show();
                // The fill-screen size is applied right after show() and only when the dialog was
                // not already showing.
                android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                getWindow().setAttributes(params);
            }
            loadingView.showLoading();
        }
    }


    public void showRetry() {
        loadingView.showRetry();
    }

    /**
     * Dismissing only while showing means repeated or early calls do nothing.
     */
    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * The listener hears the back press first; the dialog then closes through super.dismiss under
     * the same showing check.
     */
    @Override
    public void onBackPressed() {
        if (loadingView != null && loadingView.getOnLoadFailedListener() != null) {
            loadingView.getOnLoadFailedListener().onBackPressed();
        }
        if (isShowing()) {
            super.dismiss();
        }
    }
}
