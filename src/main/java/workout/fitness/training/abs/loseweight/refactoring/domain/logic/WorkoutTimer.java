/*
 * Makes CountDownTimer pausable. Each tick records the time remaining, pause cancels the running
 * timer, and resume starts a new CountDownTimer from the recorded remainder. The listener receives
 * ticks and the finish from whichever timer is current. type is only stored for the caller.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.logic;

import android.os.CountDownTimer;

/**
 * 可暂停的锻炼倒计时
 */
public class WorkoutTimer {

    public interface TimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final int type;
    private final long interval;
    private final TimerListener listener;
    /**
     * Updated on each tick and set to 0 on finish; resume restarts from the last tick's value, so
     * with a 1000 ms interval, a pause 700 ms after the tick that reported 5000 resumes from 5000.
     */
    private long remaining;
    private CountDownTimer timer;
    private boolean paused;

    /**
     * @param type           计时类型，由调用方定义（如 0 准备，1 动作）
     * @param millisInFuture 总时长
     * @param interval       回调间隔
     */
    public WorkoutTimer(int type, long millisInFuture, long interval, TimerListener listener) {
        this.type = type;
        this.remaining = millisInFuture;
        this.interval = interval;
        this.listener = listener;
    }

    public int getType() {
        return type;
    }

    public long getRemaining() {
        return remaining;
    }

    public void start() {
        paused = false;
        startTimer(remaining);
    }

    public void pause() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            paused = true;
        }
    }

    /**
     * 从暂停处继续
     *
     * @return 剩余时长，未暂停时为 0
     */
    public long resume() {
        // Returns 0 without starting when not paused, or when nothing remains, for example after
        // onFinish.
        if (paused && remaining > 0) {
            paused = false;
            startTimer(remaining);
            return remaining;
        }
        return 0;
    }

    public void cancel() {
        paused = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startTimer(long millis) {
        // Cancelling any current timer first means only one CountDownTimer delivers callbacks at a
        // time.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(millis, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                remaining = millisUntilFinished;
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                remaining = 0;
                // Clearing the reference makes a later pause a no-op, so paused stays false and
                // resume will not restart a finished countdown.
                timer = null;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }
}
