/*
 * Forwards close events to a wrapped listener until clearListener drops the reference. After that,
 * or if it was built with null, closes are silently ignored.
 */
package com.daltedex.business.func.hades;

import com.mobutils.android.mediation.api.OnMaterialCloseListener;

class CloseListenerWrapper implements OnMaterialCloseListener {

    private OnMaterialCloseListener listener;

    CloseListenerWrapper(OnMaterialCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMaterialClose() {
        if (listener != null) {
            listener.onMaterialClose();
        }
    }

    void clearListener() {
        listener = null;
    }
}
