// Stand-in for the Hades ad SDK (com.android.utils.hades), which no registry serves: not rebuilt, its mediation never fills an ad.
package com.android.utils.hades.sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IIncentiveMaterial;
import com.mobutils.android.mediation.api.IMaterialMediaView;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IMediationManager;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.IStripMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.StripSize;

import java.util.Collections;
import java.util.List;

/** Mediation with no ad network behind it: every request reports failure and nothing is ever cached. */
class NoFillMediation implements IMediation, IMediationManager {

    @Override
    public IMediationManager getMediationManager() {
        return this;
    }

    @Override
    public IMaterialMediaView createMaterialMediaView() {
        return null;
    }

    @Override
    public View registerCustomMaterialView(ICustomMaterialView customView, IEmbeddedMaterial material) {
        return null;
    }

    @Override
    public View registerCustomMaterialView(ICustomMaterialView customView, IEmbeddedMaterial material, float widthHeightRatio) {
        return null;
    }

    @Override
    public void createEmbeddedSource(int sourceId, int loadCount) {
    }

    @Override
    public void createEmbeddedSource(int sourceId, int loadCount, StripSize stripSize) {
    }

    @Override
    public void createPopupSource(int sourceId) {
    }

    @Override
    public void createStripSource(int sourceId) {
    }

    @Override
    public void createIncentiveSource(int sourceId) {
    }

    @Override
    public void requestMaterial(int sourceId, final LoadMaterialCallBack callBack) {
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailed();
                }
            });
        }
    }

    @Override
    public void finishRequest(int sourceId) {
    }

    @Override
    public boolean hasCache(int sourceId) {
        return false;
    }

    @Override
    public List<IEmbeddedMaterial> fetchEmbeddedMaterial(int sourceId) {
        return Collections.emptyList();
    }

    @Override
    public IPopupMaterial fetchPopupMaterial(int sourceId) {
        return null;
    }

    @Override
    public IStripMaterial fetchStripMaterial(int sourceId) {
        return null;
    }

    @Override
    public IIncentiveMaterial fetchIncentiveMaterial(int sourceId) {
        return null;
    }
}
