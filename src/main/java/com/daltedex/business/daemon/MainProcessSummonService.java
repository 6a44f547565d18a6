package com.daltedex.business.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * A service of the main process that the polling service keeps bound: binding it brings the main process
 * back when it is gone, and its loss tells the polling service to bind again.
 */
public class MainProcessSummonService extends Service {
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
