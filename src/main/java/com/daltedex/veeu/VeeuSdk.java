/*
 * Holds the SDK's process-wide static state: the host context and HostInterface set by init, plus
 * ad and popup services injected through setters. init prepares preferences, config, usage
 * recording, the network client and debug mode, then schedules a repeating background broadcast.
 * The remaining static methods pass page, impression and player events on to EventTracker,
 * MonitorAssist and PlayerManager. Getters return null until init or the matching setter has run.
 */
package com.daltedex.veeu;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.feeds.model.NetworkClientManager;
import com.daltedex.veeu.feeds.view.items.FeedsImpressionItem;
import com.daltedex.veeu.player.PlaybackController;
import com.daltedex.veeu.player.PlayerListener;
import com.daltedex.veeu.player.PlayerManager;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.usage.UsageManager;
import com.daltedex.veeu.usage.UsageRecorder;
import com.daltedex.veeu.util.DebugConfig;
import com.daltedex.veeu.util.MonitorAssist;

public class VeeuSdk {

    private static Context appContext;//接入的app上下文
    private static AdService adManager;//Ad广告相关
    private static PopupAdController popupController;//弹窗广告
    private static FeedsListener feedsListener = null;//    Feeds状态监听器

    private static HostInterface callback;//回调给业务方的接口

    public static Context getAppContext() {
        return appContext;
    }

    public static HostInterface getCallback() {
        return callback;
    }

    public static AdService getAdManager() {
        return adManager;
    }

    public static void setAdManager(AdService adManager) {
        VeeuSdk.adManager = adManager;
    }

    public static PopupAdController getPopupController() {
        return popupController;
    }

    public static void setPopupController(PopupAdController popupController) {
        VeeuSdk.popupController = popupController;
    }

    /**
     * 初始化
     *
     * @param client   接入的app上下文
     * @param callBack 回调给业务方的接口
     */
    public static void init(Context client, HostInterface callBack){
        // The context is stored first because FeedsConfigManager, UsageRecorder and
        // scheduleBackgroundAlarm all read it.
        VeeuSdk.appContext = client;
        VeeuSdk.callback = callBack;

        // Preferences are initialized before anything reads or writes them, including the material
        // ids stored by the config.
        FeedsPreferences.getInstance().init();
        // Drops any session id left from an earlier run, the same step endSession performs.
        FeedsPreferences.getInstance().remove("session_id");
        FeedsConfigManager.init(appContext);

        UsageManager.init(new UsageRecorder(appContext));
        NetworkClientManager.getInstance().initClient();

        DebugConfig.init(client);
        // Debug mode follows the persisted debug_switch flag, false when unset.
        DebugConfig.setDebugMode(FeedsPreferences.getInstance().getBoolean("debug_switch", false));

        Log.d("_version", "veeu-sdk version: 1.7.5.0-1902121");
        scheduleBackgroundAlarm();
    }

    public static void endSession() {
        FeedsPreferences.getInstance().remove("session_id");
        PlaybackController.reset();
    }


    /**
     * Starts from the default theme and, when the config names a theme, swaps in the style
     * resource of that name from the host app's package.
     */
    public static int getThemeResId() {
        int themeResId = R.style.veeu_theme_default;
        String feedsConfiguredThemeName = FeedsConfigManager.getConfig() == null ? null
                : FeedsConfigManager.getConfig().getApp_theme();
        if (!TextUtils.isEmpty(feedsConfiguredThemeName)) {
            themeResId = getAppContext().getResources().getIdentifier(feedsConfiguredThemeName,
                    "style", getAppContext().getPackageName());;
        }
        return themeResId;
    }

    public static void addPlayerListener(PlayerListener playerListener) {
        PlayerManager.getInstance().addListener(playerListener);
    }

    public static void removePlayerListener(PlayerListener playerListener) {
        PlayerManager.getInstance().removeListener(playerListener);
    }

    public static void endPage(String page) {
        MonitorAssist.logEntryShow(page);
        EventTracker.getInstance().reportDisplayPageEntry(page, System.currentTimeMillis());
    }

    public static void startPage(String page){
        // Opening a page logs with an empty first argument and zero for both start times;
        // pausePage instead passes the caller's start for both.
        MonitorAssist.logShow("", page, "onResume", 0, 0, System.currentTimeMillis());
        EventTracker.getInstance().reportOpenPage(page, System.currentTimeMillis());
    }

    public static void pausePage(String page, long start) {
        MonitorAssist.logShow("", page, "onPause", start, start, System.currentTimeMillis());
        EventTracker.getInstance().reportClosePage(start, page, System.currentTimeMillis());
    }

    public static void recordImpression(Context context, FeedsImpressionItem item) {
        // The visible window comes from the impression item, and the context's class name
        // identifies the screen.
        EventTracker.getInstance().reportItemsShown(
                item.getFirstVisibleIndex(),item.getVisibleCount(), item.getFeedsBaseItem(), context.getClass().getName(), System.currentTimeMillis());
    }

    /**
     * Schedules a background activation broadcast repeating every six hours.
     */
    private static void scheduleBackgroundAlarm() {
        AlarmManager am = (AlarmManager) VeeuSdk.getAppContext().getSystemService(Context
                .ALARM_SERVICE);
        // setPackage limits the broadcast to receivers inside the host app's own package.
        Intent intent = new Intent("com.daltedex.veeu.background.active");
        intent.setPackage(VeeuSdk.getAppContext().getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every init, so
        // a repeated init replaces the alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(VeeuSdk.getAppContext(),0,
                intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC does not wake the device; the first trigger is now, then roughly every 21,600,000 ms
        // (6 × 3,600,000), with inexact timing letting the system batch it.
        am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), AlarmManager
                .INTERVAL_HOUR * 6, pendingIntent);
    }
}
