/*
 * Turns each player action into one MonitorAssist.logVideoActivity call through record. The page
 * name and editor score come from the player's item as it stands at the moment of the call. Most
 * actions report the player's progress field. Replay reports 0, and close and back take the
 * progress value from the caller.
 */
package com.daltedex.veeu.player;

import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.util.MonitorAssist;

/**
 * Reports what the user does with a player (retry, replay, next, mute, full screen, close) as video activity logs.
 */
public class PlayerUsageRecorder {
    private final VideoPlayer player;

    public PlayerUsageRecorder(VideoPlayer player) {
        this.player = player;
    }

    private void record(String status, int progress) {
        VeeuVideoItem item = player.getVideoItem();
        // A missing item or page type gives an empty page name, and a missing item or post bean
        // gives an editor score of 0, so logging still works before any item is set.
        String pageName = item != null && item.getPageType() != null ? item.getPageType().toString() : "";
        int editorScore = item != null && item.getPostBean() != null ? item.getPostBean().getEditor_score() : 0;
        MonitorAssist.logVideoActivity(player.getVideoId(), status, "", progress, pageName, editorScore, null,
                System.currentTimeMillis());
    }

    public void onErrorRetry() {
        record("retry", player.progress);
    }

    public void onRetryClick() {
        onErrorRetry();
    }

    public void onRetry() {
        onErrorRetry();
    }

    public void onReplay() {
        record("replay", 0);
    }

    public void onReplayClick() {
        onReplay();
    }

    public void onNextClick() {
        record("next", player.progress);
    }

    public void onMuteClick() {
        record("mute", player.progress);
    }

    public void onUnmuteClick() {
        record("unmute", player.progress);
    }

    public void onEnterFullScreen() {
        record("enter_fullscreen", player.progress);
    }

    public void onExitFullScreen() {
        record("exit_fullscreen", player.progress);
    }

    public void onClose(int position, int progress) {
        record("close", progress);
    }

    public void onBackPressed(String source, int progress) {
        // The status is built from the caller's source, e.g. a source of "gesture" is logged as
        // "back_gesture".
        record("back_" + source, progress);
    }
}
