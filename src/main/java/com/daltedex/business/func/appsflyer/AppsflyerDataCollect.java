/*
 * Connects the AppsFlyer SDK to the app and turns persisted install and launch history into
 * one-off analytics events. init configures and starts the SDK with a conversion listener; the
 * listener forwards attribution results to the usage recorder and stores the attribution status as
 * the channel. startup reports a session at most once per install-anchored day, and in the same
 * pass fires the retention events whose day count matches. The loyal-user methods count distinct
 * calendar days in PreferenceStore and record an event once a threshold is reached, so all counts
 * survive restarts.
 */
package com.daltedex.business.func.appsflyer;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.Activator;
import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.business.utils.PreferenceStore;

import java.util.Map;

public class AppsflyerDataCollect {
    private static final String TAG = "RetentionDataCollect";

    public static void init() {
        AppsFlyerLib.getInstance().setDebugLog(false);
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        // The customer user id is set before init and tracking start, so it is in place for the
        // launch events sent below.
        AppsFlyerLib.getInstance().setCustomerUserId(Activator.getInstance(bbase.app()).getAssist().getUserId());
        AppsFlyerLib.getInstance().init(bbase.config().getAppsflyer().getDevKey(), listener, bbase.app());
        AppsFlyerLib.getInstance().trackAppLaunch(bbase.app());
        AppsFlyerLib.getInstance().startTracking(bbase.app());
    }

    /**
     * Each constant pairs an event name with a target day count. reportRetention calls record on
     * every constant whose passedDayMatch accepts the current day count, and record sends each
     * event type at most once per install, guarded by a flag in the CATEGORY_RETENTION_REPORTED
     * category.
     */
    private enum RetentionEvent implements EventType {
        DAY0 {
            @Override
            public String getType() {
                return "af_retention_day_0";
            }

            @Override
            int getTargetDays() {
                return 0;
            }
        },
        DAY1 {
            @Override
            int getTargetDays() {
                return 1;
            }

            @Override
            public String getType() {
                return "af_retention_day_1";
            }
        },
        DAY3 {
            @Override
            int getTargetDays() {
                return 3;
            }

            @Override
            public String getType() {
                return "af_retention_day_3";
            }
        },
        DAY7 {
            @Override
            int getTargetDays() {
                return 7;
            }

            @Override
            public String getType() {
                return "af_retention_day_7";
            }
        },
        DAY14 {
            @Override
            int getTargetDays() {
                return 14;
            }

            @Override
            public String getType() {
                return "af_retention_day_14";
            }
        },
        DAY30 {
            @Override
            int getTargetDays() {
                return 30;
            }

            @Override
            public String getType() {
                return "af_retention_day_ge_30";
            }

            // Accepts any day count from 30 up, so a user first seen on day 45 still gets this
            // event once.
            @Override
            public boolean passedDayMatch(int passedDays) {
                return passedDays >= getTargetDays();
            }
        },
        SHOW_3_DAYS {
            private static final int EFFECTIVE_OPEN_DAYS = 3;

            @Override
            public String getType() {
                return "af_effective_open_3_days";
            }

            // 65535 is only an upper bound, so passedDayMatch accepts any realistic day count; the
            // real condition is the open counter in record.
            @Override
            int getTargetDays() {
                return 65535;
            }

            @Override
            public boolean passedDayMatch(int passedDays) {
                return passedDays <= getTargetDays();
            }

            // Runs once per due activation pass. It bumps a persisted counter and sends the event
            // when the count reaches 3, for example on the third activation day. The counter keeps
            // growing afterwards, but super.record's flag stops any repeat.
            @Override
            public void record(Context context) {
                int showTimes = PreferenceStore.getInstance().getInt("EFFECTIVE_OPEN", 0);
                PreferenceStore.getInstance().putInt("EFFECTIVE_OPEN", ++showTimes);
                if (showTimes >= EFFECTIVE_OPEN_DAYS) {
                    super.record(context);
                }
            }
        };

        abstract int getTargetDays();

        /**
         * Default rule is an exact match. DAY1 fires only on a pass made exactly one whole day
         * after install, so if no pass happens that day, DAY1 is not sent later.
         */
        public boolean passedDayMatch(int passedDays) {
            return passedDays == getTargetDays();
        }

        public void record(Context context) {
            // The sent flag is checked first and written right after the track call, without
            // looking at any result, so repeated calls do not resend.
            if (!PreferenceStore.getInstance().getBoolean("CATEGORY_RETENTION_REPORTED", getType(), false)) {
                AppsFlyerLib.getInstance().trackEvent(context, getType(), null);
                PreferenceStore.getInstance().putBoolean("CATEGORY_RETENTION_REPORTED", getType(), true);
                Log.d(TAG, "log event: " + getType());
            }
        }
    }

    private static AppsFlyerConversionListener listener = new AppsFlyerConversionListener() {

        @Override
        public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            if (conversionData != null) {
                String status = conversionData.get("af_status");
                if (!TextUtils.isEmpty(status)) {
                    bbase.appsflyer().setChannel(status);
                }

                // Conversion data is recorded only when the version code differs from the last one
                // stored. The default of -1 forces the first report after install, and an update
                // to a new version code reports again. The channel above is still updated on every
                // call.
                int lastVersionCode = PreferenceStore.getInstance().getInt("af_record_last_version_code", -1);
                int currVersionCode = DeviceIdUtils.getVersionCode(bbase.app());
                // 只统计版本号不同的情况,
                if(lastVersionCode != currVersionCode) {
                    PreferenceStore.getInstance().putInt("af_record_last_version_code", currVersionCode);
                    bbase.usage().record("af_onInstallConversionDataLoaded", conversionData);
                }
            }
        }

        @Override
        public void onInstallConversionFailure(String errorMessage) {
            if (!TextUtils.isEmpty(errorMessage)) {
                bbase.usage().record("af_onInstallConversionFailure", errorMessage);
            } else {
                // An empty or null message is recorded as -1, so the failure event is still logged
                // with a value.
                bbase.usage().record("af_onInstallConversionFailure", "-1");
            }
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> conversionData) {
            if (conversionData != null) {
                bbase.usage().record("af_onAppOpenAttribution", conversionData);
            } else {
                bbase.usage().record("af_onAppOpenAttribution", "-1");
            }
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            if (!TextUtils.isEmpty(errorMessage)) {
                bbase.usage().record("af_onAttributionFailure", errorMessage);
            } else {
                bbase.usage().record("af_onAttributionFailure", "-1");
            }
        }
    };

    public static void startup() {
        Application context = bbase.app();
        prepareTracking(context);
        trackActivation(context);
    }

    /**
     * Activates tracking and reports retention at most once a day.
     * @param context
     */
    private static void trackActivation(Context context) {
        if (isActivationDue()) {
            // Only reached when isActivationDue passes, so session reporting, retention and
            // rescheduling all share the same once-per-day gate.
            AppsFlyerLib.getInstance().reportTrackSession(context);
            // Record retention usually when new day comes,
            // checked inside
            reportRetention(context);
            long userCreateTime = PreferenceStore.getInstance().getLong("FIRST_INSTALL_TIME", 0L);
            long now = System.currentTimeMillis();
            // The next due time is the start of the next install-anchored day. For example, with
            // install at T and now at T + 2.5 days, the division floors to 2, plus 1 gives 3, so
            // the next due time is T + 3 days. With no stored install time (0) it is simply 24
            // hours from now.
            long nextActiveTime = userCreateTime == 0 ? now + DateUtils.DAY_IN_MILLIS
                    : userCreateTime + ((now - userCreateTime) / DateUtils.DAY_IN_MILLIS + 1) * DateUtils.DAY_IN_MILLIS;
            PreferenceStore.getInstance().putLong("APPSFLYER_NEXT_ACTIVE_TIME", nextActiveTime);
        }
    }

    private static void prepareTracking(Context context) {

    }

    private static boolean isActivationDue() {
        long nextActiveTime = PreferenceStore.getInstance().getLong("APPSFLYER_NEXT_ACTIVE_TIME", 0L);
        // The comparison is strict, and the default of 0 makes the very first call due.
        return System.currentTimeMillis() > nextActiveTime;
    }

    private static void reportRetention(Context context) {
        long userCreateTime = PreferenceStore.getInstance().getLong("FIRST_INSTALL_TIME", 0L);
        // Whole days since install, truncated: 47 hours gives 1. A missing install time counts as
        // day 0, so only DAY0 and SHOW_3_DAYS can match.
        int newUserDays = userCreateTime == 0 ? 0 : (int) ((System.currentTimeMillis() - userCreateTime) / DateUtils.DAY_IN_MILLIS);

        // Several events can fire in one pass; for example, day 30 sends DAY30 and also counts
        // toward SHOW_3_DAYS.
        for (RetentionEvent mEvent : RetentionEvent.values()) {
            if (mEvent.passedDayMatch(newUserDays)) {
                mEvent.record(context);
            }
        }
    }

    private interface EventType {
        String getType();
    }

    /**
     * 真实用户里有三天 gbm_loyal_user_real
     */
    public static synchronized void reportLoyalUserReal() {
        // Counts distinct calendar days, at most one per day because of the isToday check on the
        // last stamp. gbm_loyal_user_real is recorded exactly when the third day is counted; the
        // days need not be consecutive. After that the counter stays at 3 and later calls do
        // nothing.
        int showDays = PreferenceStore.getInstance().getInt("gbm_loyal_user_flag_real", 0);
        if (showDays < 3) {
            long showTime = PreferenceStore.getInstance().getLong("gbm_loyal_user_time_real", 0L);
            if (showTime == 0 || !DateUtils.isToday(showTime)) {
                showDays++;
                PreferenceStore.getInstance().putInt("gbm_loyal_user_flag_real", showDays);
                PreferenceStore.getInstance().putLong("gbm_loyal_user_time_real", System.currentTimeMillis());
                if (showDays == 3) {
                    bbase.usage().record("gbm_loyal_user_real");
                }
            }
        }
    }

    /**
     * 真实用户在首次安装后30天内有5天 gbm_loyal_user_real_5_30
     */
    public static void reportLoyalUser5In30() {
        int showDays = PreferenceStore.getInstance().getInt("gbm_loyal_user_flag_real_5_30", 0);
        if (showDays < 5) {
            // 首次安装后30天内
            int passedDay = DeviceIdUtils.getDaysBetween(PreferenceStore.getInstance().getLong("FIRST_INSTALL_TIME", 0L),
                    System.currentTimeMillis());
            if (passedDay + 1 <= 30) {
                long showTime = PreferenceStore.getInstance().getLong("gbm_loyal_user_time_real_5_30", 0L);
                if (showTime == 0 || !DateUtils.isToday(showTime)) {
                    showDays++;
                    PreferenceStore.getInstance().putInt("gbm_loyal_user_flag_real_5_30", showDays);
                    PreferenceStore.getInstance().putLong("gbm_loyal_user_time_real_5_30", System.currentTimeMillis());
                    if (showDays == 5) {
                        bbase.usage().record("gbm_loyal_user_real_5_30");
                    }
                }
            }
        }
    }

    public static synchronized void reportLoyalUser() {
        // Uses the same three-day count as reportLoyalUserReal but under its own keys, so the two
        // counters advance independently.
        int showDays = PreferenceStore.getInstance().getInt("gbm_loyal_user_flag", 0);
        if (showDays < 3) {
            long showTime = PreferenceStore.getInstance().getLong("gbm_loyal_user_time", 0L);
            if (showTime == 0 || !DateUtils.isToday(showTime)) {
                showDays++;
                PreferenceStore.getInstance().putInt("gbm_loyal_user_flag", showDays);
                PreferenceStore.getInstance().putLong("gbm_loyal_user_time", System.currentTimeMillis());
                if (showDays == 3) {
                    bbase.usage().record("gbm_loyal_user");
                }
            }
        }
    }
}
