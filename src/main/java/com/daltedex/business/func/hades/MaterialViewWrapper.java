/*
 * Adapts an ICustomMaterialView to WidthRatioMaterialView, passing most view getters straight
 * through. It adds a default width-to-height ratio for wrapped views that don't supply one. It
 * also stretches media views inside the banner to fill it, and substitutes a fallback ad-choice
 * view when the wrapped view has none.
 */
package com.daltedex.business.func.hades;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltedex.business.bbase;
import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IMaterialMediaView;

public class MaterialViewWrapper implements WidthRatioMaterialView {

    private ICustomMaterialView materialView;
    private View fallbackAdChoiceView;

    public MaterialViewWrapper(ICustomMaterialView materialView) {
        this.materialView = materialView;
    }

    /**
     * True only when the wrapped view itself implements WidthRatioMaterialView; this decides
     * whether widthHeightRatio delegates.
     */
    public boolean isRatioAware() {
        return materialView instanceof WidthRatioMaterialView;
    }

    @Override
    public float widthHeightRatio() {
        if (isRatioAware()) {
            return ((WidthRatioMaterialView) materialView).widthHeightRatio();
        }

        // Fallback ratio for wrapped views without their own.
        return 1.9F;
    }

    @Override
    public View getRootView() {
        return this.materialView.getRootView();
    }

    @Override
    public View getTitleView() {
        return this.materialView.getTitleView();
    }

    @Override
    public View getIconView() {
        return this.materialView.getIconView();
    }

    @Override
    public View getBannerView() {
        // Each direct child that is an IMaterialMediaView has its existing layout params set to
        // MATCH_PARENT in both directions, changed in place. Every other child logs one warning. A
        // null banner, or one that isn't a ViewGroup, is returned untouched.
        View bannerView = this.materialView.getBannerView();

        if (bannerView != null && bannerView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) bannerView;

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View view = viewGroup.getChildAt(i);

                if (!(view instanceof IMaterialMediaView)) {
                    bbase.logWarn("[Hades] Not found LayoutParam in mediaView");
                } else {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                }
            }
        }

        return bannerView;
    }

    @Override
    public View getDescriptionView() {
        return this.materialView.getDescriptionView();
    }

    @Override
    public View getCTAView() {
        return this.materialView.getCTAView();
    }

    public void setFallbackAdChoiceView(View adChoiceView) {
        this.fallbackAdChoiceView = adChoiceView;
    }

    @Override
    public View getAdChoiceView() {
        // The fallback is used only when the wrapped view returns null, and it stays null until
        // setFallbackAdChoiceView is called.
        return this.materialView.getAdChoiceView() != null ?
                this.materialView.getAdChoiceView() : this.fallbackAdChoiceView;
    }

    @Override
    public View getAdTagView() {
        return this.materialView.getAdTagView();
    }

    @Override
    public ImageView getOptOutView() {
        return this.materialView.getOptOutView();
    }

    @Override
    public ImageView getFlurryBrandLogo() {
        return this.materialView.getFlurryBrandLogo();
    }
}
