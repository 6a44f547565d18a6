/*
 * Broadcast receiver that sends throttled background-activity and device-info reports, but only in
 * the app's main process. Each report keeps its last send time in preferences, where a stored 0
 * means never sent. The background-active event fires at most once per six hours, and the token
 * and timezone upload at most once per 24 hours.
 */
package com.daltedex.veeu.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.LocationInfo;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TimeUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VeeuBackgroundActiveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ActiveReceiver", "broadcast received.");

        String processString = DeviceIdUtils.getProcessName(context, android.os.Process.myPid());
        // Compares the current process name to the package name, which is the main process's name;
        // in any other process the receiver returns without reporting.
        if (!context.getPackageName().equals(processString)) {
            // NOT on the main process!
            Logger.e("ActiveReceiver", "Not on the main process!!");
            return;
        }

        long lastBackgroundActiveTime = FeedsPreferences.getInstance().getLong("VEEU_BACKGROUND_ACTIVE", 0);
        // 6 * 60 * 60 * 1000 = 21,600,000 ms, which fits in an int. For example, with the last
        // send at T, a broadcast at T + 5h does nothing, while one at T + 6h reports and stores
        // the new time.
        if (lastBackgroundActiveTime == 0 || (System.currentTimeMillis() - lastBackgroundActiveTime) >= (6 * 60 * 60 * 1000)) {
            Log.d("ActiveReceiver", "send BACKGROUND_ACTIVE");
            MonitorAssist.logBackgroundActive(System.currentTimeMillis());
            EventTracker.getInstance().reportBackgroundActive(System.currentTimeMillis());
            FeedsPreferences.getInstance().putLong("VEEU_BACKGROUND_ACTIVE", System.currentTimeMillis());
        }
        long lastReportInfoTime = FeedsPreferences.getInstance().getLong("LAST_TIME_REPORT_INFO", 0);
        if (lastReportInfoTime == 0 || (System.currentTimeMillis() - lastReportInfoTime) >= (24 * 60 * 60 * 1000)) {
            String fcmToken = FirebaseInstanceId.getInstance().getToken();
            String timezoneOffset = TimeUtils.getTimezoneOffset();
            VeeuApiService.reportLocationInfo(new LocationInfo(fcmToken, timezoneOffset), new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {

                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {

                }
            });
            // Stored right after the request is handed off, since both callbacks are empty, so a
            // failed upload waits for the next 24-hour window.
            FeedsPreferences.getInstance().putLong("LAST_TIME_REPORT_INFO", System.currentTimeMillis());
        }
    }

}
