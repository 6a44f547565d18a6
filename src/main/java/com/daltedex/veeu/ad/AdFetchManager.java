/*
 * Gates ad requests and displays behind the host's needAds flag and per-id A/B switches, then
 * forwards them to the SDK ad manager and records each lifecycle step. Every show path follows the
 * same order: record "should show", log ads_should_show and take a start time, get or show the
 * material, then record the impression and log ads_impression with the milliseconds since start.
 * Clicks and closes go to the ad manager, bbase's adTracker and MonitorAssist. Feed items keep
 * their bound material and view in an AdUnit so they can be redisplayed without a new fetch. After
 * a cached ad is used, some paths request another one when hasCachedAd is false.
 */
package com.daltedex.veeu.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.NamedItem;
import com.daltedex.veeu.AdCallback;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.feeds.view.items.AdBaseItem;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;
import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IIncentiveMaterial;
import com.mobutils.android.mediation.api.IIncentiveMaterialListener;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;
import com.mobutils.android.mediation.compat.MaterialViewCompat;

/**
 * Stateless static facade. Each method reads VeeuSdk's callback and ad manager at the moment it is
 * called, so results follow whatever the SDK holds then.
 */
public class AdFetchManager {

    /**
     * Tag used for every Logger call in this class.
     */
    private static String TAG = "AdFetchManager";

    /**
     * Fire-and-forget request whose callback ignores both outcomes. The show paths use it to
     * refill the cache after an ad has been consumed.
     */
    public static void requestAd(final int materialId) {
        requestAd(materialId, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Requests only when the host wants ads and showAdInTest passes for this id. The ads_request
     * event is logged even if the ad manager is null, because the log call sits outside the null
     * check.
     */
    public static void requestAd(final int materialId, LoadMaterialCallBack callback) {
        Logger.debug(TAG, "requestAd: " + materialId);
        if (VeeuSdk.getCallback().needAds() && showAdInTest(materialId)) {
            if (VeeuSdk.getAdManager() != null) {
                VeeuSdk.getAdManager().requestAd(materialId,callback);
            }
            MonitorAssist.logAdEventSimple(materialId, null, -1, "ads_request", -1, null, System.currentTimeMillis());
        }
    }

    /**
     * Returns an AdUnit with no material yet, carrying only the id, or null when ads are off or
     * the A/B check fails, so callers must handle null. The material is filled in later by the
     * embedded bind methods.
     */
    public static AdUnit fetchOneAdDirect(int materialId) {
        Logger.debug(TAG, "fetchOneAdDirect: " + materialId);
        if (VeeuSdk.getCallback().needAds() && showAdInTest(materialId)) {
            return new AdUnit(null, materialId);
        } else {
            return null;
        }
    }

    /**
     * The ad manager displays the popup itself and reports back through the AdCallback. Only the
     * manager's count and the logs see the impression; bbase's tracker gets clicks and closes but
     * not the should-show or shown events.
     */
    public static void showPopupAd(final int materialId) {
        Logger.debug(TAG, "showPopupAd: " + materialId);
        if (VeeuSdk.getCallback().needAds() && showAdInTest(materialId)) {
            recordAdShouldShow(materialId);
            MonitorAssist.logAdEventSimple(materialId, "popup", -1,
                    "ads_should_show", -1, null, System.currentTimeMillis());
            // Captured before the show call so the impression log carries the latency. For
            // example, start 1000 and onSuccess at 1350 logs 350 ms.
            final long start = System.currentTimeMillis();
            VeeuSdk.getAdManager().showPopupAd(materialId, new AdCallback() {
                @Override
                public void onClick() {
                    Logger.debug(TAG, "OnMaterialClickListener: " + materialId);
                    AdFetchManager.recordAdClick(materialId);
                    bbase.adTracker().recordClick(materialId);
                    MonitorAssist.logAdEventSimple(materialId, "popup", -1,
                            "ads_click", -1, null, System.currentTimeMillis());
                }

                @Override
                public void onClose() {
                    Logger.debug(TAG, "OnMaterialCloseListener: " + materialId);
                    AdFetchManager.recordAdClose(materialId);
                    bbase.adTracker().recordClose(materialId);
                    MonitorAssist.logAdEventSimple(materialId, "popup", -1,
                            "ads_close", -1, null, System.currentTimeMillis());
                }

                @Override
                public void onSuccess(IMaterial iMaterial) {
                    Logger.debug(TAG, "OnPopupMaterialFetchCallback onSuccess: " + materialId);
                    AdFetchManager.recordAdShown(materialId);
                    MonitorAssist.logAdEvent(materialId, "popup", -1,
                            "ads_impression", iMaterial.getMaterialType(),
                            null, System.currentTimeMillis(), System.currentTimeMillis() - start);
                }

                @Override
                public void onFailed() {
                    // A failure is only logged. There is no retry and no caller notification.
                    Logger.debug(TAG, "OnPopupMaterialFetchCallback onFailed: " + materialId);
                }
            });
        }
    }

    /**
     * The manager binds the material into adView using the custom view. The caller's IAdCallback
     * is invoked without a null check on both outcomes, so it must be non-null.
     */
    public static void showEmbeddedAd(final int materialId, final String from, BBaseMaterialViewCompat adView,
                                      ICustomMaterialView iCustomMaterialView, final IAdCallback callback) {
        Logger.debug(TAG, "showEmbeddedAd: " + materialId);
        if (VeeuSdk.getCallback().needAds() && showAdInTest(materialId)) {
            recordAdShouldShow(materialId);
            MonitorAssist.logAdEventSimple(materialId, from, -1, "ads_should_show",
                    -1, null, System.currentTimeMillis());
            final long start = System.currentTimeMillis();
            VeeuSdk.getAdManager().showEmbeddedAd(materialId, adView, iCustomMaterialView, new AdCallback() {
                @Override
                public void onClick() {
                    Logger.debug(TAG, "onClick: " + materialId);
                    AdFetchManager.recordAdClick(materialId);
                    bbase.adTracker().recordClick(materialId);
                    MonitorAssist.logAdEventSimple(materialId, from, -1, "ads_click",
                            -1, null, System.currentTimeMillis());
                }

                @Override
                public void onClose() {
                    Logger.debug(TAG, "onClose: " + materialId);
                    AdFetchManager.recordAdClose(materialId);
                    bbase.adTracker().recordClose(materialId);
                    MonitorAssist.logAdEventSimple(materialId, from, -1, "ads_close",
                            -1, null, System.currentTimeMillis());
                }

                @Override
                public void onSuccess(IMaterial iMaterial) {
                    Logger.debug(TAG, "onSuccess: " + materialId);
                    // The caller is notified before the impression is recorded and logged.
                    callback.onSuccess();
                    AdFetchManager.recordAdShown(materialId);
                    // The cast requires the material delivered to an embedded show to be an
                    // IEmbeddedMaterial; its banner url goes into the impression log.
                    MonitorAssist.logAdEvent(materialId, from, -1, "ads_impression",
                            iMaterial.getMaterialType(), ((IEmbeddedMaterial) iMaterial).getBannerUrl(), System.currentTimeMillis(),
                            System.currentTimeMillis() - start);
                }

                @Override
                public void onFailed() {
                    Logger.debug(TAG, "onFailed: " + materialId);
                    callback.onFailed();
                }
            });
        }
    }

    /**
     * Adds a subtitle view to the mediation custom view. The bind code fills it with the ad title
     * when it is non-null, which means it must then be a TextView.
     */
    public interface IVeeuCustomMaterialView extends ICustomMaterialView {
        View getSubTitleView();
    }

    /**
     * Binds an embedded ad into a feed frame without should-show or impression bookkeeping; only
     * clicks are logged. It reuses the AdUnit's stored material or pulls one from the manager.
     * When no material is available, the frame is left empty.
     */
    public static void showImmersiveEmbeddedAd(final AdBaseItem adItem, BBaseMaterialViewCompat adView, ViewGroup frame, final IVeeuCustomMaterialView layout, final int position) {
        // Clearing first means a recycled frame never keeps the previous item's view, even when
        // nothing new is bound.
        frame.removeAllViews();
        final int davinciId = adItem.getAdUnit().getMaterialId();
        IEmbeddedMaterial ad = adItem.getAdUnit().getAd();
        if (ad == null) {
            // The result is null-checked below; with no material, nothing is bound or stored.
            ad = VeeuSdk.getAdManager().fetchEmbeddedAd(davinciId);
        }
        final IEmbeddedMaterial finalAd = ad;
        if (finalAd != null) {
            // The listener is set on every bind, replacing any earlier one. The item type and feed
            // position go into the click log.
            finalAd.setOnMaterialClickListener(new OnMaterialClickListener() {
                @Override
                public void onMaterialClick() {
                    AdFetchManager.recordAdClick(davinciId);
                    bbase.adTracker().recordClick(davinciId);
                    MonitorAssist.logAdEventSimple(davinciId, adItem.getType().toString(), position, "ads_click",
                            -1, null, System.currentTimeMillis());
                }
            });
            adView.bindMaterial(layout, finalAd);
            if (!finalAd.hasIcon()) {
                layout.getIconView().setVisibility(View.VISIBLE);
            }
            // When a subtitle view is supplied it is cast to TextView and given the ad title.
            if (layout.getSubTitleView() != null) {
                ((TextView) layout.getSubTitleView()).setText(finalAd.getTitle());
            }
            // Storing the material and view lets showEmbeddedAd later reattach this same view
            // instead of binding again.
            adItem.getAdUnit().setAd(finalAd);
            adItem.getAdUnit().setAdView(adView);
            frame.addView(adView);
        }
    }


    /**
     * Has three paths. If the AdUnit already holds a view, that view is moved into this frame with
     * no new events. Otherwise, material from the AdUnit or the manager is bound, counted as shown
     * and followed by a cache refill. With no material, id 2916 waits for a load and binds in its
     * callback, while other ids only request one and leave this frame empty.
     */
    public static void showEmbeddedAd(final AdBaseItem adItem, BBaseMaterialViewCompat adView, ViewGroup frame, final IVeeuCustomMaterialView layout, final int position) {
        frame.removeAllViews();
        FrameLayout frameLayout = adItem.getAdUnit().getAdView();
        if (frameLayout != null) {
            // A view can have just one parent, so it is detached from its old one before addView.
            // This clears every child of that old parent, not only this view.
            ViewGroup parent = (ViewGroup) frameLayout.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            frame.addView(frameLayout);
        } else {
            final int davinciId = adItem.getAdUnit().getMaterialId();
            // Should-show is recorded for each fresh bind, to both the manager and the tracker,
            // before it is known whether any material exists.
            recordAdShouldShow(davinciId);
            bbase.adTracker().recordShouldShow(davinciId);
            MonitorAssist.logAdEventSimple(davinciId, adItem.getType().toString(), position, "ads_should_show",
                    -1, null, System.currentTimeMillis());
            // Start of the impression latency. For the 2916 path it also spans the wait for the
            // load to finish.
            final long start = System.currentTimeMillis();
            IEmbeddedMaterial ad = adItem.getAdUnit().getAd();
            if (ad == null) {
                    ad = VeeuSdk.getAdManager().fetchEmbeddedAd(davinciId);
            }
            final IEmbeddedMaterial finalAd = ad;
            if (finalAd != null) {
                finalAd.setOnMaterialClickListener(new OnMaterialClickListener() {
                    @Override
                    public void onMaterialClick() {
                        AdFetchManager.recordAdClick(davinciId);
                        bbase.adTracker().recordClick(davinciId);
                        MonitorAssist.logAdEventSimple(davinciId, adItem.getType().toString(), position, "ads_click",
                                -1, null, System.currentTimeMillis());
                    }
                });
                adView.bindMaterial(layout, finalAd);
                if (!finalAd.hasIcon()) {
                    layout.getIconView().setVisibility(View.VISIBLE);
                }
                if (layout.getSubTitleView() != null) {
                    ((TextView) layout.getSubTitleView()).setText(finalAd.getTitle());
                }
                adItem.getAdUnit().setAd(finalAd);
                adItem.getAdUnit().setAdView(adView);
                // The impression is counted at bind time, just before the view is attached to the
                // frame.
                recordAdShown(davinciId);
                bbase.adTracker().recordShown(davinciId);
                MonitorAssist.logAdEvent(davinciId, adItem.getType().toString(), position, "ads_impression",
                        finalAd.getMaterialType(), finalAd.getBannerUrl(), System.currentTimeMillis(), System.currentTimeMillis() - start);
                frame.addView(adView);
                // Once the cached material has been used, a new request refills the cache so a
                // later item can find one.
                if (!AdFetchManager.hasCachedAd(davinciId)) {
                    AdFetchManager.requestAd(davinciId);
                }
            } else {
                // Only id 2916 waits for a fresh load and binds into this frame from the callback;
                // every other id gives up this slot.
                if (davinciId == 2916) {
                    AdFetchManager.requestAd(davinciId, new LoadMaterialCallBack() {
                        @Override
                        public void onFinished() {
                            // Reads the cache after the load finishes. If it is still null,
                            // nothing is bound and the frame stays empty.
                            IEmbeddedMaterial material = VeeuSdk.getAdManager().fetchEmbeddedAd(davinciId);
                            if (material != null) {
                                material.setOnMaterialClickListener(new OnMaterialClickListener() {
                                    @Override
                                    public void onMaterialClick() {
                                        AdFetchManager.recordAdClick(davinciId);
                                        bbase.adTracker().recordClick(davinciId);
                                        MonitorAssist.logAdEventSimple(davinciId, adItem.getType().toString(), position, "ads_click",
                                                -1, null, System.currentTimeMillis());
                                    }
                                });
                                adView.bindMaterial(layout, material);
                                if (!material.hasIcon()) {
                                    layout.getIconView().setVisibility(View.VISIBLE);
                                }
                                if (layout.getSubTitleView() != null) {
                                    ((TextView) layout.getSubTitleView()).setText(material.getTitle());
                                }
                                adItem.getAdUnit().setAd(material);
                                adItem.getAdUnit().setAdView(adView);
                                recordAdShown(davinciId);
                                bbase.adTracker().recordShown(davinciId);
                                MonitorAssist.logAdEvent(davinciId, adItem.getType().toString(), position, "ads_impression",
                                        material.getMaterialType(), material.getBannerUrl(), System.currentTimeMillis(), System.currentTimeMillis() - start);
                                frame.addView(adView);
                                if (!AdFetchManager.hasCachedAd(davinciId)) {
                                    AdFetchManager.requestAd(davinciId);
                                }
                            }
                        }

                        // A load failure leaves the frame empty, with nothing recorded.
                        @Override
                        public void onFailed() {

                        }
                    });
                } else {
                    // Warms the cache so a later bind for this id can find material.
                    if (!AdFetchManager.hasCachedAd(davinciId)) {
                        AdFetchManager.requestAd(davinciId);
                    }
                }
            }
        }
    }

    /**
     * Template variant: the manager fills the NamedItem template inside adView. The caller's
     * callback is invoked unchecked on both outcomes, so it must be non-null.
     */
    public static void showEmbeddedAdUseTemplate(int materialId, final String from, final MaterialViewCompat adView,
                                                 final NamedItem namedItem, final IAdCallback callback) {
        Logger.debug(TAG, "showEmbeddedAd: " + materialId);
        if (VeeuSdk.getCallback().needAds() && showAdInTest(materialId)) {
            recordAdShouldShow(materialId);
            MonitorAssist.logAdEventSimple(materialId, from, -1, "ads_should_show",
                    -1, null, System.currentTimeMillis());
            final long start = System.currentTimeMillis();
            VeeuSdk.getAdManager().showEmbeddedAdUseTemplate(materialId, adView, namedItem,
                    new AdCallback() {
                        @Override
                        public void onClick() {
                            Logger.debug(TAG, "OnMaterialClickListener: " + materialId);
                            AdFetchManager.recordAdClick(materialId);
                            bbase.adTracker().recordClick(materialId);
                            MonitorAssist.logAdEventSimple(materialId, from, -1,
                                    "ads_click",
                                    -1, null, System.currentTimeMillis());
                        }

                        @Override
                        public void onClose() {
                            Logger.debug(TAG, "OnMaterialCloseListener: " + materialId);
                            AdFetchManager.recordAdClose(materialId);
                            bbase.adTracker().recordClose(materialId);
                            MonitorAssist.logAdEventSimple(materialId, from, -1,
                                    "ads_close",
                                    -1, null, System.currentTimeMillis());
                        }

                        @Override
                        public void onSuccess(IMaterial iMaterial) {
                            Logger.debug(TAG, "showEmbeddedAdUseTemplate onSuccess: " + materialId);
                            // adView is made visible only on success, so a caller can keep it
                            // hidden until an ad is actually there.
                            adView.setVisibility(View.VISIBLE);
                            AdFetchManager.recordAdShown(materialId);
                            MonitorAssist.logAdEvent(materialId, from, -1,
                                    "ads_impression",
                                    iMaterial.getMaterialType(), null, System.currentTimeMillis(),
                                    System.currentTimeMillis() - start);
                            // On success the caller is notified last, after the impression has
                            // been recorded and logged.
                            callback.onSuccess();
                        }

                        @Override
                        public void onFailed() {
                            Logger.debug(TAG, "showEmbeddedAdUseTemplate onFailed: " + materialId);
                            callback.onFailed();
                        }
                    }
            );
        }
    }

    /**
     * Takes an incentive material from the manager, wires its click, close and reward listeners,
     * shows it with bbase's context and records the impression. A null incentiveCallback is
     * allowed, since every use is checked. onSuccess fires after show returns, while reward and
     * dismiss come later from the material's listener.
     */
    public static void showIncentiveAd(final int materialId, final IIncentiveAdCallback incentiveCallback) {
        Logger.debug(TAG, "showIncentiveAd: " + materialId);
        if (VeeuSdk.getCallback().needAds() && showAdInTest(materialId)) {
            recordAdShouldShow(materialId);
            bbase.adTracker().recordShouldShow(materialId);
            MonitorAssist.logAdEventSimple(materialId, "incentive", -1,
                    "ads_should_show", -1, null, System.currentTimeMillis());
            final long start = System.currentTimeMillis();
            // Synchronous fetch from the cache. A null result leads to onFailed and a request, so
            // a later call may find an ad.
            IIncentiveMaterial material = VeeuSdk.getAdManager().fetchIncentiveAd(materialId);
            if (material != null) {
                material.setOnMaterialClickListener(new OnMaterialClickListener() {
                    @Override
                    public void onMaterialClick() {
                        AdFetchManager.recordAdClick(materialId);
                        bbase.adTracker().recordClick(materialId);
                        MonitorAssist.logAdEventSimple(materialId, "incentive", -1,
                                "ads_click", -1, null, System.currentTimeMillis());
                    }
                });
                material.setOnMaterialCloseListener(new OnMaterialCloseListener() {
                    @Override
                    public void onMaterialClose() {
                        Logger.info(TAG, "onAdsClose");
                        AdFetchManager.recordAdClose(materialId);
                        bbase.adTracker().recordClose(materialId);
                        MonitorAssist.logAdEventSimple(materialId, "incentive", -1,
                                "ads_close", -1, null, System.currentTimeMillis());
                    }
                });
                // On reward the caller is told first, then the reward is recorded and logged; the
                // amount and currency are not used.
                material.setIncentiveMaterialListener(new IIncentiveMaterialListener() {
                    @Override
                    public void onRewarded(float amount, String currency) {
                        Logger.debug(TAG, "showVideoAds onRewarded");
                        if (incentiveCallback != null) {
                            incentiveCallback.onReward();
                        }
                        AdFetchManager.recordAdReward(materialId);
                        MonitorAssist.logAdEventSimple(materialId, "incentive", -1,
                                "ads_reward", -1, null, System.currentTimeMillis());
                    }

                    @Override
                    public void onDismissed() {
                        Logger.debug(TAG, "showVideoAds onDismissed");
                        if (incentiveCallback != null) {
                            incentiveCallback.onDismiss();
                        }
                    }
                });
                // The listeners are attached before show, so events raised while the ad is
                // displayed reach them.
                material.show(bbase.context());
                Logger.debug(TAG, "showVideoAds fetch onSuccess:" + material.getMediationSpace());
                recordAdShown(materialId);
                bbase.adTracker().recordShown(materialId);
                MonitorAssist.logAdEvent(materialId, "incentive", -1,
                        "ads_impression", material.getMaterialType(), null, System.currentTimeMillis(),
                        System.currentTimeMillis() - start);
                // Refills the cache after this material has been used.
                if (!hasCachedAd(materialId)) {
                    requestAd(materialId);
                }
                if (incentiveCallback != null) {
                    incentiveCallback.onSuccess();
                }
            } else {
                Logger.debug(TAG, "showVideoAds fetch onFailed");
                if (incentiveCallback != null) {
                    incentiveCallback.onFailed();
                }
                if (!hasCachedAd(materialId)) {
                    requestAd(materialId);
                }
            }
        }
    }

    /**
     * Forwards to the manager's finishRequestAd and does nothing when there is no ad manager.
     */
    public static void finishIncentiveAd(int id) {
        if (VeeuSdk.getAdManager() != null) {
            VeeuSdk.getAdManager().finishRequestAd(id);
        }
    }

    /**
     * Checks the cache only, with neither the needAds nor the A/B gate.
     */
    public static boolean hasCachedAd(int materialId) {
        return VeeuSdk.getAdManager().hasCacheAd(materialId);
    }

    /**
     * Returns true for any id not listed. A listed id reads a named A/B flag through the host
     * callback, with the given default. For example, 2928 defaults to false, so it stays hidden
     * unless its flag is on, while 2916 defaults to true.
     */
    public static boolean showAdInTest(int davincId) {
        boolean isTestSuccess = true;
        switch (davincId) {
            case 2916:
                isTestSuccess = VeeuSdk.getCallback().getABtestBoolValue("Ad_show_feedslisttop", true);
                break;
            case 2832:
                isTestSuccess = VeeuSdk.getCallback().getABtestBoolValue("Ad_show_feedslistother", true);
                break;
            case 2925:
                isTestSuccess = VeeuSdk.getCallback().getABtestBoolValue("back_bumperads_videodetail", true);
                break;
            case 3033:
                isTestSuccess = VeeuSdk.getCallback().getABtestBoolValue("completetasks_bannerads", true);
                break;
            case 2928:
                isTestSuccess = VeeuSdk.getCallback().getABtestBoolValue("dailycheckin_interstitialads", false);
                break;
            default:
                break;
        }
        Logger.debug(TAG, "showAdInTest: " + isTestSuccess);
        return isTestSuccess;
    }

    /**
     * Unlike the other record helpers, this one also checks needAds and not only whether an ad
     * manager exists.
     */
    public static void recordAdShouldShow(int materialId) {
        if (VeeuSdk.getCallback().needAds() && VeeuSdk.getAdManager() != null) {
            VeeuSdk.getAdManager().recordAdShouldShow(materialId);
        }
    }

    public static void recordAdShown(int materialId) {
        if (VeeuSdk.getAdManager() != null) {
            VeeuSdk.getAdManager().recordAdShow(materialId);
        }
    }

    public static void recordAdClick(int materialId) {
        if (VeeuSdk.getAdManager() != null) {
            VeeuSdk.getAdManager().recordAdClick(materialId);
        }
    }

    public static void recordAdClose(int materialId) {
        if (VeeuSdk.getAdManager() != null) {
            VeeuSdk.getAdManager().recordAdClose(materialId);
        }
    }

    public static void recordAdReward(int materialId) {
        if (VeeuSdk.getAdManager() != null) {
            VeeuSdk.getAdManager().recordAdReward(materialId);
        }
    }

    /**
     * Receives the success or failure of an embedded show.
     */
    public interface IAdCallback {
        void onSuccess();

        void onFailed();
    }

    /**
     * onReward and onDismiss are forwarded from the material's incentive listener. The inherited
     * methods report whether a material was available to show.
     */
    public interface IIncentiveAdCallback extends IAdCallback {
        void onReward();

        void onDismiss();
    }
}
