/*
 * Screen shown while exiting that holds an optional fragment and a popup, then closes itself after
 * a countdown. onCreate reads the delay from ExitMaterial, adds the fragment from its provider,
 * and starts the show. onResume starts an RxJava interval timer that finishes the activity once it
 * completes, onPause disposes the timer, and onDestroy releases exit listeners and shown popups
 * when ExitMaterial reports itself ready.
 */
package com.daltedex.business.func.material.exit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.daltedex.business.R;
import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class BBaseExitProgressActivity extends BBaseActivity {

    private long remainingMillis;
    private long totalDuration;

    private Disposable timerDisposable;

    public static void start(Context context) {
        Intent intent = new Intent(context, BBaseExitProgressActivity.class);
        // NEW_TASK lets start() be called with a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbase_activity_exit_progress);

        // Countdown length comes from ExitMaterial, 1500 ms unless changed there.
        totalDuration = bbase.material().getExitMaterial().getDelayMillis();
        remainingMillis = totalDuration;

        // 加载 exit fragment
        Fragment fragment = bbase.material().getExitMaterial().getFragment();
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_container, fragment)
                    .commit();
        }

        // 展示物料
        bbase.material().getExitMaterial().showMaterial();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listener, callback and shown popups are released only when ExitMaterial reports ready;
        // otherwise they stay attached to the singleton after this screen is gone.
        if (bbase.material().getExitMaterial().isReady()) {
            bbase.material().getExitMaterial().setOnMaterialCloseListener(null);
            bbase.material().getExitMaterial().setExitCallback(null);
            bbase.material().getExitMaterial().destroyShownMaterials();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCountdown();
    }

    private void startCountdown() {
        // Ticks every 100 ms until remainingMillis has passed, then the completion action calls
        // finish; each tick l sets remaining to totalDuration minus l times 100, so with 1500 ms
        // tick 5 gives 1000.
        timerDisposable = Observable.interval(100, TimeUnit.MILLISECONDS)
                .take(remainingMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(
                        l -> remainingMillis = totalDuration - l * 100,
                        Throwable::printStackTrace,
                        this::finish);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Disposing stops the ticks and the pending finish, so a paused screen does not close
        // itself; onResume starts a new timer.
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }
}
