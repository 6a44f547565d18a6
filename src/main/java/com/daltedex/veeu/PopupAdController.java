package com.daltedex.veeu;

import android.app.Activity;

public interface PopupAdController {

    void showPopup(Activity activity, int adKey, PopupListener listener);

    /**
     * check whether popup ad is ready before showing.
     */
    boolean isPopupReady();
}
