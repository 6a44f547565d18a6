package com.daltedex.veeu.reward.watchvideo;

import com.daltedex.veeu.network.bean.BaseTaskBean;
import com.daltedex.veeu.network.bean.WatchVideoTaskBean;
import com.daltedex.veeu.reward.TaskManagerService;

/**
 * Runs the reward tasks that last while the user watches videos.
 */
public class RewardServiceImpl {
    private static volatile RewardServiceImpl instance;

    private RewardLifecycle listener;

    private RewardServiceImpl() {
    }

    public static RewardServiceImpl getInstance() {
        if (instance == null) {
            synchronized (RewardServiceImpl.class) {
                if (instance == null) {
                    instance = new RewardServiceImpl();
                }
            }
        }
        return instance;
    }

    /**
     * @return the running task, or null
     */
    public RewardLifecycle getListener() {
        return listener;
    }

    /**
     * Starts a new round of the watch-video task (after its reward was taken).
     */
    public synchronized void startWatchVideoTask(String taskName) {
        if (listener != null) {
            listener.cancel();
        }
        int seconds = 0;
        BaseTaskBean task = TaskManagerService.getInstance().findTaskByName(taskName);
        if (task instanceof WatchVideoTaskBean && ((WatchVideoTaskBean) task).getExtra() != null) {
            seconds = ((WatchVideoTaskBean) task).getExtra().getComplete_seconds();
        }
        WatchVideoPlayerListener watchListener = new WatchVideoPlayerListener(taskName, seconds);
        listener = watchListener;
        watchListener.start();
    }
}
