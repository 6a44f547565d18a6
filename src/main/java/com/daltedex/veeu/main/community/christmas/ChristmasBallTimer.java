/*
 * Counts seconds of play on a Handler and tells a listener when the count reaches the threshold
 * for the current ball, for balls one to five. Progress is kept in FeedsPreferences under
 * current_ball_index, current_play_time and is_ball_shown. setIndexListener must run before start,
 * pause, resume or stop, because it creates the handler they all use. While is_ball_shown is true,
 * start and resume post no ticks.
 */
package com.daltedex.veeu.main.community.christmas;

import android.os.Handler;
import android.util.Log;

import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.reward.watchvideo.RewardServiceImpl;

public class ChristmasBallTimer implements BallPlayer {
    private static ChristmasBallTimer instance;
    private Handler handler;
    private BallListener listener;
    private int playTime;
    private int ballIndex;

    public static ChristmasBallTimer getInstance() {
        synchronized (RewardServiceImpl.class) {
            if (null == instance) {
                synchronized (ChristmasBallTimer.class) {
                    instance = new ChristmasBallTimer();
                }
            }
        }
        return instance;
    }

    @Override
    public void setIndexListener(BallListener listener) {
        this.listener = listener;
        // The no-argument Handler binds to the calling thread's Looper, so ticks and the listener
        // callback run on that thread.
        handler = new Handler();
    }

    @Override
    public void start() {
        ballIndex = FeedsPreferences.getInstance().getInt("current_ball_index", 0);
        // The stored index plus one is the ball now counting; it is not written back here.
        ballIndex++;
        boolean isShow = FeedsPreferences.getInstance().getBoolean("is_ball_shown", false);
        playTime = FeedsPreferences.getInstance().getInt("current_play_time", 0);
        if (ballIndex <= 5 && !isShow) {
            handler.post(tickRunnable);
        } else if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void completeBall(int ballIndex) {
        FeedsPreferences.getInstance().putBoolean("is_ball_shown", true);
        listener.onBallComplete(ballIndex);
        // Resets the count in memory and in storage so the next ball starts from zero.
        playTime = 0;
        FeedsPreferences.getInstance().putInt("current_play_time", 0);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void pause() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void resume() {
        FeedsPreferences.getInstance().putInt("current_play_time", playTime);
        handler.removeCallbacksAndMessages(null);
        if (ballIndex <= 5 && !FeedsPreferences.getInstance().getBoolean("is_ball_shown", false)) {
            handler.postDelayed(tickRunnable, 1000);
        }
    }

    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        // A zero count is not written, which leaves the stored value as it is.
        if (playTime != 0) {
            FeedsPreferences.getInstance().putInt("current_play_time", playTime);
        }
    }

    // Counts played seconds and fires the ball for the current index once its threshold is reached.
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Thresholds in seconds are 20 for ball 1, 50 for ball 2, 60 for ball 3, 30 for ball 4
            // and 120 for ball 5; for example, a restored count of 15 on ball 1 completes after
            // five more ticks.
            playTime++;
            if (playTime == 20 && ballIndex == 1) {
                completeBall(ballIndex);
            } else if (playTime == 50 && ballIndex == 2) {
                completeBall(ballIndex);
            } else if (playTime == 60 && ballIndex == 3) {
                completeBall(ballIndex);
            } else if (playTime == 30 && ballIndex == 4) {
                completeBall(ballIndex);
            } else if (playTime == 120 && ballIndex == 5) {
                completeBall(ballIndex);
            } else {
                handler.postDelayed(tickRunnable, 1000);
            }
            Log.e("robin--", "----------mHasPlayTime--------" + playTime);
        }
    };

    public interface BallListener {
        void onBallComplete(int index);
    }
}
