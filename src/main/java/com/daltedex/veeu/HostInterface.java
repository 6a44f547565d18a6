package com.daltedex.veeu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Description:与主app通信接口
 */
public interface HostInterface {
    /**
     * 是否需要显示广告
     */
    boolean needAds();

    /**
     * twitter 分享
     * @param context
     * @param activityTag
     * @param url
     */
    Intent shareToTwitter(Context context, String activityTag, String url);

    /**
     * facebook 分享
     * @param activity
     * @param url
     * @param shareCallback
     */
    void shareToFB(Activity activity, String url, ShareCallback shareCallback);

    /**
     * 跳转到feeds内容
     */
    void goFeedsTab(Activity activity);

    /**
     * 当前主APP定义的使用记录
     */
    void usageSend();

    /**
     * 获取app的version code
     */
    int getVersionCode();

    /**
     * 获取app的version name
     */
    String getVersionName();

    /**
     * 获取horoscope名称
     */
    String getHoroscopeName();

    /**
     * 反馈邮箱
     */
    String getReportEmail();

    /**
     * 实验标记
     */
    String getExperimentMark();

    /**
     * 获取实验值
     * @param key
     * @param defaultValue
     */
    boolean getABtestBoolValue(String key, boolean defaultValue);

    /**
     * 获取实验值
     * @param key
     * @param defaultValue
     */
    String getABtestStringValue(String key, String defaultValue);

    /**
     * 获取token
     */
    String getToken();

    /**
     * 检测token
     */
    boolean checkToken(TokenValidator validator);

    /**
     * 告诉业务方token已过时
     */
    void onTokenInvalid();
}
