// Stand-in for the ad mediation SDK (com.mobutils.android.mediation), which no registry serves: not rebuilt, no ads are ever filled.
package com.mobutils.android.mediation.api;

import java.util.List;

public interface IMediationManager {
    void createEmbeddedSource(int sourceId, int loadCount);

    void createEmbeddedSource(int sourceId, int loadCount, StripSize stripSize);

    void createPopupSource(int sourceId);

    void createStripSource(int sourceId);

    void createIncentiveSource(int sourceId);

    /** Asks for a material; the callback reports whether one was filled. */
    void requestMaterial(int sourceId, LoadMaterialCallBack callBack);

    void finishRequest(int sourceId);

    boolean hasCache(int sourceId);

    List<IEmbeddedMaterial> fetchEmbeddedMaterial(int sourceId);

    IPopupMaterial fetchPopupMaterial(int sourceId);

    IStripMaterial fetchStripMaterial(int sourceId);

    IIncentiveMaterial fetchIncentiveMaterial(int sourceId);
}
