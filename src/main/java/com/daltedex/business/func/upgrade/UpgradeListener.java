/*
 * Callback pair reporting when an install starts and when it finishes.
 */
package com.daltedex.business.func.upgrade;

public interface UpgradeListener {
    /**
     * 安装开始
     */
    void onUpgradeStarted();

    /**
     * 安装结束
     */
    void onUpgradeFinished(boolean clicked);
}
