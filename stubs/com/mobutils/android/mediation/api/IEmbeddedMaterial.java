// Stand-in for the ad mediation SDK (com.mobutils.android.mediation), which no registry serves: not rebuilt, no ads are ever filled.
package com.mobutils.android.mediation.api;

import android.widget.ImageView;

public interface IEmbeddedMaterial extends IMaterial {
    String getTitle();

    String getDescription();

    String getActionTitle();

    String getBannerUrl();

    boolean hasIcon();

    void loadIcon(ImageView iconView);

    void onShown();
}
