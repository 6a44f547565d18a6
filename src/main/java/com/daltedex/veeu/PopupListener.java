package com.daltedex.veeu;

/**
 * 弹窗广告监听器
 */
public interface PopupListener {
}
