package com.daltedex.veeu;

import android.app.Activity;

/**
 * Installed through VeeuSdk.setPopupController. PopupAdLauncher does nothing while none is set.
 */
public interface PopupAdController {

    void showPopup(Activity activity, int adKey, PopupListener listener);

    /**
     * check whether popup ad is ready before showing.
     */
    boolean isPopupReady();

    /**
     * whether the user is logged in to the host (the login popup is needed otherwise).
     */
    boolean isLoggedIn();
}
