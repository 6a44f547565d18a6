// Stand-in for the ad mediation SDK (com.mobutils.android.mediation), which no registry serves: not rebuilt, no ads are ever filled.
package com.mobutils.android.mediation.api;

import android.view.View;

public interface IMediation {
    IMediationManager getMediationManager();

    IMaterialMediaView createMaterialMediaView();

    View registerCustomMaterialView(ICustomMaterialView customView, IEmbeddedMaterial material);

    View registerCustomMaterialView(ICustomMaterialView customView, IEmbeddedMaterial material, float widthHeightRatio);
}
