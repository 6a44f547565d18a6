// Stand-in for the ad mediation SDK (com.mobutils.android.mediation), which no registry serves: not rebuilt, no ads are ever filled.
package com.mobutils.android.mediation.api;

public interface IMaterial {
    void destroy();

    int getMaterialType();

    boolean isExpired();

    void setOnMaterialClickListener(OnMaterialClickListener listener);

    void setOnMaterialCloseListener(OnMaterialCloseListener listener);
}
