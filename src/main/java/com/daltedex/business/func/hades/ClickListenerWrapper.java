/*
 * Forwards click events to a wrapped listener until clearListener drops it. After that, or if it
 * was built with null, clicks are ignored.
 */
package com.daltedex.business.func.hades;

import com.mobutils.android.mediation.api.OnMaterialClickListener;

class ClickListenerWrapper implements OnMaterialClickListener {
    private OnMaterialClickListener listener;

    ClickListenerWrapper(OnMaterialClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMaterialClick() {
        if (listener != null) {
            listener.onMaterialClick();
        }
    }

    void clearListener() {
        listener = null;
    }
}
