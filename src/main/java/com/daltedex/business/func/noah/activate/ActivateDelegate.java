/*
 * Custom activation hook. Activator.activate calls it instead of the eden request when its
 * delegate is non-null.
 */
package com.daltedex.business.func.noah.activate;

public interface ActivateDelegate {
    /**
     * 定义定制激活的方法来替换系统的
     */
    void activate(ActivateCallback callback);

    interface ActivateCallback {
    }
}
