/*
 * Declares the contract, keyed by placement id, for requesting, loading, showing, binding and
 * releasing mediated materials. It also covers intent and deep-link handling and access to the
 * underlying mediation objects. Results of popup and embedded operations come back through the
 * nested callback interfaces. These share the MaterialCallback marker, so a MaterialHolder can
 * store either kind in one field.
 */
package com.daltedex.business.func.hades;

import android.content.Intent;

import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IIncentiveMaterial;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IMediationManager;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.IStripMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;

public interface HadesMaterialManager {

    void requestMaterial(int placementId, LoadMaterialCallBack callback);

    void loadMaterial(int placementId);

    void unloadMaterial(int placementId);

    boolean isMaterialReady(int placementId);

    void showPopupMaterial(int placementId, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, PopupLoadCallback callback);

    void loadEmbeddedMaterial(int placementId, EmbeddedLoadCallback callback);

    void showEmbeddedMaterial(int placementId, BBaseMaterialViewCompat materialRootView, ICustomMaterialView customView,
                              EmbeddedLoadCallback callback);

    /**
     * Unlike showEmbeddedMaterial, this also takes a click listener.
     */
    void bindEmbeddedMaterial(int placementId, BBaseMaterialViewCompat materialRootView, ICustomMaterialView customView,
                              OnMaterialClickListener clickListener, EmbeddedLoadCallback callback);

    void setAdapter(HadesBaseAdapter adapter);

    void setLifecycleListener(MaterialEventListener listener);

    void init();

    void clearAll();

    void registerMaterial(IMaterial material);

    void releaseMaterial(int placementId);

    boolean handleIntent(Intent intent);

    boolean handleDeepLink(Intent intent);

    IMediation getMediation();

    String getPlacementName();

    IPopupMaterial getPopupMaterial(int placementId);

    IEmbeddedMaterial getEmbeddedMaterial(int placementId);

    IStripMaterial getStripMaterial(int placementId);

    IIncentiveMaterial getIncentiveMaterial(int placementId);

    IMediationManager getMediationManager();

    /**
     * Marker with no methods, used as the common type that MaterialHolder stores and casts back
     * through getCallback.
     */
    interface MaterialCallback {
    }

    /**
     * Receives either the popup material on success or a bare failure signal with no reason.
     */
    interface PopupLoadCallback extends MaterialCallback {
        void onSuccess(IPopupMaterial iPopupMaterial);

        void onFailed();
    }

    /**
     * Embedded counterpart of PopupLoadCallback: the material on success, no detail on failure.
     */
    interface EmbeddedLoadCallback extends MaterialCallback {
        void onSuccess(IEmbeddedMaterial iEmbeddedMaterial);

        void onFailed();
    }

    /**
     * Lifecycle hooks set through setLifecycleListener; none of them carries the placement id.
     */
    interface MaterialEventListener {
        void onShow();

        void onClick();

        void onDismiss();
    }

}
