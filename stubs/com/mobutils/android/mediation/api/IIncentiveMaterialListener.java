// Stand-in for the ad mediation SDK (com.mobutils.android.mediation), which no registry serves: not rebuilt, no ads are ever filled.
package com.mobutils.android.mediation.api;

public interface IIncentiveMaterialListener {
    void onRewarded(float amount, String type);

    void onDismissed();
}
