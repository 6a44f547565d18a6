/*
 * Runs on PushScheduler's looper and turns three message codes into event arrivals for
 * PushEventManager. Codes 2 and 3 pull messages from the server through LamechApi, with 3 skipping
 * the interval check, and then poll the external event source. Code 4 parses a JSON array string
 * of events. The last pull time is kept in memory and in ConfigTimestampStore, and a failed pull
 * schedules a retry one sixth of the interval away. Because all of this runs on one looper thread,
 * the blocking network call delays later messages.
 */
package com.daltedex.lamech.push.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.daltedex.lamech.common.LamechCommon;
import com.daltedex.lamech.common.log.TLog;
import com.daltedex.lamech.push.external.ExternalEventSource;
import com.daltedex.lamech.push.model.LamechEvent;
import com.daltedex.lamech.push.model.LamechMessageRequest;
import com.daltedex.lamech.push.model.NoahMessageResponse;
import com.daltedex.lamech.push.network.LamechApi;
import com.daltedex.lamech.push.network.LamechApiFactory;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

class UpdateHandler extends Handler {

    /**
     * Uses PushScheduler's simple name, so this handler logs under PushScheduler's tag.
     */
    private static String logTag = PushScheduler.class.getSimpleName();

    static final int WHAT_UPDATE_DATA = 0x02;
    static final int WHAT_FORCE_UPDATE_DATA = 0x03;
    static final int WHAT_UPDATE_FROM_THIRD_PARTY = 0x04;

    private static final long defaultInterval = TimeUnit.HOURS.toMillis(1);
    /**
     * In-memory time of the last pull, touched only on the looper thread. 0 means unknown, and
     * canUpdate then falls back to the stored timestamp.
     */
    private long lastUpdateTime = 0;

    UpdateHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(final Message msg) {

        int what = msg.what;
        if (what == WHAT_UPDATE_DATA) {
            TLog.i(logTag, "handleMessage: msg:"
                    + "WHAT_UPDATE_DATA");
            processData(false);
        } else if (what == WHAT_FORCE_UPDATE_DATA) {
            TLog.i(logTag, "handleMessage: WHAT_FORCE_UPDATE_DATA");
            // skip the update interval check
            processData(true);
        } else if (what == WHAT_UPDATE_FROM_THIRD_PARTY) {
            TLog.i(logTag, "handleMessage: WHAT_UPDATE_FROM_THIRD_PARTY");
            try {
                String jsonArrayStr = (String) msg.obj;
                // Valid JSON that is not an array makes getAsJsonArray throw
                // IllegalStateException, which ends in the silent Throwable catch.
                JsonArray array = new JsonParser().parse(jsonArrayStr).getAsJsonArray();
                List<LamechEvent> tmpEvents = new ArrayList<>();
                Gson g = new Gson();
                for (JsonElement e : array) {
                    // One element that fails to convert aborts the whole batch, so onNewArrival
                    // gets all of the events or none.
                    LamechEvent event = g.fromJson(e, LamechEvent.class);
                    tmpEvents.add(event);
                }
                PushEventManager.getInstance()
                        .onNewArrival(tmpEvents.toArray(
                                new LamechEvent[tmpEvents.size()]));
            } catch (JsonParseException ex) {
                // Only JSON errors are logged; any other failure, such as a null or non-String
                // obj, is dropped without a trace.
                TLog.d(logTag, ex.toString());
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * isAlarm is true only for WHAT_FORCE_UPDATE_DATA and bypasses canUpdate. Pulling stops first
     * when LamechCommon reports disabled, the app key is empty, or setting lamech_enable_pull
     * equals "false" in any case; a missing setting defaults to "true".
     */
    private void processData(boolean isAlarm) {
        // app enable state
        if (LamechCommon.isEnabled() == false) {
            return;
        }
        // lamech enable state
        if (TextUtils.isEmpty(LamechCommon.getConfigProvider().getAppKey())
                || String.valueOf(false).equalsIgnoreCase(
                LamechCommon.getConfigProvider().getSetting("lamech_enable_pull", String.valueOf(true)))) {
            return;
        }
        TLog.i(logTag, "processData: forceUpdate:" + isAlarm);
        if (isAlarm || canUpdate()) {
            TLog.i(logTag, "processData: start update lamech push settings");
            LamechApi api = LamechApiFactory.getInstance().getApi();
            LamechMessageRequest
                    request = new LamechMessageRequest();
            Call<NoahMessageResponse> call = api.pullNoahMessage(request);
            // Written before the blocking call. With a 1-hour interval, now - 3,600,000 + 600,000
            // leaves 3,000,000 ms of elapsed time, so an unforced pull is allowed again 10 minutes
            // later unless success below moves the mark to now.
            lastUpdateTime = System.currentTimeMillis() - getUpdateInterval() + getRetryInterval();
            try {
                TLog.i(logTag, "processData: simpleRequestWithNetwork:"
                        + new Gson().toJson(request));
                Response<NoahMessageResponse> response = call.execute();
                TLog.i(logTag, "processData: response:"
                        + response
                        + ", code:"
                        + response.code());
                // Only HTTP 200 counts as success, and the pull time is recorded even when the
                // body is null; any other status takes the retry path.
                if (response.code() == 200) {
                    NoahMessageResponse noahMessageResponse = response.body();
                    if (noahMessageResponse != null) {
                        TLog.i(logTag, "processData: noahMessageResponse:"
                                + new Gson().toJson(noahMessageResponse));
                        LamechEvent[] events = noahMessageResponse.getMessages();
                        PushEventManager.getInstance().onNewArrival(events);
                    }
                    long current = System.currentTimeMillis();
                    lastUpdateTime = current;
                    ConfigTimestampStore.getInstance().saveLastUpdateTs(current);
                } else {
                    rescheduleUpdate();
                }
                // check external source
                ExternalEventSource source =
                        PushScheduler.getInstance().getEventSource();
                // Polled after every request that completes, including a non-200 one. Non-empty
                // external events stamp the stored time with now, overwriting a retry time that
                // rescheduleUpdate just wrote, while lastUpdateTime is left as it was.
                boolean exist = source.hasEvents();
                if (exist) {
                    LamechEvent[] events = source.getEvents();
                    if (events.length > 0) {
                        PushEventManager.getInstance().onNewArrival(events);
                        long current = System.currentTimeMillis();
                        ConfigTimestampStore.getInstance().saveLastUpdateTs(current);
                    }
                }
            } catch (Throwable e) {
                TLog.i(logTag, "onFailure: e:" + e.getMessage());
                // Network exceptions from execute, and any error in the handling above, end here
                // and take the retry path.
                rescheduleUpdate();
            }
        }
    }

    /**
     * The two marks differ. In memory the full interval must pass again, but the stored value is
     * back-dated, so a fresh process (lastUpdateTime 0) may pull after only the retry interval, 10
     * minutes at the 1-hour default.
     */
    private void rescheduleUpdate() {
        long current = System.currentTimeMillis();
        lastUpdateTime = current;
        ConfigTimestampStore.getInstance().saveLastUpdateTs(
                current - getUpdateInterval() + getRetryInterval());
    }

    private boolean canUpdate() {
        long lastTime = lastUpdateTime;
        if (lastUpdateTime == 0) {
            lastTime = ConfigTimestampStore.getInstance().getLastUpdateTs();
        }
        // abs makes a future timestamp count too: a stored time two hours ahead gives 2 h of
        // elapsed time, which passes a 1-hour interval. With nothing stored, the elapsed time is
        // huge and the first check passes.
        long past = Math.abs(System.currentTimeMillis() - lastTime);
        boolean ret = past >= getUpdateInterval() ? true : false;
        if (ret == false) {
            TLog.i(logTag, "canUpdate: false, pastTime:" + past);
        } else {
            TLog.i(logTag, "canUpdate: true");
        }
        return ret;
    }

    private static long getUpdateInterval() {
        long interval = defaultInterval;
        try {
            // The setting is in whole hours: "6" gives 21,600,000 ms. Values below 1, or anything
            // parseInt rejects, fall back to one hour.
            int hour = Integer.parseInt(LamechCommon.getConfigProvider()
                    .getSetting("lamech_pull_interval", "1"));
            if (hour < 1) {
                interval = defaultInterval;
            } else {
                interval = TimeUnit.HOURS.toMillis(hour);
            }
        } catch (Exception ex) {
            interval = defaultInterval;
        }
        return interval;
    }

    private static long getRetryInterval() {
        // One sixth of the interval, truncated by integer division: 600,000 ms (10 minutes) for 1
        // hour, or 1 hour for 6 hours.
        return getUpdateInterval() / 6;
    }
}
