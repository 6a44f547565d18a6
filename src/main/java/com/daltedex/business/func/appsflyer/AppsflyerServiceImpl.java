/*
 * Singleton facade, registered with the base, that passes each AppsflyerService call to the static
 * AppsflyerDataCollect routines. A static flag makes init set up the SDK only once per process.
 * The channel sits in a static field that starts as none and is overwritten by the conversion
 * listener with the attribution status.
 */
package com.daltedex.business.func.appsflyer;

import com.daltedex.business.bbase;

public final class AppsflyerServiceImpl implements AppsflyerService {
    private static boolean initialized = false;
    private static volatile AppsflyerServiceImpl instance;
    private static final Object lock = new Object();
    /**
     * Static and not persisted, so the value is shared by all callers and returns to none on
     * process restart until the listener sets it again.
     */
    private static String channel = "none";

    private AppsflyerServiceImpl() {
    }

    /**
     * 向base注册自己的实例
     */
    public static void register() {
        if (instance == null) {
            // 双重判断, 加锁解锁线程同步
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppsflyerServiceImpl();
                    //只初始化一遍
                    initialized = false;
                }
            }
        }
        // Registration happens on every call, even when the instance already existed.
        bbase.Registry.register(instance);
    }

    /**
     * 获取包渠道
     */
    @Override
    public String getChannel() {
        return channel;
    }

    /**
     * 设置包渠道
     */
    @Override
    public void setChannel(String cha) {
        channel = cha;
    }

    /**
     * 只调用一次初始化
     */
    @Override
    public void init() {
        if (!initialized) {
            initialized = true;
            AppsflyerDataCollect.init();
        }
    }

    /**
     * 每天最多激活一次并上报留存
     */
    @Override
    public void startup() {
        AppsflyerDataCollect.startup();
    }

    @Override
    public void reportLoyalUser() {
        AppsflyerDataCollect.reportLoyalUser();
    }

    @Override
    public void reportLoyalUserReal() {
        AppsflyerDataCollect.reportLoyalUserReal();
    }

    @Override
    public void reportLoyalUser5In30() {
        AppsflyerDataCollect.reportLoyalUser5In30();
    }
}
