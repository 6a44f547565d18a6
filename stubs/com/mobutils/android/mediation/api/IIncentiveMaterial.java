// Stand-in for the ad mediation SDK (com.mobutils.android.mediation), which no registry serves: not rebuilt, no ads are ever filled.
package com.mobutils.android.mediation.api;

import android.content.Context;

public interface IIncentiveMaterial extends IMaterial {
    void setIncentiveMaterialListener(IIncentiveMaterialListener listener);

    void show(Context context);

    int getMediationSpace();
}
