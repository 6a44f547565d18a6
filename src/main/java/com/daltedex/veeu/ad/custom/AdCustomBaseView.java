/*
 * Inflates one layout into a detached view tree and hands the ad code fixed child views of that
 * tree through the custom material-view interface. Each getter looks up its view by a fixed id
 * under the same root on every call, so any layout passed in must use these ids.
 */
package com.daltedex.veeu.ad.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.business.bbase;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.sdk.R;

public class AdCustomBaseView implements AdFetchManager.IVeeuCustomMaterialView {


    private View mRoot;

    /**
     * The layout is inflated with no parent, so the root view's own layout_* attributes are not
     * applied until the caller adds it to a container.
     */
    public AdCustomBaseView(int layoutRes) {
        mRoot = LayoutInflater.from(bbase.getContext()).inflate(layoutRes, null);
    }

    @Override
    public View getRootView() {
        return mRoot;
    }

    @Override
    public View getTitleView() {
        // findViewById returns null when the inflated layout has no view with this id, and every
        // getter below behaves the same way.
        return mRoot.findViewById(R.id.custom_title);
    }

    @Override
    public View getIconView() {
        return mRoot.findViewById(R.id.custom_icon);
    }

    @Override
    public View getBannerView() {
        return mRoot.findViewById(R.id.custom_banner);
    }

    @Override
    public View getDescriptionView() {
        return mRoot.findViewById(R.id.custom_description);
    }

    @Override
    public View getCTAView() {
        return mRoot.findViewById(R.id.custom_cta);
    }

    @Override
    public View getAdChoiceView() {
        return mRoot.findViewById(R.id.custom_ad_choice);
    }

    @Override
    public View getAdTagView() {
        return mRoot.findViewById(R.id.custom_tag);
    }

    /**
     * The generic findViewById infers ImageView here, so a view with this id that is not an
     * ImageView fails with a ClassCastException at the call site.
     */
    @Override
    public ImageView getOptOutView() {
        return mRoot.findViewById(R.id.custom_opt_out_view);
    }

    @Override
    public ImageView getFlurryBrandLogo() {
        return mRoot.findViewById(R.id.custom_flurry_brand_logo);
    }

    @Override
    public View getSubTitleView() {
        return mRoot.findViewById(R.id.custom_sub_title);
    }
}
