/*
 * Base service that funnels intents from both delivery paths into onGetIntent. Started intents
 * arrive through onStartCommand, and bound clients reach it through the ICompatService stub
 * returned from onBind. onStart and onStartCommand are final, so subclasses change behavior only
 * through onGetIntent and onGetStartMode.
 */
package com.cynoza.bridge.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.cynoza.bridge.ICompatService;

public abstract class CompatServiceBase extends Service {

    private ICompatService.Stub binder;

    protected final String cls = getClass().getName();

    @Override
    public void onCreate() {
        super.onCreate();
        CompatUtils.logInfo("Service.onCreate " + cls);
    }

    @Override
    public IBinder onBind(Intent intent) {
        CompatUtils.logInfo("Service.onBind " + cls);
        return getBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CompatUtils.logInfo("Service.onDestroy " + cls);
    }

    /**
     * @see com.cynoza.bridge.service.CompatServiceBase#onStartCommand(Intent, int, int)
     * @deprecated
     */
    @Deprecated
    @Override
    public final void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        CompatUtils.logInfo(cls + " : Service.onStartCommand " + intent);
        // The super result is ignored. The return value comes from onGetStartMode, after the
        // intent has been handled.
        super.onStartCommand(intent, flags, startId);
        onGetIntent(intent);
        return onGetStartMode(intent);
    }

    /**
     *
     * 获取到Intent
     *
     * @param intent Intent
     */
    public void onGetIntent(Intent intent) {
        // The default only logs. The intent can be null, since the stub delivers a null binder
        // argument as null.
        CompatUtils.logInfo(cls + " : Service.onGetIntent " + intent);
    }

    /**
     *
     * 设置Service的启动模式，默认返回START_STICKY_COMPATIBILITY。
     *
     * @param intent intent
     *
     * @return 返回一个int值
     */
    public int onGetStartMode(Intent intent) {
        return START_STICKY_COMPATIBILITY;
    }

    /**
     *
     * @return ICompatService.Stub
     */
    protected ICompatService.Stub getBinder() {
        // Created on the first bind and then reused, so every client gets the same stub instance.
        if (binder == null) {
            binder = new ICompatService.Stub() {
                @Override
                public void sendIntent(Intent intent) throws RemoteException {
                    onGetIntent(intent);
                }
            };
        }
        return binder;
    }

}
