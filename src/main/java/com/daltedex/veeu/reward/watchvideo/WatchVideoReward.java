package com.daltedex.veeu.reward.watchvideo;

import android.content.Context;

import com.daltedex.veeu.reward.ui.FloatingBallManager;

/**
 * Watch-video reward shown on a feeds list (the floating reward ball); released with the list.
 */
public class WatchVideoReward {

    public void release(Context context) {
        if (FloatingBallManager.getInstance().isAttached()) {
            FloatingBallManager.getInstance().remove();
        }
    }
}
