/*
 * Community center screen that hosts VeeuCommunityCenterFragment. It keeps the
 * COMMUNITY_CENTER_STATE preference true from onCreate until onStop and requests ads three seconds
 * after creation.
 */
package com.daltedex.veeu.main.community;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.account.FeedsPreferences;

public class VeeuCommunityCenterActivity extends VeeuOneCenterActivity {

    @Override
    public VeeuOneCenterFragment createFragment() {
        return new VeeuCommunityCenterFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FeedsPreferences.getInstance().putBoolean("COMMUNITY_CENTER_STATE", true);
        requestAds();
    }

    private static void requestAds() {
        // Ad slot id from preferences; 0 means none is configured, and then nothing is requested.
        final int COMMUNITY_LIST = FeedsPreferences.getInstance().getInt("VeeU_native_community_list", 0);
        if (COMMUNITY_LIST != 0 && VeeuSdk.getCallback().needAds()) {
            // Runs on the main looper after 3000 ms, then requests the community list slot and the
            // fullscreen immersive slot.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                AdFetchManager.requestAd(COMMUNITY_LIST, null);
                AdFetchManager.requestAd(FeedsPreferences.getInstance().getInt("VeeU_native_fullscreen_immersive_list"), null);
            }, 3000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FeedsPreferences.getInstance().putBoolean("COMMUNITY_CENTER_STATE", false);
    }

    @Override
    public void finish() {
        super.finish();
        // When the screen was opened from a push, finishing also sends the user to the feeds tab
        // through the host callback.
        if("push".equals(source)){
            VeeuSdk.getCallback().goFeedsTab(this);
        }
    }
}
