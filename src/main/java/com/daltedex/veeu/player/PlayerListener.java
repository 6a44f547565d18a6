package com.daltedex.veeu.player;

/**
 * Hears the playback of whichever video the sdk plays (registered with VeeuSdk.addPlayerListener).
 */
public interface PlayerListener {
    void onPlayPrepare(String title);

    void onPlayPrepared();

    void onBufferingStart();

    void onBufferingEnd();

    void onSeekComplete();

    void onPlayStart();

    void onPlayComplete();

    void onPlayStop();

    void onPlayError(String type, String url);

    void onPlayEvent(String type, String url);

    void onPlayPause();

    void onPlayRelease();

    void onPlayResume();
}
