/*
 * Full-size overlay that switches between a spinning loading indicator and a retry panel with
 * cancel and retry buttons. Callers drive the state with showLoading and showRetry. Button taps
 * are forwarded to the listener set through setOnLoadFailedListener, and are dropped while none is
 * set.
 */
package com.daltedex.veeu.reward.task.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.RotationAnimations;

public class AdsLoadingView extends RelativeLayout {
    View loadingView, retryLayout;
    ImageView loadingImage;
    AdsLoadingListener onLoadFailedListener;

    public AdsLoadingListener getOnLoadFailedListener() {
        return onLoadFailedListener;
    }

    public void setOnLoadFailedListener(AdsLoadingListener onLoadFailedListener) {
        this.onLoadFailedListener = onLoadFailedListener;
    }

    public AdsLoadingView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the layout root's own size params are not applied; the
        // explicit MATCH_PARENT size passed to addView below sets its size instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_ads_loading, null);
        loadingView = view.findViewById(R.id.ll_loading);
        loadingImage = view.findViewById(R.id.img_ads_loading);

        retryLayout = view.findViewById(R.id.ll_loading_retry);

        view.findViewById(R.id.tv_cancel_load).setOnClickListener(v -> onCancelClicked());
        view.findViewById(R.id.tv_retry_load).setOnClickListener(v -> onRetryClicked());

        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }


    /**
     * Hides the retry panel first so only one panel is visible; it can be called again after
     * showRetry to restart loading.
     */
    public void showLoading() {
        retryLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        RotationAnimations.startSpin(loadingImage);
    }

    /**
     * Clears any animation on both the container and the image before hiding them, so nothing
     * keeps spinning behind the retry panel.
     */
    public void showRetry() {
        loadingView.clearAnimation();
        loadingImage.clearAnimation();
        loadingView.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
    }

    void onCancelClicked() {
        if (onLoadFailedListener != null) {
            onLoadFailedListener.onCancel();
        }
    }

    void onRetryClicked() {
        if (onLoadFailedListener != null) {
            onLoadFailedListener.onRetry();
        }
    }
}
