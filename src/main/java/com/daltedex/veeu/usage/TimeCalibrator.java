/*
 * Measures how far the device clock is from a server's clock and stores that offset in
 * UsagePreferences. calibrate runs on the caller's thread and only decides whether to act. If it
 * acts, it posts message 9 to a private HandlerThread, where syncTime does the network request.
 * The "before" timestamp throttles requests, and the "correct" count marks whether an offset has
 * already been stored. Once that count is set, syncTime makes no request and, with logging on,
 * only logs the corrected current time.
 */
package com.daltedex.veeu.usage;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.daltedex.veeu.util.NetworkUtil;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class TimeCalibrator {
    private UsageSettings settings;
    private Handler handler;
    private HandlerThread thread;

    TimeCalibrator(UsageSettings settings) {
        this.settings = settings;
        // The thread is started before getLooper is called, so the handler binds to a live looper
        // and the network I/O in syncTime runs off the caller's thread.
        thread = new HandlerThread("usage");
        thread.start();
        handler = new CalibrationHandler(thread.getLooper());
    }

    void calibrate() {
        // A stored "timecalibration" value of zero turns calibration off entirely, and "before" is
        // not touched.
        if (UsagePreferences.getInstance().getStoredValue("timecalibration") == 0) {
            if (settings.isEnabled()) {
                Log.i("Usage/TimeCalibration", "not TimeCalibration");
            }
        } else {
            long now = System.currentTimeMillis();
            long before = UsagePreferences.getInstance().getStoredTotal("before");
            // On the first call, "before" is still zero, so it is stamped and the call goes on to
            // request a sync.
            if (before == 0) {
                UsagePreferences.getInstance().setStoredTotal("before", now);
            } else if (now - before >= settings.getCalibrationInterval()) {
                UsagePreferences.getInstance().setStoredTotal("before", now);
            } else {
                return;
            }
            if (settings.isTimeCalibrationEnabled()) {
                Message msg = handler.obtainMessage(9);
                handler.sendMessage(msg);
            }
        }
    }

    private void syncTime() {
        // With a count of zero, a request is made. Any later call only reports what is already
        // stored.
        if (UsagePreferences.getInstance().getStoredCount("correct") == 0) {
            if (NetworkUtil.getNetworkType(UsageManager.settings.getContext()) > 0) {
                long correctValue1 = 0;
                try {
                    URL url = new URL(buildCalibrationUrl());
                    URLConnection connection;
                    if (settings.isEnabled()) {
                        Log.i("Usage/TimeCalibration", buildCalibrationUrl().toString());
                    }
                    connection = url.openConnection();
                    connection.setReadTimeout(UsageManager.settings.getReadTimeout());
                    connection.setConnectTimeout(UsageManager.settings.getConnectTimeout());
                    connection.connect();
                    // The server's Date header is used as the reference time.
                    correctValue1 = connection.getDate();
                    // A zero return means there was no usable Date header, so nothing is stored
                    // and "correct" stays zero, which lets a later message try again.
                    if (correctValue1 == 0) {
                        return;
                    }
                } catch (Exception e) {
                    if (UsageManager.settings.isEnabled()) {
                        Log.i("Usage/TimeCalibration", "123" + e.toString());
                        Log.i("Usage/TimeCalibration", buildCalibrationUrl().toString());
                    }
                    return;
                }
                long currentTime = System.currentTimeMillis();
                UsagePreferences.getInstance().setStoredCount("correct", 1);
                // The offset is server time minus local time: a server date of 1,000,500 against a
                // local 1,000,000 stores 500.
                UsagePreferences.getInstance().setLastTime("correcttime", correctValue1 - currentTime);
                if (UsageManager.settings.isEnabled()) {
                    String time = Long.toString(correctValue1);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    String clickedTime = sdf.format(new Date(Long.parseLong(time)));
                    Log.i("Usage/TimeCalibration", "" + clickedTime);
                    Log.i("Usage/TimeCalibration", "" + Long.toString(correctValue1));
                }
            }
            return;
        }
        if (UsageManager.settings.isEnabled()) {
            String clickedTime;
            long correctValue2 = System.currentTimeMillis();
            // The stored offset is added back to the local clock. With an offset of 500 and a
            // local time of 2,000,000, the logged time is 2,000,500.
            correctValue2 = UsagePreferences.getInstance().getLastTime("correcttime") + correctValue2;
            String time = Long.toString(correctValue2);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            clickedTime = sdf.format(new Date(Long.parseLong(time)));
            Log.i("Usage/TimeCalibration", "clicked time is " + clickedTime);
            Log.i("Usage/TimeCalibration", "clicked time is " + Long.toString(correctValue2));
        }
    }

    private String buildCalibrationUrl() {
        String sb;
        String url = UsageManager.settings.getServerAddress();
        if (url.contains("http")) {
            return url;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("http://");
        if (url.indexOf('/') == -1) {
            builder.append(url);
            builder.append(':');
            builder.append(settings.getServerPort());
            builder.append("/statistic/usage/");
            builder.append("timecalibration");
        } else {
            builder.append(url.substring(0, url.indexOf('/')));
            builder.append(':');
            builder.append(settings.getServerPort());
            builder.append("/statistic/usage/");
            builder.append("timecalibration");
        }
        builder.append('/');
        sb = builder.toString();
        return sb;
    }

    class CalibrationHandler extends Handler {
        public CalibrationHandler(Looper looper) {
            super(looper);
        }


        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 9:
                        TimeCalibrator.this.syncTime();
                        break;
                }
            } catch (RuntimeException e) {
                // Runtime failures are caught here so one bad sync does not end the handler
                // thread's loop.
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
