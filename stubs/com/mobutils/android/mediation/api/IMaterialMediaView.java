// Stand-in for the ad mediation SDK (com.mobutils.android.mediation), which no registry serves: not rebuilt, no ads are ever filled.
package com.mobutils.android.mediation.api;

import android.view.View;

public interface IMaterialMediaView {
    void setMediaStyle(int style);

    void setEmbeddedMaterial(IEmbeddedMaterial material);

    void setFitType(int fitType);

    View getView();
}
