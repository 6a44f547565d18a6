/*
 * Adds a top-right label showing remaining time for a short window after playback progress starts.
 * setProgressAndTime takes the first currentTime it sees as the window start, and
 * hideSeekIndicator, which the parent calls on cover setup, error and cancel, clears the flag so
 * the next progress update starts a new window.
 */
package com.daltedex.veeu.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.TimeUtils;

public class ImmersionListVideoPlayerWithCountDownClock extends ImmersionListVideoPlayer{

    private TextView countDownView;
    private boolean countDownStarted;
    private int countDownStartTime;

    public ImmersionListVideoPlayerWithCountDownClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImmersionListVideoPlayerWithCountDownClock(Context context) {
        super(context);
    }


    @Override
    public void initViews(Context context) {
        super.initViews(context);
        countDownView = ((TextView) findViewById(R.id.played_time_right_top));
    }

    @Override
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
        if (countDownView != null) {
            if (!countDownStarted) {
                countDownStartTime = currentTime;
                countDownStarted = true;
            }
            // Example: start 12000 and total 60000; at 15000 the label reads formatTime(45000),
            // and from 17001 on it is hidden.
            if (currentTime - countDownStartTime <= 5000) {
                countDownView.setText(TimeUtils.formatTime(totalTime - currentTime));
                countDownView.setVisibility(VISIBLE);
            } else {
                countDownView.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void hideSeekIndicator() {
        super.hideSeekIndicator();
        countDownStarted = false;
        if (countDownView != null) {
            countDownView.setVisibility(GONE);
        }
    }
}
