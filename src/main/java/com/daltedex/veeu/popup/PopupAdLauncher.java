package com.daltedex.veeu.popup;

import android.app.Activity;

import com.daltedex.veeu.PopupListener;
import com.daltedex.veeu.VeeuSdk;

/**
 * Helper class for launching popup ad, encapsulate the connection between
 * host app and feeds sdk
 */
public class PopupAdLauncher {

    /**
     * Does nothing while no popup controller is set. An empty listener is passed because
     * PopupListener declares no methods.
     */
    static public void launchPopup(Activity activity, int adKey) {
        if (VeeuSdk.getPopupController() != null) {
            VeeuSdk.getPopupController().showPopup(activity, adKey, new PopupListener() {
            });
        }
    }
}
