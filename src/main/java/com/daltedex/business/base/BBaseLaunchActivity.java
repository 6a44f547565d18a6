/*
 * Runs a launch screen that waits for an entry material request and reports one outcome to the
 * subclass hooks. onCreate posts two delayed runnables on one Handler: a minimum wait
 * (getRequestTimeout, 2 s by default) and an overall deadline (getMaterialTimeout, 5 s by default,
 * not posted when -1). The request starts at once, or after activation if the app is not yet
 * activated. The material callback, the wait runnable and the deadline runnable share
 * materialResult, timerExpired and timedOut. Together they make success or failure dispatch no
 * earlier than the minimum wait, and the deadline reports failure if no result has been dispatched
 * first. With material disabled, only onSplashTimeout is scheduled.
 */
package com.daltedex.business.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.daltedex.business.bbase;
import com.daltedex.business.func.apptracer.PageType;
import com.daltedex.business.func.firebase.push.PushNotifier;
import com.daltedex.business.func.hades.SwitchesUpdater;
import com.daltedex.business.func.lamech.BBaseLamechHandler;
import com.daltedex.business.func.material.AbstractMaterial;
import com.daltedex.business.func.material.enterskip.EnterSkipMaterial;
import com.daltedex.business.func.noah.activate.ActivationHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class BBaseLaunchActivity extends BBaseActivity {
    /**
     * Created with the activity, so every posted runnable runs on the main thread's looper;
     * onDestroy clears all of them through this one handler.
     */
    private Handler handler = new Handler();
    // -1 pending, 0 success, 1 failed
    private int materialResult = -1;
    /**
     * Set when requestMaterial starts and read by reportMaterialStatus to measure request_time.
     */
    private long requestStartTime;
    /**
     * Set once the minimum wait has passed; after that the material callback dispatches its result
     * directly instead of leaving it to timerRunnable.
     */
    private boolean timerExpired;
    /**
     * Set by the deadline; once true, late callbacks neither record a status nor dispatch a second
     * outcome.
     */
    private boolean timedOut;

    /**
     * Defers the request until activation completes; onDestroy unregisters it if activation never
     * finished.
     */
    private ActivationHelper.ActivationListener materialListener = new ActivationHelper.ActivationListener() {
        @Override
        public void onActivated() {
            requestMaterial();
        }
    };

    /**
     * Posted only when material is disabled, so after the wait the screen ends through
     * onSplashTimeout.
     */
    private Runnable fallbackRunnable = new Runnable() {
        @Override
        public void run() {
            dispatchTimeout();
        }
    };

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            reportMaterialStatus("timeout");
            // Detaches the callback so a response arriving after the deadline is not delivered
            // here.
            bbase.material().getEnterMaterial().setEnterCallback(null);
            dispatchFailure();
        }
    };

    /**
     * If a result has already arrived, it cancels the deadline and dispatches that result now. If
     * the result is still pending (-1), it does nothing and leaves the outcome to the callback or
     * the deadline.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            timerExpired = true;

            if (materialResult == 0) {
                handler.removeCallbacks(timeoutRunnable);
                dispatchSuccess();
            } else if (materialResult == 1) {
                handler.removeCallbacks(timeoutRunnable);
                dispatchFailure();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with onDestroy, which disables switches again and schedules an update, so updates
        // are held off only while this screen exists.
        SwitchesUpdater.setSwitchesEnabled(true);
        SwitchesUpdater.cancelUpdate();
        super.onCreate(savedInstanceState);

        bbase.push().onNotificationClick(getIntent());
        BBaseLamechHandler.handleIntent(this, getIntent());
        PushNotifier.handleIntent(this, getIntent());
        reportLaunchPage(false);

        if (isMaterialEnabled()) {
            // With the defaults, a response at 1200 ms is dispatched at 2000 ms by timerRunnable
            // and a response at 3500 ms is dispatched at once. With no response by 5000 ms,
            // "timeout" is recorded and failure is dispatched.
            if (getMaterialTimeout() != -1) {
                handler.postDelayed(timeoutRunnable, getMaterialTimeout()); // timeout
            }
            handler.postDelayed(timerRunnable, getRequestTimeout()); // expire

            if (ActivationHelper.isActivated(this)) {
                requestMaterial();
            } else {
                ActivationHelper.addListener(materialListener); // wait for activation
            }
        } else {
            handler.postDelayed(fallbackRunnable, getRequestTimeout());
        }

        // Applied before the isEnabled check below, so isSkipEnabled decides whether the skip view
        // becomes the content view.
        bbase.material().getEnterSkipMaterial().setEnabled(isSkipEnabled());
        bbase.material().setEnabled(isMaterialCacheEnabled());

        if (bbase.material().getEnterSkipMaterial().isEnabled()) {
            EnterSkipMaterial.getInstance().attach(this, this::onEnterSkipClicked);

            // getEnterSkipMaterial can be overridden and may yield null, so the id is passed only
            // when a config exists.
            if (getEnterSkipMaterial() != null) {
                EnterSkipMaterial.getInstance().setDavinciId(getEnterSkipMaterial().getDavinciId());
            }
            setContentView(EnterSkipMaterial.getInstance().getView());
        }
    }

    private void reportLaunchPage(boolean isExit) {
        if (isExit) {
            bbase.appTracer().trackPage(getClass().getSimpleName(), PageType.hades);
        } else {
            bbase.appTracer().trackPage(getClass().getSimpleName());
        }
    }

    /**
     * start request material here
     */
    private void requestMaterial() {
        requestStartTime = SystemClock.elapsedRealtime();
        bbase.material().getEnterMaterial().setMaterial(getMaterialConfig());
        // Replaces any earlier callback, so only the latest request reports into the shared result
        // fields.
        bbase.material().getEnterMaterial().setEnterCallback(new AbstractMaterial.MaterialCallback() {
            @Override
            public void onSuccess() {
                materialResult = 0;
                if (!timedOut) {
                    reportMaterialStatus("success");
                }

                // defer task of material success
                if (timerExpired && !timedOut) {
                    // The minimum wait has already passed, so this path cancels the deadline and
                    // dispatches here; otherwise timerRunnable dispatches when the wait ends.
                    handler.removeCallbacks(BBaseLaunchActivity.this.timeoutRunnable);
                    dispatchSuccess();
                }
            }

            @Override
            public void onFailure() {
                materialResult = 1;
                if (!timedOut) {
                    reportMaterialStatus("failed");
                }

                // defer task of material failure
                if (timerExpired && !timedOut) {
                    handler.removeCallbacks(BBaseLaunchActivity.this.timeoutRunnable);
                    dispatchFailure();
                }
            }
        });
        bbase.material().getEnterMaterial().requestMaterial();
    }

    private void reportMaterialStatus(String status) {
        Map<String, Object> content = new HashMap<>();
        // Elapsed milliseconds since the request started, e.g. a start at 10000 and a report at
        // 13500 give 3500.
        content.put("request_time", SystemClock.elapsedRealtime() - requestStartTime);
        content.put("request_status", status);
        bbase.usage().record("/B/material_splash_time", content);
    }

    /**
     * get mateiral config from user code
     *
     * @return material config
     */
    public AccountConfig.MaterialBean getMaterialConfig() {
        return null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the back key is swallowed, and only when the guard says so for the launch intent;
        // every other key goes to the superclass.
        if (bbase.launchGuard().shouldBlockBack(getIntent()) && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable, so no splash hook fires after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);

        if (isMaterialEnabled()) {
            bbase.material().getEnterMaterial().setEnterCallback(null);
        }

        // The listener is registered only while activation is pending, so it is removed only in
        // that case.
        if (!ActivationHelper.isActivated(this)) {
            ActivationHelper.removeListener(materialListener); // activation maybe still in progress
        }

        if (bbase.material().getEnterSkipMaterial().isEnabled()) {
            bbase.material().getEnterSkipMaterial().destroy();
        }

        SwitchesUpdater.setSwitchesEnabled(false);
        SwitchesUpdater.scheduleUpdate();
    }

    // user methods

    public boolean isMaterialEnabled() {
        return false;
    }

    /**
     * When the skip material is enabled and ready, all three dispatch methods suppress their
     * hooks.
     */
    private boolean isMaterialReady() {
        return bbase.material().getEnterSkipMaterial().isEnabled() && bbase.material().getEnterSkipMaterial().isReady();
    }

    public boolean isMaterialCacheEnabled() {
        return true;
    }

    public boolean isSkipEnabled() {
        return false;
    }

    public void onEnterSkipClicked() {
    }

    public AccountConfig.MaterialBean getEnterSkipMaterial() {
        return bbase.account().getMaterial().getEnterskip();
    }

    private void dispatchSuccess() {
        if (!isMaterialReady()) {
            onSplashReady();
        }
    }

    private void dispatchFailure() {
        if (!isMaterialReady()) {
            onSplashFailed();
        }
    }

    private void dispatchTimeout() {
        if (!isMaterialReady()) {
            onSplashTimeout();
        }
    }

    public void onSplashReady() {
    }

    public void onSplashFailed() {
    }

    public void onSplashTimeout() {
    }

    // default configs

    public long getMaterialTimeout() {
        // Overall deadline in milliseconds; returning -1 disables it, leaving the wait plus the
        // callback as the only way to finish.
        return 5 * 1000;
    }

    /**
     * Minimum wait in milliseconds before any outcome is dispatched; it is also the delay for the
     * timeout hook when material is disabled.
     */
    public long getRequestTimeout() {
        return 2 * 1000;
    }
}
