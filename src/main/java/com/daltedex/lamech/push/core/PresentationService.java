package com.daltedex.lamech.push.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.daltedex.lamech.common.log.TLog;
import com.daltedex.lamech.push.model.LamechEvent;

import java.util.List;

/**
 * Keeps the pushes, decides which are due and pulls new ones from the lamech server; the app binds to it
 * through {@link PresentationServiceManager}. Started with {@link #ACTION_TRIGGER_UPDATE} it pulls once the update
 * interval has passed, by the hourly alarm ({@link #EXTRA_ALARM}) at once.
 */
public class PresentationService extends Service {
    private static final String TAG = PresentationService.class.getSimpleName();
    public static final String ACTION_TRIGGER_UPDATE = "com.daltedex.lamech.push.action.TRIGGER_UPDATE";
    /** Set by the hourly update alarm: the pull skips the check of the update interval. */
    public static final String EXTRA_ALARM = "alarm";

    /**
     * All calls go to the single PresentationController; the service keeps no state of its own.
     */
    private final IPresentationService.Stub binder = new IPresentationService.Stub() {
        @Override
        public void registerCallback(IPresentationCallback callback) {
            PresentationController.getInstance().setRemoteService(callback);
            PresentationController.getInstance().registerProviders(getApplicationContext());
        }

        @Override
        public void loadLocalConfig() {
            PresentationController.getInstance().loadLocalConfig();
        }

        @Override
        public void startReceiver() {
            PresentationController.getInstance().startReceiver();
        }

        @Override
        public void triggerUpdate() {
            PresentationController.getInstance().triggerUpdate();
        }

        @Override
        public void processThirdPartyData(String jsonArraySource) {
            PresentationController.getInstance().processThirdPartyData(jsonArraySource);
        }

        @Override
        public List<LamechEvent> getLamechEvents() {
            return PresentationController.getInstance().getLamechEvents();
        }

        @Override
        public void markShown(String pushId, Session session) {
            PresentationController.getInstance().markShown(pushId, session);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        TLog.i(TAG, "onCreate");
        // onCreate runs before any binding or start command, so the controller is initialized
        // before they use it.
        PresentationController.getInstance().initialize(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other action or a null intent is ignored.
        if (intent != null && ACTION_TRIGGER_UPDATE.equals(intent.getAction())) {
            // The alarm forces a pull now; other triggers go through the controller, which honours
            // the update interval.
            if (intent.getBooleanExtra(EXTRA_ALARM, false)) {
                PushScheduler.getInstance().requestForceDataUpdate();
            } else {
                PresentationController.getInstance().triggerUpdate();
            }
        }
        // Not restarted if killed; the receiver starts it again when needed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
