/*
 * Counts the seconds a video actually plays toward a watch-video task and marks the task done once
 * the goal is reached. start registers this object with VeeuSdk as a player listener, and cancel
 * unregisters it. Player events turn a one-second main-thread tick on and off, so time spent
 * buffering, paused, stopped, released or after an error is not counted. Each tick adds one to the
 * played seconds in the store; reaching completeSeconds records the task for today, cancels the
 * round and sends the watch-video broadcast. running marks the round as live, and ticking marks a
 * tick as pending.
 */
package com.daltedex.veeu.reward.watchvideo;

import android.os.Handler;
import android.os.Looper;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.player.PlayerListener;
import com.daltedex.veeu.reward.DateCheckingStore;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.TimeUtils;

/**
 * Watch-video task: counts the seconds videos play (kept as veeu_played_time for the day); when the task's seconds
 * are reached the task is marked done for today (so the task center offers its reward) and the task center is told.
 */
public class WatchVideoPlayerListener implements PlayerListener, RewardLifecycle {
    private static final String TAG = "WatchVideoPlayerListener";
    static final String PLAYED_TIME_KEY = "veeu_played_time";

    private final String taskName;
    private final int completeSeconds;
    private final DateCheckingStore store;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private boolean ticking;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running || !ticking) {
                return;
            }
            // The count is read from the store rather than a field, so each tick builds on the
            // saved value. With completeSeconds 30, the 30th tick stores 30 and completes instead
            // of posting again.
            int played = (int) store.get(PLAYED_TIME_KEY, 0) + 1;
            store.put(PLAYED_TIME_KEY, played);
            if (played >= completeSeconds) {
                complete();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public WatchVideoPlayerListener(String taskName, int completeSeconds) {
        this.taskName = taskName;
        // A goal of zero or less, which RewardServiceImpl passes when the task has no extra,
        // becomes 60 seconds.
        this.completeSeconds = completeSeconds > 0 ? completeSeconds : 60;
        this.store = new DateCheckingStore(() -> cancel());
    }

    public String getTaskName() {
        return taskName;
    }

    public int getPlayedSeconds() {
        return (int) store.get(PLAYED_TIME_KEY, 0);
    }

    @Override
    public void start() {
        running = true;
        // Each start counts from zero, whatever an earlier round played.
        store.put(PLAYED_TIME_KEY, 0);
        VeeuSdk.addPlayerListener(this);
    }

    @Override
    public void cancel() {
        // Clearing running first turns any later startTicking or already-queued tick into a no-op.
        running = false;
        pauseTicking();
        VeeuSdk.removePlayerListener(this);
    }

    private void complete() {
        Logger.debug(TAG, "watch video task done: " + taskName);
        // Stores today's date under the task name and a count of 1 under veeu_task_count_ plus the
        // task name, before the round is cancelled and the broadcast goes out.
        store.put(taskName, TimeUtils.getTodayDate());
        store.put("veeu_task_count_" + taskName, 1);
        cancel();
        IntentLauncher.sendWatchVideoBroadcast();
    }

    private void startTicking() {
        // The ticking flag stops a second start event, such as a resume right after play start,
        // from queueing another tick and doubling the count.
        if (running && !ticking) {
            ticking = true;
            handler.postDelayed(tick, 1000);
        }
    }

    private void pauseTicking() {
        ticking = false;
        handler.removeCallbacks(tick);
    }

    @Override
    public void onPlayPrepare(String title) {
    }

    @Override
    public void onPlayPrepared() {
    }

    @Override
    public void onBufferingStart() {
        pauseTicking();
    }

    @Override
    public void onBufferingEnd() {
        startTicking();
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onPlayStart() {
        startTicking();
    }

    @Override
    public void onPlayComplete() {
        pauseTicking();
    }

    @Override
    public void onPlayStop() {
        pauseTicking();
    }

    @Override
    public void onPlayError(String type, String url) {
        pauseTicking();
    }

    @Override
    public void onPlayEvent(String type, String url) {
    }

    @Override
    public void onPlayPause() {
        pauseTicking();
    }

    @Override
    public void onPlayRelease() {
        pauseTicking();
    }

    @Override
    public void onPlayResume() {
        startTicking();
    }
}
