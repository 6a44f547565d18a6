/*
 * Keeps a cross-process polling loop running. On create it binds ProcessMainService, keeps the
 * returned RemoteService proxy in a static field, and starts one static Timer. That timer calls
 * performPolling every 3 s after a 1 s delay and skips ticks until the proxy is bound. It also
 * binds MainProcessSummonService and binds again whenever that connection drops. Because the timer
 * and the proxy are static, one of each serves every instance in the process.
 */
package com.daltedex.business.daemon;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cynoza.bridge.CompatService;
import com.daltedex.business.RemoteService;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Timer;
import java.util.TimerTask;

public class BBasePollingService extends CompatService {
    private static Timer pollingTimer;
    private static RemoteService pollingService;

    private ServiceConnection pollingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            pollingService = RemoteService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private ServiceConnection summonConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Binding again on disconnect keeps the summon service's process brought back whenever
            // it dies.
            bindSummonService();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Rebinds when either the timer or the proxy is missing; startPolling will not create a
        // second timer if one exists.
        if (!isPollingActive()) {
            bindService(new Intent(this, ProcessMainService.class), pollingConnection, BIND_AUTO_CREATE);
            startPolling();
        }

        bindSummonService();
    }

    public static void startPolling() {
        if (pollingTimer == null) {
            pollingTimer = new Timer();
            pollingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (pollingService != null) {
                        try {
                            pollingService.performPolling();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
            }, 1000, 3000);
        }
    }

    public static boolean isPollingActive() {
        return pollingTimer != null && pollingService != null;
    }

    private void bindSummonService() {
        bindService(new Intent(this, MainProcessSummonService.class), summonConnection, BIND_AUTO_CREATE);
    }
}
