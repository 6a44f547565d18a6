/*
 * A process-wide singleton that owns the update thread. Its constructor starts a HandlerThread and
 * builds UpdateHandler on that looper, so normal, forced and third-party updates all run one after
 * another there. It also keeps the context set by initialize for ConfigTimestampStore, and the
 * external event source that UpdateHandler polls after each pull.
 */
package com.daltedex.lamech.push.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.daltedex.lamech.common.log.TLog;
import com.daltedex.lamech.common.provider.NamedThreadFactory;
import com.daltedex.lamech.push.client.PushClientHelper;
import com.daltedex.lamech.push.external.DefaultExternalEventSource;
import com.daltedex.lamech.push.external.ExternalEventSource;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushScheduler {
    private static String logTag = PushScheduler.class.getSimpleName();
    private Context context;
    private HandlerThread thread = new HandlerThread(logTag);
    private UpdateHandler updateHandler;
    private ExternalEventSource eventSource;

    /**
     * Fixed at two threads; further tasks wait in the pool's queue.
     */
    public static ExecutorService executor = Executors
            .newFixedThreadPool(2, new NamedThreadFactory("lamech_comp"));

    private static class InstanceHolder {
        private static PushScheduler instance = new PushScheduler();
    }

    public static PushScheduler getInstance() {
        return InstanceHolder.instance;
    }

    private PushScheduler() {
        thread.start();

        updateHandler = new UpdateHandler(thread.getLooper());

        eventSource = new DefaultExternalEventSource();
    }

    void initialize(Context context) {
        TLog.i(logTag, "initialize");
        this.context = context;
    }

    ExternalEventSource getEventSource() {
        return eventSource;
    }

    void requestDataUpdate() {
        TLog.i(logTag, "runDataUpdate");
        // obtainMessage takes a Message from the global pool already targeted at updateHandler.
        // The pull itself runs on the handler thread, not the caller's.
        Message message = updateHandler.obtainMessage(UpdateHandler.WHAT_UPDATE_DATA);
        updateHandler.sendMessage(message);
    }

    Handler getHandler() {
        return updateHandler;
    }

    void requestForceDataUpdate() {
        TLog.i(logTag, "runForceDataUpdate");
        // Code 3 makes UpdateHandler skip its interval check.
        Message message = updateHandler.obtainMessage(UpdateHandler.WHAT_FORCE_UPDATE_DATA);
        updateHandler.sendMessage(message);
    }

    Context getContext() {
        return context;
    }

    static class SyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Runs PushClientHelper.syncData on AsyncTask's background thread; the task has no
            // result, so it returns null.
            return syncClientData(params);
        }

        protected Void syncClientData(Void... params) {
            PushClientHelper.syncData();
            return null;
        }
    }
}
