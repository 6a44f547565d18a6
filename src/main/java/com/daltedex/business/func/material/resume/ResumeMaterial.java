package com.daltedex.business.func.material.resume;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.base.BBaseLaunchActivity;
import com.daltedex.business.bbase;
import com.daltedex.business.func.apptracer.ActivityStateListener;
import com.daltedex.business.func.material.AbstractMaterial;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The material shown when the user comes back to the app: after a while in the background the app's launch
 * screen is opened again as a splash; it shows the material and closes, back to where the user was.
 */
public class ResumeMaterial extends AbstractMaterial {
    public static final String EXTRA_SPLASH_LAUNCH = "bbase_splash_launch";
    private static final long MIN_BACKGROUND_MILLIS = 30 * 1000;

    private static ResumeMaterial instance;
    private long backgroundSince;
    private int foregroundCount;

    private ResumeMaterial() {
        bbase.appTracer().addActivityStateListener(new ActivityStateListener() {
            @Override
            public void onActivityForeground(String className, WeakReference<Activity> activity) {
                if (foregroundCount++ == 0 && backgroundSince != 0
                        && SystemClock.elapsedRealtime() - backgroundSince >= MIN_BACKGROUND_MILLIS) {
                    showSplash(activity.get());
                }
            }

            @Override
            public void onActivityBackground(String className, WeakReference<Activity> activity) {
                foregroundCount = Math.max(0, foregroundCount - 1);
                if (foregroundCount == 0) {
                    backgroundSince = SystemClock.elapsedRealtime();
                }
            }
        });
    }

    public static synchronized ResumeMaterial getInstance() {
        if (instance == null) {
            instance = new ResumeMaterial();
        }
        return instance;
    }

    @Override
    public AccountConfig.MaterialBean getMaterial() {
        if (material == null
                && bbase.account().getMaterial() != null
                && bbase.account().getMaterial().getResume() != null) {
            material = bbase.account().getMaterial().getResume();
        }
        return material;
    }

    @Override
    public HashMap<String, Object> getExtras() {
        HashMap<String, Object> resumeExtras = new HashMap<>();
        resumeExtras.put("material_type", "resume");
        if (extras != null) {
            resumeExtras.putAll(extras);
        }
        return resumeExtras;
    }

    private void showSplash(Activity activity) {
        if (activity == null || activity instanceof BBaseLaunchActivity || getMaterial() == null
                || !bbase.material().isEnabled()) {
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.putExtra(EXTRA_SPLASH_LAUNCH, true);
            activity.startActivity(intent);
        }
    }

    /**
     * @return whether the launch screen was opened as the splash of a return to the app
     */
    public boolean isSplashLaunch(Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_SPLASH_LAUNCH, false);
    }

    /**
     * The back key must not leave the splash while its material shows.
     */
    public boolean shouldBlockBack(Intent intent) {
        return isSplashLaunch(intent);
    }
}
