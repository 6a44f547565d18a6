/*
 * Requests an interstitial for a placement through MediationHelper and, when loading finishes,
 * fetches the popup material, wires its click and close listeners and shows it. Each stage is
 * reported to a WindmillListener. getMediation returns null until a MediationProvider is set. On
 * close, the listener hears onClosed, the material is destroyed and finishRequest is called for
 * the placement.
 */
package com.daltedex.tark.windmill;

import android.content.Context;

import com.daltedex.tark.windmill.loader.MediationHelper;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;

/**
 * Windmill ads: interstitials requested from the mediation the {@link MediationProvider} gives,
 * shown as a popup once loaded.
 */
public class WindmillManager {

    public interface WindmillListener {
        void onRequested();

        void onLoaded();

        void onShown();

        void onClicked();

        void onClosed();

        void onFailed();
    }

    private static MediationProvider mediationProvider;

    public static void setMediationProvider(MediationProvider provider) {
        mediationProvider = provider;
    }

    public static IMediation getMediation() {
        return mediationProvider != null ? mediationProvider.getMediation() : null;
    }

    /**
     * Requests the interstitial of the placement and shows it when it is loaded.
     *
     * @param adIndex the position of this ad among the ads the caller shows
     */
    public static void request(Context context, final int placementId, final WindmillListener listener, int adIndex) {
        // onRequested fires before loading starts, and the listener is used without a null check
        // on every path.
        listener.onRequested();
        MediationHelper.requestMaterial(placementId, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                final IPopupMaterial material = MediationHelper.fetchPopupMaterial(placementId);
                // Loading can finish with no popup material for the placement; this is reported as
                // a failure, the same way as the loader's own onFailed.
                if (material == null) {
                    listener.onFailed();
                    return;
                }
                listener.onLoaded();
                // Listeners are attached before showAsPopup, so a click or close right after
                // showing still reaches the listener.
                material.setOnMaterialClickListener(new OnMaterialClickListener() {
                    @Override
                    public void onMaterialClick() {
                        listener.onClicked();
                    }
                });
                material.setOnMaterialCloseListener(new OnMaterialCloseListener() {
                    @Override
                    public void onMaterialClose() {
                        // The listener is told first; the material is destroyed and the
                        // placement's request is finished afterwards.
                        listener.onClosed();
                        material.destroy();
                        MediationHelper.finishRequest(placementId);
                    }
                });
                material.showAsPopup();
                // onShown comes after showAsPopup returns, not from a callback of the material.
                listener.onShown();
            }

            @Override
            public void onFailed() {
                listener.onFailed();
            }
        });
    }
}
