/*
 * A FrameLayout that fills a caller-supplied custom material view with an embedded material.
 * bindMaterialWithStyle clears this container and wraps the custom view in a MaterialViewWrapper.
 * It adds a media view to the wrapper's banner container, supplies an ad-choice icon and registers
 * the wrapper with the mediation SDK to get a native view. It then fills the title, icon,
 * description and call-to-action, and inserts the native view at the bottom of this container.
 * material.onShown() runs at the end whenever both arguments are non-null, even if nothing else
 * could be bound.
 */
package com.daltedex.business.func.hades;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.utils.hades.sdk.HadesSdk;
import com.daltedex.business.R;
import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterialMediaView;

public class BBaseMaterialViewCompat extends FrameLayout
{
    private MaterialLayoutAdjuster borderDelegate;
    public BBaseMaterialViewCompat(Context context) {
        super(context);
    }

    public BBaseMaterialViewCompat(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BBaseMaterialViewCompat(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public MaterialLayoutAdjuster getBorderDelegate(){
        if (borderDelegate == null) {
            borderDelegate = new MaterialLayoutAdjuster();
        }
        return borderDelegate;
    }

    /**
     * Binds with media style 0.
     */
    public void bindMaterial(ICustomMaterialView customMaterialView, IEmbeddedMaterial material)
    {
        bindMaterialWithStyle(customMaterialView, material, 0);
    }

    public void bindMaterialWithStyle(ICustomMaterialView customMaterialView, IEmbeddedMaterial material, int style)
    {
        // Either null returns before anything changes, so the container keeps its previous
        // children and onShown is not called.
        if (customMaterialView == null || material == null) {
            return;
        }

        // The embedded layout is applied to this container itself; the popup layout is applied
        // separately to the banner view below.
        getBorderDelegate().applyEmbeddedLayout(this, material);
        // Clearing first means repeated binds to the same container do not stack native views or
        // fallback icons.
        this.removeAllViews();

        MaterialViewWrapper materialViewWrapper = new MaterialViewWrapper(customMaterialView);
        // All population work needs the banner view to be a ViewGroup; otherwise only the onShown
        // call at the end runs.
        if (materialViewWrapper.getBannerView() != null && materialViewWrapper.getBannerView() instanceof ViewGroup) {

            getBorderDelegate().applyPopupLayout(customMaterialView.getBannerView(), material);

            IMaterialMediaView materialMediaView = HadesSdk.mediation.createMaterialMediaView();
            materialMediaView.setMediaStyle(style);
            materialMediaView.setEmbeddedMaterial(material);
            materialMediaView.setFitType(1);
            View mediaView = materialMediaView.getView();
            // The media view takes full width and its content height inside the banner container.
            mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((ViewGroup) materialViewWrapper.getBannerView()).addView(mediaView);

            // add adChoiceView
            View adChoiceViewParent = materialViewWrapper.getAdChoiceView();
            // If the wrapper exposes an ad-choice container, a fresh icon goes inside it.
            // Otherwise an icon is pinned to this container's bottom-end corner, but only when the
            // custom view has no ad-choice view at all. A non-ViewGroup ad-choice view therefore
            // gets no icon.
            if (adChoiceViewParent != null && adChoiceViewParent instanceof ViewGroup) {

                ImageView adChoiceView = createAdChoiceView(getContext());
                ((ViewGroup) adChoiceViewParent).addView(adChoiceView);

            } else if(customMaterialView.getAdChoiceView() == null) {
                ImageView adChoiceView = createAdChoiceView(getContext());
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // END rather than RIGHT follows layout direction, so the icon sits bottom-left in
                // right-to-left locales.
                layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                adChoiceView.setLayoutParams(layoutParams);

                adChoiceView.setImageResource(R.drawable.ad_choice);

                this.addView(adChoiceView);

                //Set Fallback AdChoiceView
                materialViewWrapper.setFallbackAdChoiceView(adChoiceView);
            }

            View nativeView = null;
            // Ratio-aware wrappers pass their width-to-height ratio to the SDK; all others use the
            // two-argument registration.
            if (materialViewWrapper.isRatioAware()) {
                nativeView = HadesSdk.mediation.registerCustomMaterialView(materialViewWrapper, material, materialViewWrapper.widthHeightRatio());
            } else {
                nativeView = HadesSdk.mediation.registerCustomMaterialView(materialViewWrapper, material);
            }

            // Each slot is filled only when the wrapper exposes a view of the expected type;
            // missing or mistyped slots are skipped.
            if (materialViewWrapper.getTitleView() != null && materialViewWrapper.getTitleView() instanceof TextView) {
                ((TextView)materialViewWrapper.getTitleView()).setText(material.getTitle());
            }

            if (materialViewWrapper.getIconView() != null && materialViewWrapper.getIconView() instanceof ImageView) {
                // Icon and description slots are set to GONE when the material has no content for
                // them, so they take no space.
                if (material.hasIcon()) {
                    material.loadIcon((ImageView) materialViewWrapper.getIconView());
                } else {
                    materialViewWrapper.getIconView().setVisibility(View.GONE);
                }
            }

            if (materialViewWrapper.getDescriptionView() != null && materialViewWrapper.getDescriptionView() instanceof TextView) {
                if (!TextUtils.isEmpty(material.getDescription())) {
                    ((TextView) materialViewWrapper.getDescriptionView()).setText(material.getDescription());
                } else {
                    materialViewWrapper.getDescriptionView().setVisibility(View.GONE);
                }
            }

            if (materialViewWrapper.getCTAView() != null && materialViewWrapper.getCTAView() instanceof TextView) {
                // A null or empty action title falls back to the open_connection string resource.
                if (!TextUtils.isEmpty(material.getActionTitle())) {
                    ((TextView) materialViewWrapper.getCTAView()).setText(material.getActionTitle());
                } else {
                    ((TextView)materialViewWrapper.getCTAView()).setText(R.string.open_connection);
                }
            }

            // Index 0 puts the native view beneath any fallback ad-choice icon added earlier, so
            // the icon is drawn on top in the FrameLayout.
            if (nativeView != null) {
                nativeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                this.addView(nativeView, 0);
            }

        }

        // onImpression
        material.onShown();
    }

    /**
     * Returns a new icon on each call with wrap-content MarginLayoutParams; the fallback path
     * replaces these with FrameLayout params that carry gravity.
     */
    private ImageView createAdChoiceView(Context context) {
        ImageView adChoiceView = new ImageView(context);
        adChoiceView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adChoiceView.setImageResource(R.drawable.ad_choice);
        return adChoiceView;
    }
}
