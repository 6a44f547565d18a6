/*
 * Pluggable source of token and activated state; when ActivationHelper has one, the stored token
 * is bypassed.
 */
package com.daltedex.business.func.noah.activate;

import android.content.Context;

public interface ActivationProvider {
    /**
     * 返回激活Provider中保存的token信息
     */
    String getToken(Context context);

    /**
     * 返回当前用户是否已经激活
     */
    boolean isActivated(Context context);
}
