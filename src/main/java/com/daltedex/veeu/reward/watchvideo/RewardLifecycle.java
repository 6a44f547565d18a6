package com.daltedex.veeu.reward.watchvideo;

/**
 * A reward task that runs for a while (watching videos): started when its task is taken, cancelled when the day
 * changes or another round starts.
 */
public interface RewardLifecycle {
    void start();

    void cancel();
}
