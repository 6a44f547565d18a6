/*
 * Decides whether the income float is shown: never for a CN token, and otherwise only when a
 * WatchVideoPlayerListener is registered with the player manager.
 */
package com.daltedex.veeu.reward;

import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.player.PlayerListener;
import com.daltedex.veeu.player.PlayerManager;
import com.daltedex.veeu.reward.watchvideo.WatchVideoPlayerListener;

import java.util.List;

public class IncomeFloatHelper {
    public static boolean shouldShowFloat() {
        if (VeeuApiService.isCNtoken()) {
            return false;
        } else {
            List<PlayerListener> listeners = PlayerManager.getInstance().getListeners();
            if (listeners != null) {
                for (PlayerListener
                        playerListener : listeners) {
                    if (playerListener != null) {
                        if (playerListener instanceof WatchVideoPlayerListener) {
                            // The first matching listener decides, using the stored switch, which
                            // defaults to true when unset.
                            return FeedsPreferences.getInstance().getBoolean("WATCH_INCOME_FLOAT_SWITCH", true);
                        }
                    }
                }
            }
        }
        return false;
    }
}
