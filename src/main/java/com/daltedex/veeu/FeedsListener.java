package com.daltedex.veeu;

/**
 * Feeds状态监听器
 */
public interface FeedsListener {
}
