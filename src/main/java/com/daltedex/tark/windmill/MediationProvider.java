package com.daltedex.tark.windmill;

import com.mobutils.android.mediation.api.IMediation;

/**
 * Supplies the ad mediation that windmill (interstitial) ads are requested from.
 */
public interface MediationProvider {
    IMediation getMediation();
}
