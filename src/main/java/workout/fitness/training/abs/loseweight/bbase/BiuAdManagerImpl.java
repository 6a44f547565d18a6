/*
 * Adapts the AdService interface to bbase's material manager and usage recorder. Calls are keyed
 * by placement id and forwarded: requestAd starts loading, hasCacheAd checks readiness, and the
 * fetch methods return loaded materials. The show methods display or bind a material and route the
 * manager's click, close and load callbacks to a single AdCallback, and finishRequestAd unloads
 * the placement. The record methods pass clicks, closes and shows on to usage tracking.
 */
package workout.fitness.training.abs.loseweight.bbase;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.HadesMaterialManager;
import com.daltedex.business.func.hades.NamedItem;
import com.daltedex.veeu.AdService;
import com.daltedex.veeu.AdCallback;
import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IIncentiveMaterial;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;
import com.mobutils.android.mediation.compat.MaterialViewCompat;

public class BiuAdManagerImpl implements AdService {

    public IMediation getMediation() {
        return bbase.materialManager().getMediation();
    }

    @Override
    public void requestAd(int placementId, LoadMaterialCallBack callback) {
        // The callback receives the load outcome; hasCacheAd reports whether the placement's
        // material is ready for the fetch methods.
        bbase.materialManager().requestMaterial(placementId, callback);
    }

    @Override
    public IEmbeddedMaterial fetchEmbeddedAd(int placementId) {
        return bbase.materialManager().getEmbeddedMaterial(placementId);
    }

    @Override
    public IIncentiveMaterial fetchIncentiveAd(int placementId) {
        return bbase.materialManager().getIncentiveMaterial(placementId);
    }

    @Override
    public void recordAdShouldShow(int placementId) {
    }

    @Override
    public void recordAdShow(int placementId) {
        bbase.usage().recordShouldShow(placementId);
    }

    @Override
    public void recordAdClick(int placementId) {
        bbase.usage().recordClick(placementId);
    }

    @Override
    public void recordAdClose(int placementId) {
        bbase.usage().recordClose(placementId);
    }

    @Override
    public void recordAdReward(int placementId) {
    }

    @Override
    public boolean hasCacheAd(int placementId) {
        return bbase.materialManager().isMaterialReady(placementId);
    }

    @Override
    public void showPopupAd(int placementId, final AdCallback iMaterialCallback) {
        // Each of the three listeners forwards to the same AdCallback: click goes to onClick,
        // close to onClose, and the load result to onSuccess with the popup material or to
        // onFailed.
        bbase.materialManager().showPopupMaterial(placementId, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                iMaterialCallback.onClick();
            }
        }, new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
                iMaterialCallback.onClose();
            }
        }, new HadesMaterialManager.PopupLoadCallback() {
            @Override
            public void onFailed() {
                iMaterialCallback.onFailed();
            }

            @Override
            public void onSuccess(IPopupMaterial material) {
                iMaterialCallback.onSuccess(material);
            }
        });
    }

    @Override
    public void showEmbeddedAd(int i, BBaseMaterialViewCompat bBaseMaterialViewCompat, ICustomMaterialView iCustomMaterialView, final AdCallback iMaterialCallback) {
        // Binds the material into the given view wrapper together with the custom view; unlike the
        // popup path, there is no close listener, only click and load outcome.
        bbase.materialManager().bindEmbeddedMaterial(i, bBaseMaterialViewCompat, iCustomMaterialView, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                iMaterialCallback.onClick();
            }
        }, new HadesMaterialManager.EmbeddedLoadCallback() {
            @Override
            public void onSuccess(IEmbeddedMaterial iEmbeddedMaterial) {
                iMaterialCallback.onSuccess(iEmbeddedMaterial);
            }

            @Override
            public void onFailed() {
                iMaterialCallback.onFailed();
            }
        });
    }

    @Override
    public void showEmbeddedAdUseTemplate(int i, MaterialViewCompat materialViewCompat, NamedItem namedItem, AdCallback iMaterialCallback) {
       
    }

    @Override
    public void finishRequestAd(int placementId) {
        // Releases this placement's material in the manager.
        bbase.materialManager().unloadMaterial(placementId);
    }
}
