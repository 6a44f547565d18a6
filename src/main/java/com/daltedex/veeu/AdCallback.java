/*
 * Callbacks for an ad's load result, click and close.
 */
package com.daltedex.veeu;

import com.mobutils.android.mediation.api.IMaterial;

public interface AdCallback {

    void onSuccess(IMaterial material);

    void onFailed();

    void onClick();

    void onClose();
}
