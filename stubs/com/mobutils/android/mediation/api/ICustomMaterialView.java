// Stand-in for the ad mediation SDK (com.mobutils.android.mediation), which no registry serves: not rebuilt, no ads are ever filled.
package com.mobutils.android.mediation.api;

import android.view.View;
import android.widget.ImageView;

/** The views of an app's own layout that a material is bound into. */
public interface ICustomMaterialView {
    View getRootView();

    View getTitleView();

    View getIconView();

    View getBannerView();

    View getDescriptionView();

    View getCTAView();

    View getAdChoiceView();

    View getAdTagView();

    ImageView getOptOutView();

    ImageView getFlurryBrandLogo();
}
