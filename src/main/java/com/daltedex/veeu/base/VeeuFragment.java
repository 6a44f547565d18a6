/*
 * Fragment that times each visible stretch with a stopwatch and reports page start and end, with
 * the elapsed time, to PageTracker under its simple class name. VeeuBaseFragment drives the
 * visibility hooks; the onResume, onPause and setUserVisibleHint overrides here only pass through
 * to it.
 */
package com.daltedex.veeu.base;

import android.os.Bundle;
import android.util.Log;

import com.daltedex.veeu.tracker.StopWatch;
import com.daltedex.veeu.usage.PageTracker;

public class VeeuFragment extends VeeuBaseFragment {

    private StopWatch stopWatch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stopWatch = new StopWatch();
    }

    @Override
    public void onFragmentVisible() {
        Log.d("Trace", getClass().getSimpleName() + ".onFragmentVisible");
        if (stopWatch != null) {
            stopWatch.reset();
            stopWatch.start();
        }
        PageTracker.onPageStart2(getPageName(), this);
    }

    @Override
    public void onFragmentInvisible() {
        Log.d("Trace", getClass().getSimpleName() + ".onFragmentInvisible");
        long duration = 0L;
        // If the stopwatch was never started, for example an invisible event without a prior
        // visible one, the end event is reported with a duration of 0.
        if (stopWatch != null && stopWatch.isRunning()) {
            stopWatch.stop();
            duration = stopWatch.getElapsedTime();
        }
        PageTracker.onPageEnd2(getPageName(), this, duration);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private String getPageName() {
        return getClass().getSimpleName();
    }

}
