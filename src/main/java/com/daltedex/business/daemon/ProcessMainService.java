/*
 * Exposes a binder whose performPolling runs one polling tick. Each tick calls the configured
 * Polling hook, then checks two daily gates stored in PreferenceStore. The strict gate needs more
 * than 24 hours since its last stamp; the calendar gate fires on the first tick of a new local day
 * and also advances and reports a polling_day counter. Each gate writes its new stamp before
 * calling the hook. The tick then runs the poller, an optional switches config request and a GAID
 * upload retry, and the whole tick is skipped when shouldSkipPolling is true.
 */
package com.daltedex.business.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.daltedex.business.RemoteService;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.GaidUploader;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.tark.privacy.PrivacySettings;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;

public class ProcessMainService extends Service {
    private final RemoteService.Stub binder = new RemoteService.Stub() {
        @Override
        public void performPolling() throws RemoteException {
            if (!bbase.shouldSkipPolling()) {
                Polling polling = bbase.Ext.getConfig().getBBasePolling();
                if (polling != null) {
                    bbase.log("BbasePolling", "pollingAction " + bbase.processInfo());
                    polling.pollingAction();
                }

                if (isStrictDailyDue()) {
                    bbase.log("BbasePolling", "pollingActionByDay Strict: true");
                    // The stamp is written before the hook runs, so the strict daily action is not
                    // retried on the next tick even if the hook fails.
                    PreferenceStore.getInstance().putLong("last_time_bbase_polling_by_day_strict", System.currentTimeMillis());
                    if (polling != null) {
                        polling.pollingActionByDay(true);
                    }
                }

                if (isDailyDue()) {
                    bbase.log("BbasePolling", "pollingActionByDay Strict: false");
                    PreferenceStore.getInstance().putLong("last_time_bbase_polling_by_day", System.currentTimeMillis());
                    if (polling != null) {
                        polling.pollingActionByDay(false);
                    }

                    recordPollingDay();
                }

                bbase.poller().poll();
                if (bbase.account().getInit().isSwitches()) {
                    bbase.switches().requestConfig();
                }
                GaidUploader.retryLastRequest();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void recordPollingDay() {
        bbase.poller().refreshDaily();
        bbase.poller().reportDaily();
        GaidUploader.fetchGaid();
        // The counter starts from 0, so the first calendar day recorded is 1.
        int pollingDay = PreferenceStore.getInstance().getInt("polling_day", 0);
        pollingDay++;
        PreferenceStore.getInstance().putInt("polling_day", pollingDay);
        FirebaseAnalytics.getInstance(bbase.context()).setUserProperty("polling_day", String.valueOf(pollingDay));
        bbase.usage().record("polling_day", pollingDay);
        boolean sendSwitch = PrivacySettings.getInstance(bbase.context()).canSendData();
        bbase.usage().record("/B/SEND_DATA_STATE", sendSwitch ? "1":"0");
    }

    /**
     * Static and shared; isSameDay overwrites it twice per call, and it uses the default time zone
     * to split days.
     */
    private static Calendar calendar = Calendar.getInstance();

    public boolean isStrictDailyDue() {
        long lastTime = PreferenceStore.getInstance().getLong("last_time_bbase_polling_by_day_strict", 0L);
        // After the stamp is reset, this call still compares against the old value, and a negative
        // difference returns false; later ticks count 24 hours from the reset.
        if (System.currentTimeMillis() - lastTime < 0) { // 修改系统时间倒退的情况
            PreferenceStore.getInstance().putLong("last_time_bbase_polling_by_day_strict", System.currentTimeMillis());
        }
        // 24 * 60 * 60 * 1000 is 86,400,000 ms; with no stored stamp the default 0 makes the first
        // tick due.
        return System.currentTimeMillis() - lastTime > 24 * 60 * 60 * 1000;
    }

    public boolean isDailyDue() {
        // The default 0 lies on a long-past day, so the first tick ever is due.
        return !isSameDay(PreferenceStore.getInstance().getLong("last_time_bbase_polling_by_day", 0L));
    }

    private static boolean isSameDay(long lastTime) {
        calendar.setTimeInMillis(lastTime);
        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH);
        int day1 = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year2 = calendar.get(Calendar.YEAR);
        int month2 = calendar.get(Calendar.MONTH);
        int day2 = calendar.get(Calendar.DAY_OF_MONTH);
        return year1 == year2 && month1 == month2 && day1 == day2;
    }
}
