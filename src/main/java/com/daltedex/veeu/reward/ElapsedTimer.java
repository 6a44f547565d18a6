/*
 * Counts elapsed milliseconds while running. A single-thread scheduler fires TickRunnable at a
 * fixed rate, and it only posts a message to a handler on the main looper. That handler adds one
 * period to elapsed and reports the total to the listener, so the counting and callbacks happen on
 * the main thread. start may follow pause or release, pause returns the running total, and reset
 * zeroes it without stopping the ticks.
 */
package com.daltedex.veeu.reward;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daltedex.veeu.util.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ElapsedTimer {

    private static final String TAG = ElapsedTimer.class.getName();
    private int period;
    private long elapsed; // unit: ms
    private TickHandler handler;
    private TickRunnable tickTask;
    private ScheduledExecutorService executor;
    private ScheduledFuture future;
    private TickListener listener;

    public interface TickListener {
        void onTick(long elapsed);
    }

    private class TickRunnable implements Runnable {
        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.sendToTarget();
        }
    }

    private class TickHandler extends Handler {
        private TickHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Elapsed is the number of ticks times the period, not wall-clock time. For example,
            // three ticks at period 1000 give 3000 even if one tick ran late.
            elapsed += period;
            if (listener != null) {
                listener.onTick(elapsed);
            }
        }
    }

    public ElapsedTimer(TickListener listener) {
        this.executor = Executors.newSingleThreadScheduledExecutor();
        this.handler = new TickHandler(Looper.getMainLooper());
        this.listener = listener;
    }

    public void start(int initialDelay, int period) {
        Logger.verbose(TAG, "Timer.start()  " );
        this.period = period;
        // After release has shut the executor down, a new one is created and the old future
        // dropped so scheduling can succeed again.
        if (null != executor && executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
            future = null;
        }
        if(null == tickTask){
            tickTask = new TickRunnable();
        }
        // A new schedule is made only when none is running, so calling start twice does not double
        // the tick rate.
        if (null == future || future.isCancelled()) {
            future = executor.scheduleAtFixedRate(tickTask, initialDelay, period, TimeUnit.MILLISECONDS);
        }
    }

    public long pause() {
        Logger.verbose(TAG, "Timer.pause()  " );
        if (null != future) {
            // Cancelling keeps elapsed, so a later start resumes counting from the paused total.
            future.cancel(true);
        }
        return elapsed;
    }

    public void reset() {
        Logger.verbose(TAG, "Timer.reset()  " );
        // Only the counter is cleared. A running schedule keeps ticking from zero.
        elapsed = 0;
    }

    public void release() {
        if(null != executor){
            executor.shutdownNow();
        }
    }
}
