/*
 * Base activity that applies the SDK theme on creation and reports page show and close events
 * around each resume/pause pair. trackResume stamps startTime and restarts stopWatch. trackPause
 * stops it and reports two spans: the wall-clock time since startTime and the stopwatch's elapsed
 * time. A share-reward flag pending in preferences is reported and broadcast on the next resume,
 * then removed. Activity results are forwarded to a broadcast and to the share utility.
 */
package com.daltedex.veeu.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.tracker.StopWatch;
import com.daltedex.veeu.util.MonitorAssist;

public class VeeuActivity extends AppCompatActivity {

    protected StopWatch stopWatch;
    protected long startTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stopWatch = new StopWatch();
        // Runs after super.onCreate so the SDK theme resource is layered over the activity theme.
        // Force is true, so its attributes override existing ones.
        getTheme().applyStyle(VeeuSdk.getThemeResId(), true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackResume();
    }

    /**
     * Protected so subclasses can call it outside onResume; the startTime set here is what
     * trackPause subtracts from.
     */
    protected void trackResume() {
        Log.d("Trace", getClass().getSimpleName() + ".onResume");
        startTime = System.currentTimeMillis();
        if (stopWatch != null) {
            stopWatch.reset();
            stopWatch.start();
        }
        MonitorAssist.logShow(this.toString(), getClass().getName(), "onResume", 0L, 0L, System.currentTimeMillis());
        EventTracker.getInstance().reportOpenPage(getClass().getName(), System.currentTimeMillis());
        // contains is checked first so a missing key is not read as a boolean. Removing the flag
        // afterwards makes the reward report and broadcast happen once for each time the flag is
        // set.
        if (FeedsPreferences.getInstance().contains("SHARE_REWARD") && FeedsPreferences.getInstance().getBoolean("SHARE_REWARD")) {
            MonitorAssist.logThirdpartyShare(FeedsPreferences.getInstance().getInt("SHARE_REWARD_PLATFORM"), "success", "", true, System.currentTimeMillis());
            IntentLauncher.sendShareVideoBroadcast();
            FeedsPreferences.getInstance().remove("SHARE_REWARD");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        trackPause();
    }

    protected void trackPause() {
        Log.d("Trace", getClass().getSimpleName() + ".onPause");
        long duration = 0L;
        if (stopWatch != null && stopWatch.isRunning()) {
            stopWatch.stop();
            duration = stopWatch.getElapsedTime();
        }
        MonitorAssist.logShow(this.toString(), getClass().getName(), "onPause", System.currentTimeMillis() - startTime, duration, System.currentTimeMillis());
        EventTracker.getInstance().reportClosePage(duration, getClass().getName(), System.currentTimeMillis());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentLauncher.sendActivityResultBroadcast(requestCode, resultCode, data);
        FeedsShareUtil.onActivityResult(requestCode, resultCode, data);
    }
}
