/*
 * Holds the per-placement state for one shown material: listener wrappers, the load callback and
 * references to its views. View references are weak, so a holder doesn't keep views alive, and
 * getters return null once those views are collected or cleared. release() tears everything down
 * and detaches each wrapper from its real listener, so late events reach nothing.
 */
package com.daltedex.business.func.hades;

import android.content.Context;
import android.view.ViewGroup;

import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.compat.MaterialViewCompat;

import java.lang.ref.WeakReference;

public class MaterialHolder {
    private ClickListenerWrapper clickListener;
    private CloseListenerWrapper closeListener;
    private RewardListenerWrapper incentiveListener;
    private int placementId;
    private WeakReference<BBaseMaterialViewCompat> compatViewRef;
    private WeakReference<ViewGroup> containerRef;
    private ICustomMaterialView customMaterialView;
    private WeakReference<MaterialViewCompat> materialViewRef;
    private WeakReference<Context> contextRef;
    private HadesMaterialManager.MaterialCallback callback;

    public MaterialHolder(int placementReference, ClickListenerWrapper clickListener,
                          CloseListenerWrapper closeListener, HadesMaterialManager.MaterialCallback callback) {
        this.placementId = placementReference;
        this.clickListener = clickListener;
        this.closeListener = closeListener;
        this.callback = callback;
    }

    public ClickListenerWrapper getClickListener() {
        return clickListener;
    }

    public CloseListenerWrapper getCloseListener() {
        return closeListener;
    }

    /**
     * Unchecked cast: T is taken from the call site, so asking for the wrong callback type throws
     * ClassCastException there, not here. After release() it returns null.
     */
    public <T extends HadesMaterialManager.MaterialCallback> T getCallback() {
        return (T) callback;
    }

    public BBaseMaterialViewCompat getCompatView() {
        return compatViewRef != null ? compatViewRef.get() : null;
    }

    /**
     * A new weak reference is made on each set; passing null makes getCompatView return null.
     */
    public void setCompatView(BBaseMaterialViewCompat materialViewCompat) {
        this.compatViewRef = new WeakReference<>(materialViewCompat);
    }

    public ICustomMaterialView getCustomMaterialView() {
        return customMaterialView;
    }

    public void setCustomMaterialView(ICustomMaterialView customMaterialView) {
        this.customMaterialView = customMaterialView;
    }

    public void release() {
        // -1 marks the holder as released. Wrappers are cleared rather than just dropped, so any
        // code still holding a wrapper stops reaching the real listener.
        placementId = -1;
        callback = null;
        if (clickListener != null) {
            clickListener.clearListener();
            clickListener = null;
        }
        if (closeListener != null) {
            closeListener.clearListener();
            closeListener = null;
        }
        if (incentiveListener != null) {
            incentiveListener.clearListener();
            incentiveListener = null;
        }
        if (contextRef != null) {
            contextRef.clear();
        }
        if (materialViewRef != null) {
            materialViewRef.clear();
        }
        if (compatViewRef != null) {
            compatViewRef.clear();
        }
        if (customMaterialView != null) {
            customMaterialView = null;
        }
        if (containerRef != null) {
            containerRef.clear();
        }
    }
}
