/*
 * Binds one native ad entry of the immersive list. render inflates a material view, hands it with
 * a custom content layout to AdFetchManager, then finds the timer and back buttons inside that
 * content and wires them. loadAd is a separate step: it records an impression when the item has an
 * ad and starts a four-second countdown on the timer button, so it depends on render having set
 * the item and found the button. Tapping the timer reports a state change for this row to the list
 * adapter, the same hook video rows use for item clicks.
 */
package com.daltedex.veeu.main.immersion.view.holder;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.ad.custom.AdCustomBaseView;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.AdNativeItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.main.immersion.adapter.ImmersiveListAdapter;
import com.daltedex.veeu.player.VideoItemClickListener;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;

public class ImmersiveAdHolder extends BaseViewHolder {
    private final String logTag = "ImmersiveAdHolder";
    private AdNativeItem adItem;
    private Activity activity;
    private CountDownTimer countDownTimer;
    /**
     * Countdown length in seconds; formatCountdown adds a single zero in front, so it is meant for
     * values 0 to 9.
     */
    private final int countdownSeconds = 4;
    private ImmersiveListAdapter adapter;
    private VideoItemClickListener playerCallback = new VideoItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (adapter != null) {
                adapter.onStateChanged(position);
            }
        }
    };

    private FrameLayout adContainer;
    Button timerButton;
    ImageView backButton;

    public ImmersiveAdHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    void onBackClick() {
        activity.finish();
    }

    private String formatCountdown(int seconds) {
        // The seconds get a "00:0" prefix, so 4 becomes "00:04".
        return "00:0" + seconds;
    }

    public void loadAd() {
        if (adItem.getAdUnit().getAd() != null) {
            // The impression is recorded under an id read from preferences, in both AdFetchManager
            // and the business usage counter, and it is logged with the ad's material type and
            // banner URL.
            int adsId = FeedsPreferences.getInstance().getInt("VeeU_native_fullscreen_immersive_list");
            AdFetchManager.recordAdShown(adsId);
            bbase.usage().recordShown(adsId);
            MonitorAssist.logAdEventSimple(adsId,
                    VeeuConstant.FeedsType.RELATED_FOR_YOU.toString(),
                    getAdapterPosition(), "ads_impression",
                    adItem.getAdUnit().getAd().getMaterialType(),
                    adItem.getAdUnit().getAd().getBannerUrl(),
                    System.currentTimeMillis());
        } else {
            Logger.e(logTag, "######## Position " + getAdapterPosition()
                    + " mBaseItem.getAdUnit().getAd() = null");
        }

        timerButton.setText(formatCountdown(countdownSeconds));
        // Any running countdown is cancelled first, so a repeated loadAd restarts from four
        // seconds instead of running two timers on one button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(1000 * countdownSeconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time is cut to whole seconds, so 2999 ms shows "00:02"; when the
                // four seconds end, onFinish puts the next-item label on the button.
                timerButton.setText(formatCountdown((int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                timerButton.setText(R.string.veeu_immersive_ad_next);
            }
        }.start();
    }

    void onTimerClick() {
        if (playerCallback != null) {
            // Goes through the same kind of listener the video player uses, which forwards this
            // row's position to adapter.onStateChanged.
            playerCallback.onItemClick(getAdapterPosition());
        }
    }

    @Override
    public void render(Context context, FeedsBaseItem baseItem) {
        super.render(context, baseItem);
        activity = ActivityUtils.getActivity(itemView);

        if (baseItem instanceof AdNativeItem) {
            if (getAdapter() != null && getAdapter() instanceof ImmersiveListAdapter) {
                adapter = (ImmersiveListAdapter) getAdapter();
            }

            adItem = (AdNativeItem) baseItem;
            if (canRender(activity, adItem)) {
                BBaseMaterialViewCompat bBaseMaterialViewCompat = (BBaseMaterialViewCompat) LayoutInflater
                        .from(context).inflate(R.layout.ad_item_material, adContainer, false);

                // The inflated material view gets match-parent layout params if it has none, so it
                // fills adContainer.
                if (bBaseMaterialViewCompat.getLayoutParams() == null) {
                    bBaseMaterialViewCompat.setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }

                AdCustomBaseView adCustomBaseView = new AdCustomBaseView(R.layout.veeu_immersive_ad_content);

                AdFetchManager.showImmersiveEmbeddedAd(adItem, bBaseMaterialViewCompat, adContainer,
                        adCustomBaseView, getAdapterPosition());

                // The buttons come from the custom content layout once the ad is shown; either may
                // be missing, so a listener is set only on a button that was found.
                timerButton = (Button) adCustomBaseView.getRootView().findViewById(R.id.veeu_immersive_ad_timer);
                backButton = (ImageView) adCustomBaseView.getRootView().findViewById(R.id.immersive_ad_back);

                if (timerButton != null) {
                    timerButton.setOnClickListener(v -> onTimerClick());
                }
                if (backButton != null) {
                    backButton.setOnClickListener(v -> onBackClick());
                }
            }
        }
    }


    private boolean canRender(Activity context, AdNativeItem itemBaseItem) {
        return context != null && itemBaseItem != null && adapter != null;
    }

    @Override
    public void bindClickListener() {

    }

    @Override
    public void initView() {
        adContainer = (FrameLayout) itemView.findViewById(R.id.adview_frame);
    }
}
