// Stand-in for the AppsFlyer SDK (com.appsflyer), which no registry serves as a plain jar: not rebuilt. Nothing is tracked and no attribution arrives.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public final class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setDebugLog(boolean enabled) {
    }

    public void setCollectIMEI(boolean collect) {
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public void setCustomerUserId(String userId) {
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
    }

    public void trackAppLaunch(Context context) {
    }

    public void startTracking(Application application) {
    }

    public void reportTrackSession(Context context) {
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }

    public void updateServerUninstallToken(Context context, String token) {
    }
}
