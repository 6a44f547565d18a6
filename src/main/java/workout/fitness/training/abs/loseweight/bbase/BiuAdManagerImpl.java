package workout.fitness.training.abs.loseweight.bbase;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.e;
import com.daltedex.business.func.hades.k;
import com.daltedex.veeu.c_2;
import com.daltedex.veeu.h;
import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IIncentiveMaterial;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;
import com.mobutils.android.mediation.compat.MaterialViewCompat;

public class BiuAdManagerImpl implements c_2 {

    public IMediation getMediation() {
        return bbase.k().b();
    }

    @Override
    public void requestAd(int placementId, LoadMaterialCallBack callback) {
        bbase.k().a(placementId, callback);
    }

    @Override
    public IEmbeddedMaterial fetchEmbeddedAd(int placementId) {
        return bbase.k().d(placementId);
    }

    @Override
    public IIncentiveMaterial fetchIncentiveAd(int placementId) {
        return bbase.k().g(placementId);
    }

    @Override
    public void recordAdShouldShow(int placementId) {
    }

    @Override
    public void recordAdShow(int placementId) {
        bbase.t().b(placementId);
    }

    @Override
    public void recordAdClick(int placementId) {
        bbase.t().d(placementId);
    }

    @Override
    public void recordAdClose(int placementId) {
        bbase.t().e(placementId);
    }

    @Override
    public void recordAdReward(int placementId) {
    }

    @Override
    public boolean hasCacheAd(int placementId) {
        return bbase.k().h(placementId);
    }

    @Override
    public void showPopupAd(int placementId, final h iMaterialCallback) {
        bbase.k().a(placementId, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                iMaterialCallback.onClick();
            }
        }, new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
                iMaterialCallback.onClose();
            }
        }, new e.d() {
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
    public void showEmbeddedAd(int i, BBaseMaterialViewCompat bBaseMaterialViewCompat, ICustomMaterialView iCustomMaterialView, final h iMaterialCallback) {
        bbase.k().a(i, bBaseMaterialViewCompat, iCustomMaterialView, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                iMaterialCallback.onClick();
            }
        }, new e.c() {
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
    public void showEmbeddedAdUseTemplate(int i, MaterialViewCompat materialViewCompat, k namedItem, h iMaterialCallback) {
       
    }

    @Override
    public void finishRequestAd(int placementId) {
        bbase.k().b(placementId);
    }
}
