/*
 * Fetches promo data through VeeuApiService and keeps the parsed response in a singleton. It turns
 * the requested banner group into a PromoBanner list and passes that list to a caller-supplied
 * callback. Callers take the instance from getInstance and call loadBanners. After the first
 * successful response, later calls are answered from the cache without a request. Each raw item
 * goes through toBannerList and toBanner, which copy its fields into a PromoBanner Builder.
 */
package com.daltedex.veeu.main.message.promo;

import com.daltedex.veeu.main.message.elements.PromoBanner;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.PromoResponse;
import com.daltedex.veeu.util.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PromoInfoHelper {

    private static String TAG = "PromoInfoHelper";

    static String getTag() {
        return TAG;
    }

    /**
     * Created on the first getInstance call and kept in this static field afterwards, which also
     * keeps cachedResponse alive.
     */
    private static PromoInfoHelper instance;

    /**
     * Set from the first successful response and never cleared, so later loads for any banner type
     * read this copy instead of the network.
     */
    private PromoResponse cachedResponse;

    private PromoInfoHelper() {

    }

    public static PromoInfoHelper getInstance() {
        if (null == instance) {
            instance = new PromoInfoHelper();
        }
        return instance;
    }

    // bannerType: 1 = discover, 2 = message, 3 = task
    public void loadBanners(int bannerType, BannerCallback callback) {
        if (null != cachedResponse) {
            Logger.info(TAG, "response is cached.");
            if (bannerType == 1) {
                callback.onBannersLoaded(toBannerList(cachedResponse.getDiscoverBanner()));
            } else if (bannerType == 2) {
                callback.onBannersLoaded(toBannerList(cachedResponse.getMessageBanner()));
            } else if (bannerType == 3) {
                callback.onBannersLoaded(toBannerList(cachedResponse.getTaskBanner()));
            } else {
                Logger.error(TAG, "bannerType is wrong");
                callback.onBannersLoaded(null);
            }
        } else {
            VeeuApiService.getPromoRes(new Callback<PromoResponse>() {
                @Override
                public void onResponse(Call<PromoResponse> call, Response<PromoResponse> response) {
                    // An unsuccessful HTTP response and a network failure (onFailure) never invoke
                    // the callback, so the caller gets no answer in those cases.
                    if (response.isSuccessful()) {
                        PromoResponse promoRes = response.body();
                        // The cache is filled before the type is checked, so even a request with
                        // an unknown type caches the response for later calls.
                        cachedResponse = promoRes;
                        if (bannerType == 1) {
                            callback.onBannersLoaded(toBannerList(promoRes.getDiscoverBanner()));
                        } else if (bannerType == 2) {
                            callback.onBannersLoaded(toBannerList(promoRes.getMessageBanner()));
                        } else if (bannerType == 3) {
                            callback.onBannersLoaded(toBannerList(promoRes.getTaskBanner()));
                        } else {
                            callback.onBannersLoaded(null);
                        }
                    }
                }

                @Override
                public void onFailure(Call<PromoResponse> call, Throwable t) {
                    Logger.error(getTag(), "async get promo failed");
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * Returns a new list in input order, leaving out any item whose conversion gives null.
     */
    private List<PromoBanner> toBannerList(List<PromoResponse.BannerItem> bannerItems) {
        List<PromoBanner> list = new ArrayList<>();
        for (PromoResponse.BannerItem bannerItem : bannerItems) {
            PromoBanner banner = toBanner(bannerItem);
            if (banner != null) {
                list.add(banner);
            }
        }
        return list;
    }

    /**
     * The item's index becomes the banner id; for example, index 3 gives id 3, and the other
     * fields copy across unchanged.
     */
    private PromoBanner toBanner(PromoResponse.BannerItem bannerItem) {
        return new PromoBanner
                .Builder()
                .setId(bannerItem.getIndex())
                .setTitle(bannerItem.getTitle())
                .setImage(bannerItem.getImage())
                .setLink(bannerItem.getLink())
                .setStartTime(bannerItem.getStartTime())
                .setEndTime(bannerItem.getEndTime())
                .build();
    }

    public interface BannerCallback {
        void onBannersLoaded(List<PromoBanner> list);
    }
}
