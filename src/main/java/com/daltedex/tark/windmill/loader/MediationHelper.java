/*
 * Forwards ad material requests, popup fetches and request finishes for a placement id to the
 * mediation manager held by WindmillManager. Each call reads the mediation again and skips the
 * work when it or its manager is null.
 */
package com.daltedex.tark.windmill.loader;

import com.daltedex.tark.windmill.WindmillManager;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

/**
 * 调用海勒的封装类
 */
public class MediationHelper {

    public static IMediation getMediation() {
        return WindmillManager.getMediation();
    }

    /**
     * When no manager is available, onFailed fires at once so callers are not left waiting; a null
     * callback is skipped.
     */
    public static void requestMaterial(int placementId, LoadMaterialCallBack callBack) {
        IMediation i = getMediation();
        if (i != null && i.getMediationManager() != null) {
            i.getMediationManager().requestMaterial(placementId, callBack);
        } else {
            if (callBack != null)
                callBack.onFailed();
        }
    }

    public static IPopupMaterial fetchPopupMaterial(int placementId) {
        IMediation i = getMediation();
        // Stays null when mediation is missing, so callers must check it.
        IPopupMaterial materal = null;
        if (i != null && i.getMediationManager() != null) {
            materal = i.getMediationManager().fetchPopupMaterial(placementId);
        }
        return materal;
    }

    public static void finishRequest(int placementId) {
        IMediation i = getMediation();
        if (i != null && i.getMediationManager() != null) {
            i.getMediationManager().finishRequest(placementId);
        }
    }
}
