/*
 * Singleton that feeds touch and device signals into the anti-cheat code. startTracking hooks the
 * activity lifecycle: each resume resets upload attempts and registers the accelerometer listener,
 * and each pause unregisters it. It also registers a battery-change receiver. onMotionEvent passes
 * touches to MotionEventProcessor.MAIN_PAGE while the anticheat flag is on. The accelerometer sets
 * a moving flag that stays true until resetMoving, and static helpers report downstream bandwidth
 * and the system proxy.
 */
package com.daltedex.business.anticheat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Proxy;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.daltedex.business.bbase;
import com.daltedex.business.func.apptracer.ActivityTraceListener;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.WeakReference;

public class TouchMonitor {

    private static TouchMonitor instance;

    private SensorManager sensorManager;
    private Sensor accelerometer;

    private boolean moving;

    private long lastEventTime;
    private float lastX;
    private float lastY;
    private float lastZ;

    public static TouchMonitor getInstance() {
        if (instance == null) {
            synchronized (TouchMonitor.class) {
                if (instance == null) {
                    instance = new TouchMonitor();
                }
            }
        }
        return instance;
    }

    private TouchMonitor() {

    }

    /**
     * Each call adds another lifecycle listener and registers another battery receiver.
     */
    public void startTracking() {

        bbase.appTracer().addListener(new ActivityTraceListener() {
            @Override
            public void onActivityResumed(String activityName, WeakReference<Activity> activityRef) {
                TouchEventTracker.getUploader().resetUploadAttempts();
                registerSensor();
            }

            @Override
            public void onActivityPaused(String activityName, WeakReference<Activity> activityRef) {
                unregisterSensor();
            }
        });

        registerBatteryReceiver();
    }

    public void onMotionEvent(MotionEvent motionEvent) {
        // The flag is read on every event, so turning anticheat off stops collection from the next
        // touch.
        boolean enabled = bbase.featureConfig().getInit().isAnticheat();
        if (enabled) {
            MotionEventProcessor.MAIN_PAGE.process(bbase.getAppContext(), motionEvent);
        }
    }

    void resetMoving() {
        moving = false;
    }

    boolean isMoving() {
        return moving;
    }

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                long curTime = SystemClock.elapsedRealtime();

                long timeDiffMillis = curTime - lastEventTime;

                // Readings less than 100 ms after the last accepted one are ignored, so the
                // divisor below is at least 100. The first reading compares against zeros across a
                // very large time gap, so its speed is near 0.
                if (timeDiffMillis < 100) return;

                lastEventTime = curTime;

                float[] values = event.values;
                if (values != null && values.length >= 3) {

                    float x = values[0];
                    float y = values[1];
                    float z = values[2];

                    float diffX = x - lastX;
                    float diffY = y - lastY;
                    float diffZ = z - lastZ;

                    lastX = x;
                    lastY = y;
                    lastZ = z;

                    // Example: a change of 1.0 on a single axis over 100 ms gives 1.0 / 100 * 100
                    // = 1 and sets moving. A change of 0.5 on each axis over 100 ms gives about
                    // 0.87 and does not.
                    double speed = Math.sqrt(diffX * diffX + diffY * diffY + diffZ * diffZ) / timeDiffMillis * 100;

                    if (speed >= 1) {
                        moving = true;
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * The SensorManager is looked up once and reused, while the accelerometer is fetched again on
     * each registration.
     */
    private void registerSensor() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) bbase.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void unregisterSensor() {

        if (sensorManager != null) {
            // Unregisters for the sensor object fetched at the last registration.
            sensorManager.unregisterListener(sensorListener, accelerometer);
        }
    }


    private void registerBatteryReceiver() {

        BatteryReceiver batteryReceiver = new BatteryReceiver();

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        bbase.getAppContext().registerReceiver(batteryReceiver, intentFilter);
    }

    /**
     * Returns -1 when the service is missing, below API 23, with no active network, or on any
     * exception, including missing capabilities. Otherwise it returns the active link's estimated
     * downstream bandwidth in kbps.
     */
    static long getDownstreamKbps() {
        ConnectivityManager connectivityManager = (ConnectivityManager) bbase.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return -1;
        }

        int ret = -1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    ret = networkCapabilities.getLinkDownstreamBandwidthKbps();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return ret;
    }

    /**
     * With no proxy set, getDefaultHost returns null and getDefaultPort returns -1, so the text is
     * "null:-1".
     */
    public static String getProxyAddress() {
        String address = Proxy.getDefaultHost() + ":" + Proxy.getDefaultPort();
        return address;
    }
}
