/*
 * Callback through which MediaStoreManager delivers its loaded video list.
 */
package com.daltedex.veeu.bussiness.upload;

import java.util.List;

/**
 * 所有视频列表
 */
public interface VideoListListener {
    void onVideosLoaded(List videos);
}
