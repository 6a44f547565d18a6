/*
 * Holds one feed slot's material id together with the embedded material and view bound to it, so
 * the slot can be shown again without a new fetch.
 */
package com.daltedex.veeu.ad;

import android.widget.FrameLayout;

import com.mobutils.android.mediation.api.IEmbeddedMaterial;

public class AdUnit {
    private IEmbeddedMaterial mAds;
    private FrameLayout mAdView;
    private int mDavinciId;

    AdUnit(IEmbeddedMaterial ad, int davinciId) {
        mAds = ad;
        mDavinciId = davinciId;
    }

    public void setAd(IEmbeddedMaterial ad) {
        mAds = ad;
    }

    public void setAdView(FrameLayout view) {
        mAdView = view;
    }

    public IEmbeddedMaterial getAd() {
        return mAds;
    }

    public FrameLayout getAdView() {
        return mAdView;
    }

    /**
     * Dereferences the material, so call it only after one has been set.
     */
    public String getTitle() {
        return mAds.getTitle();
    }

    public int getMaterialId() {
        return mDavinciId;
    }

}
