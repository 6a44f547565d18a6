package com.daltedex.veeu.tracker;

import android.os.SystemClock;

/**
 * Measures how long a page stays in front: start/stop may run several times, the time adds up until reset.
 */
public class StopWatch {
    private long startTime;
    private long elapsedTime;
    private boolean running;

    public void start() {
        if (!running) {
            startTime = SystemClock.elapsedRealtime();
            running = true;
        }
    }

    public void stop() {
        if (running) {
            elapsedTime += SystemClock.elapsedRealtime() - startTime;
            running = false;
        }
    }

    public void reset() {
        elapsedTime = 0L;
        startTime = 0L;
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public long getElapsedTime() {
        return running ? elapsedTime + SystemClock.elapsedRealtime() - startTime : elapsedTime;
    }
}
