/*
 * Forwards reward and dismiss events to the held listener when it is non-null. clearListener drops
 * the reference, so later events are ignored.
 */
package com.daltedex.business.func.hades;

import com.mobutils.android.mediation.api.IIncentiveMaterialListener;

class RewardListenerWrapper implements IIncentiveMaterialListener {
    private IIncentiveMaterialListener listener;

    @Override
    public void onRewarded(float amount, String type) {
        if (listener != null) {
            listener.onRewarded(amount, type);
        }
    }

    @Override
    public void onDismissed() {
        if (listener != null) {
            listener.onDismissed();
        }
    }

    /**
     * Called from MaterialHolder.release.
     */
    void clearListener() {
        listener = null;
    }
}
