package com.daltedex.veeu;

import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.NamedItem;
import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IIncentiveMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.compat.MaterialViewCompat;

/**
 * 广告相关
 */
public interface AdService {

    /**
     * Request Ad Placement Details
     * @param adkey
     * @param callback
     */
    void requestAd(int adkey, LoadMaterialCallBack callback);


    /**
     * Whether an ad is cached for the key
     * @param adKey
     */
    boolean hasCacheAd(int adKey);

    /**
     * Get the embedded Ad Object
     * @param adkey
     */
    IEmbeddedMaterial fetchEmbeddedAd(int adkey);

    /**
     * Get the incentive Ad Object
     * @param adkey
     */
    IIncentiveMaterial fetchIncentiveAd(int adkey);

    /**
     * Like the other record methods, this takes the same int adKey used to request, fetch and
     * show. Implementations reach the SDK only through VeeuSdk.setAdManager. VeeuSdk.getAdManager
     * returns null until that call, so callers must check it before using any of these methods.
     */
    void recordAdShouldShow(int adKey);

    /**
     * Ad is displayed
     * @param adKey
     */
    void recordAdShow(int adKey);

    /**
     * Ad is clicked
     * @param adKey
     */
    void recordAdClick(int adKey);

    /**
     * Ad is close
     * @param adKey
     */
    void recordAdClose(int adKey);

    /**
     * Ad is received reward
     * @param adKey
     */
    void recordAdReward(int adKey);

    /**
     * Finishes the ad request for the key.
     *
     * @param adkey
     */
    void finishRequestAd(int adkey);

    /**
     * 显示弹窗广告
     * @param adKey
     * @param callback
     */
    void showPopupAd(int adKey, AdCallback callback);

    /**
     * 显示广告
     *
     * @param adKey
     * @param container
     * @param iCustomMaterialView 可以显示广告的自定义view  广告填充到这个View上面
     * @param callback            显示埋点
     */
    void showEmbeddedAd(int adKey, BBaseMaterialViewCompat container, ICustomMaterialView iCustomMaterialView, AdCallback callback);

    /**
     * Show ad with template
     *
     * @param adKey
     * @param container
     * @param namedItem
     * @param callback
     */
    void showEmbeddedAdUseTemplate(int adKey, MaterialViewCompat container, NamedItem namedItem, AdCallback callback);
}
