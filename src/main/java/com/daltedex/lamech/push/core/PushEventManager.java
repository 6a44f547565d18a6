/*
 * Keeps the in-memory set of push events, decides which may be presented now, and records
 * presentation and click history. Events come from the database at init and from onNewArrival.
 * addOrUpdateEvent keeps events that carry a trigger in the events and statuses maps, which share
 * keys, and queues trigger-less ones in arrivedEvents for a single try. getPresentableEvents
 * checks stored events against user, time window, count, interval and target, then offers each
 * queued event once and empties the queue. Map changes run under the write lock, and every
 * preference write is handed to the history executor.
 */
package com.daltedex.lamech.push.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.common.log.TLog;
import com.daltedex.lamech.push.EdStatus;
import com.daltedex.lamech.push.LamechPush;
import com.daltedex.lamech.push.PushAnalyzeInfo;
import com.daltedex.lamech.push.client.SdkInfo;
import com.daltedex.lamech.push.model.ComparableDimension;
import com.daltedex.lamech.push.model.Dimension;
import com.daltedex.lamech.push.model.LamechCartesian;
import com.daltedex.lamech.push.model.LamechEvent;
import com.daltedex.lamech.push.model.LamechEventStatus;
import com.daltedex.lamech.push.model.LamechSimple;
import com.daltedex.lamech.push.model.LamechTarget;
import com.daltedex.lamech.push.model.LamechTrigger;
import com.daltedex.lamech.push.model.LamechValidity;
import com.daltedex.lamech.push.upload.RecStatus;
import com.daltedex.lamech.push.upload.RecStatusReporter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class PushEventManager {
    private static final String TAG = PushEventManager.class.getSimpleName();
    /**
     * The write lock covers every change to events, statuses and arrivedEvents. The read lock
     * covers only the scan in getPresentableEvents.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Copy-on-write lets the presentable scan iterate while holding only the read lock.
     */
    private List<LamechEvent> arrivedEvents = new CopyOnWriteArrayList<>();
    /**
     * Set only after init has loaded and restored everything; until then getPresentableEvents
     * returns an empty list.
     */
    private volatile boolean loaded = false;
    private static class InstanceHolder {
        private static PushEventManager instance = new PushEventManager();
    }

    private PushEventManager() {
    }

    static PushEventManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Any exception or error during loading yields false and leaves loaded false, so nothing is
     * offered. The write lock is released in every case.
     */
    boolean init() {
        lock.writeLock().lock();
        try {
            loadEventsFromDatabase();
            // Must follow the load, because it only overwrites the entries that loading put into
            // statuses with a count of 0.
            restoreStatuses();
            loaded = true;
            return true;
        } catch (RuntimeException e) {
            return false;
        } catch (Throwable e) {
            return false;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Copies the persisted presentation count, last presentation time and target user into each
     * in-memory status. Missing entries come back as 0, 0 and null.
     */
    private void restoreStatuses() {
        EventStatusStore store = EventStatusStore.getInstance();
        for (Map.Entry<String, LamechEventStatus> entry : statuses.entrySet()) {
            LamechEventStatus entity = entry.getValue();
            entity.setAlreadyPromTimes(store.getInt(entity.getPushId(), EventStatusStore.KEY_ALREADY_PROM_TIMES));
            entity.setLastPresentTs(store.getLong(entity.getPushId(), EventStatusStore.KEY_LAST_PRESENT_TS));
            entity.setUserId(EventStatusStore.getInstance().getString(entity.getPushId(), EventStatusStore.KEY_MESSAGE_DST_USER));
        }
    }

    private void loadEventsFromDatabase() {
        TLog.d(TAG, "loadEventsFromDatabase");
        LamechEvent[] lamechEvents = EventDatabase.getInstance().loadEvents();

        for (LamechEvent event : lamechEvents) {
            if (event == null || TextUtils.isEmpty(event.getPushId()))
                continue;
            // Loaded events pass isNewEvent false, so no arrival report is sent, and the save flag
            // is ignored because these events already sit in the database. Expired ones are
            // deleted here.
            addOrUpdateEvent(event, false);
        }
    }

    /**
     * events maps eventId with the corresponding LamechEvent; only events with a trigger are kept here.
     */
    private HashMap<String, LamechEvent> events = new HashMap<>();

    /**
     * statuses maps eventId with the corresponding LamechEventStatus object. every entry in events
     * gets a status entry with the same eventId.
     */
    private HashMap<String, LamechEventStatus> statuses = new HashMap<>();
    /**
     * Uses the persisted count rather than the in-memory status, so it also works for events that
     * have no status entry.
     */
    private boolean isWithinPromLimit(LamechEvent event) {
        String eventId = event.getPushId();
        int promLimit;
        LamechTrigger trigger = event.getTrigger();

        // no trigger, just show once
        if (trigger == null) {
            promLimit = 1;
        } else {
            promLimit = trigger.getPromTimes();
            // A limit of 0 means once, the same as having no trigger. With a limit of 3 and 2
            // stored showings, the event is still within its limit.
            if (promLimit == 0) {
                promLimit = 1;
            }
        }

        int hasPromedTimes = EventStatusStore.getInstance().getInt(eventId, EventStatusStore.KEY_ALREADY_PROM_TIMES);
        return hasPromedTimes < promLimit;
    }

    /**
     * @return a flag to decide whether the event should be saved into the database
     */
    private boolean addOrUpdateEvent(LamechEvent event, boolean isNewEvent) {
        // Returns true only when a triggered event is new or newer than the stored one, which
        // tells the caller to save it. Every other path returns false.
        TLog.d(TAG, "addOrUpdateLamechEventInfo: " + event.getPushId());
        PushAnalyzeInfo analyzeInfo = new PushAnalyzeInfo(event);
        if (isExpired(event)) {
            // A freshly received expired event is reported as blocked. A loaded one is reported
            // only if it still had showings left, so events already shown to their limit expire
            // without a report.
            if (isNewEvent) {
                RecStatusReporter.report(RecStatus.BLOCK, RecStatus.Info.BLOCK_EXPIRE, analyzeInfo);
            } else if (isWithinPromLimit(event)) {
                LamechPush.reportEdStatus(
                        EdStatus.BLOCK,
                        EdStatus.Info.ED_BLOCK_EXPIRE,
                        analyzeInfo);
            }
            // The database row, the stored history and the map entries all go, so an expired event
            // is not loaded again.
            EventDatabase.getInstance().removeEvent(event.getPushId());
            EventStatusStore.getInstance().clearEventStatus(event.getPushId());
            removeEvent(event.getPushId());
            return false;
        }

        IPresentationCallback remoteService = PresentationController.getInstance().getRemoteService();
        try {
            // Without a remote service the schema check is skipped. A failing remote call is
            // printed and the event goes on as if it passed.
            if (remoteService != null && !remoteService.checkEventToSchema(event, isNewEvent)) {
                TLog.d(TAG, "addOrUpdateLamechEventInfo: error data schema");
                return false;
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (isNewEvent) {
            RecStatusReporter.report(
                    RecStatus.PASS,
                    null,
                    analyzeInfo);
        }

        // Trigger-less events are queued only when the id is unknown or strictly newer than the
        // stored triggered event, and they are never saved.
        if (event.getTrigger() == null) {
            if (events.containsKey(event.getPushId())) {
                LamechEvent oldEvent = events.get(event.getPushId());
                if (event.getTimestamp() > oldEvent.getTimestamp()) {
                    queueArrivedEvent(event);
                }
            } else {
                queueArrivedEvent(event);
            }
            return false;
        } else {
            if (events.containsKey(event.getPushId())) {
                // Restores the invariant that each stored event has a status entry.
                if (!statuses.containsKey(event.getPushId())) {
                    statuses.put(event.getPushId(), new LamechEventStatus(event.getPushId(), 0));
                }

                LamechEvent oldEvent = events.get(event.getPushId());
                // Equal timestamps keep the existing event, so a re-delivered copy neither
                // replaces nor re-saves it.
                if (event.getTimestamp() > oldEvent.getTimestamp()) {
                    // replace with the newer event
                    events.put(event.getPushId(), event);
                    return true;
                } else {
                    // keep the existing event
                    return false;
                }
            } else {
                events.put(event.getPushId(), event);
                // A new status starts at count 0; nothing persisted for this id is read here.
                statuses.put(event.getPushId(), new LamechEventStatus(event.getPushId(), 0));
                return true;
            }
        }
    }

    /**
     * events without a trigger are queued in arrivedEvents and presented or dropped in
     * {@link PushEventManager#getPresentableEvents()}; a stored event with the same id is removed.
     */
    private void queueArrivedEvent(LamechEvent event) {
        arrivedEvents.add(event);
        // A trigger-less version supersedes the stored triggered one, removing it from the
        // database and both maps. Its persisted history is kept.
        if (events.containsKey(event.getPushId())) {
            EventDatabase.getInstance().removeEvent(event.getPushId());
            removeEvent(event.getPushId());
        }
    }

    private void removeEvent(String eventId) {
        events.remove(eventId);
        statuses.remove(eventId);
    }

    @SuppressWarnings("RedundantIfStatement")
    boolean isExpired(LamechEvent lamechEvent) {
        // No trigger means never expired, and a trigger without validity counts as expired.
        // Otherwise the event stays live while any window end lies ahead of now.
        LamechTrigger trigger = lamechEvent.getTrigger();
        if (trigger == null)
            return false;

        LamechValidity validity = trigger.getValidity();
        if (validity == null)
            return true;

        LamechSimple[] simpleseries = validity.getSimples();
        LamechCartesian cartesian = validity.getCartesian();

        long curTimestamp = System.currentTimeMillis();
        if (cartesian != null) {
            Date endTime = UpdateAlarm.parseDate(cartesian.getEndDate() + " " + cartesian.getEndTime());
            if (curTimestamp < endTime.getTime()) {
                TLog.d(TAG, "checkWhetherEventExpire: 1 curTimestamp:" + curTimestamp + ", endTime:" + endTime.getTime());
                TLog.d(TAG, "checkWhetherEventExpire: 1 false");
                return false;
            }
        }

        if (simpleseries != null) {
            for (LamechSimple simple : simpleseries) {
                Date endTime = UpdateAlarm.parseDate(simple.getTo());
                if (curTimestamp < endTime.getTime()) {
                    TLog.d(TAG, "checkWhetherEventExpire: 2 curTimestamp:" + curTimestamp + ", endTime:" + endTime.getTime());
                    TLog.d(TAG, "checkWhetherEventExpire: 2 false");
                    return false;
                }
            }
        }

        TLog.d(TAG, "checkWhetherEventExpire: true");

        // Reached when the cartesian end and every simple window end are at or before now.
        return true;
    }

    /*
     * presentation callbacks
     */
    public void onNewArrival(LamechEvent[] events) {
        // Each event runs through addOrUpdateEvent as new, and a true result saves that single
        // event straight to the database.
        lock.writeLock().lock();
        try {
            for (final LamechEvent event : events) {
                boolean isTrigger = addOrUpdateEvent(event, true);

                if (isTrigger)
                    EventDatabase.getInstance().saveEvents(new LamechEvent[]{event});

                // Only triggered events have a status here. When the stored user differs from the
                // current user id, the status is rebound in memory at once and persisted later on
                // the history executor.
                final LamechEventStatus status = statuses.get(event.getPushId());
                if (null != status) {
                    String eventUserId = status.getUserId();
                    final String currentUserId = Lamech.getInstance().getUserId();
                    if (isSameUser(eventUserId, currentUserId) == false) {
                        TLog.d(TAG, "onNewArrival: user_id is different, eventUserId:" + eventUserId + ", currentUserId:" + currentUserId);
                        status.setUserId(currentUserId);
                        final String eventId = event.getPushId();
                        EventStatusStore.historyExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                EventStatusStore.getInstance().putValue(eventId, EventStatusStore.KEY_MESSAGE_DST_USER, currentUserId);
                            }
                        });
                    }
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Records a presentation. The count plus one, the current time and the shown flag are written
     * in one commit on the history executor, and the callback learns the outcome.
     */
    void onEffectiveDisplay(final String pushId, ResultCallback callback) {
        lock.writeLock().lock();
        try {
            TLog.d(TAG, "onEffectiveDisplay: pushId:" + pushId);
            final EventStatusStore store = EventStatusStore.getInstance();
            final long now = System.currentTimeMillis();
            final LamechEventStatus status = statuses.get(pushId);
            if (status != null) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        int alreadyPromTimes = status.getAlreadyPromTimes();
                        // The in-memory count is raised before the write and stays raised if the
                        // commit fails. The last presentation time is updated only after a
                        // successful commit.
                        status.incAlreadyPromTimes();
                        boolean success = store.putValues(pushId,
                                new String[]{EventStatusStore.KEY_ALREADY_PROM_TIMES,
                                        EventStatusStore.KEY_LAST_PRESENT_TS, EventStatusStore.KEY_IS_SHOWN},
                                new Object[]{alreadyPromTimes + 1, now, true});
                        // Throwing makes RunnableCallbackTask report false, so the callback gets
                        // onFinish without onSuccess.
                        if (!success)
                            throw new RuntimeException();

                        status.setLastPresentTs(now);
                    }
                };
                RunnableCallbackTask task = new RunnableCallbackTask(r, callback);
                task.executeOnExecutor(EventStatusStore.historyExecutor);
            } else {
                // With no in-memory status, as for a queued trigger-less event, the persisted
                // count is set to 1. That keeps getPresentableEvents from offering the id again
                // from the queue.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        boolean success = store.putValues(pushId,
                                new String[]{EventStatusStore.KEY_ALREADY_PROM_TIMES,
                                        EventStatusStore.KEY_LAST_PRESENT_TS, EventStatusStore.KEY_IS_SHOWN},
                                new Object[]{1, now, true});
                        if (!success)
                            throw new RuntimeException();
                    }
                };
                RunnableCallbackTask task = new RunnableCallbackTask(r, callback);
                task.executeOnExecutor(EventStatusStore.historyExecutor);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Marks the push as clicked, with the click time, on the history executor and ignores the
     * write result. The lock only orders this call with other changes.
     */
    void onEventClicked(final String pushId) {
        lock.writeLock().lock();
        try {
            TLog.d(TAG, "onEventClicked: pushId:" + pushId);
            EventStatusStore.historyExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    EventStatusStore store = EventStatusStore.getInstance();
                    store.putValues(pushId,
                            new String[]{EventStatusStore.KEY_IS_CLICKED, EventStatusStore.KEY_LAST_CLICK_TIME},
                            new Object[]{true, System.currentTimeMillis()});
                }
            });
        } finally {
            lock.writeLock().unlock();
        }
    }

    void onEventDismissed(String pushId) {
    }

    void onEventRemoved(String pushId) {
    }

    void onEventUpdated(String pushId, String update) {
    }


    /**
     * Runs a Runnable as an AsyncTask and maps its outcome to the callback. A normal return gives
     * onSuccess then onFinish, and an exception gives only onFinish.
     */
    static class RunnableCallbackTask extends AsyncTask<Void, Void, Boolean> {
        private Runnable action;
        private ResultCallback callback;

        public RunnableCallbackTask(Runnable action, ResultCallback callback) {
            this.action = action;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return runAction(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (callback != null) {
                try {
                    if (Boolean.TRUE.equals(result))
                        callback.onSuccess();
                    callback.onFinish();
                } catch (RemoteException ignore) {
                }
            }
        }

        @Override
        protected void onCancelled() {
            if (callback != null) {
                try {
                    callback.onFinish();
                } catch (RemoteException ignore) {
                }
            }
        }

        protected Boolean runAction(Void... action) {
            try {
                // Any Exception becomes FALSE; errors that are not exceptions still propagate.
                this.action.run();
            } catch (Exception e) {
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        }
    }

    /**
     * Every non-null dimension of the target must match this device and app, and the first
     * mismatch returns false. A null target matches everything.
     */
    boolean matchesTarget(LamechTarget target) {
        if (target == null)
            return true;

        Context context = PushScheduler.getInstance().getContext();
        // Without a context nothing matches, not even a target with no dimensions set.
        if (context == null)
            return false;

        Dimension deviceId = target.getDeviceId();
        if (deviceId != null) {
            String devId = Lamech.getInstance().getDeviceId();
            boolean ret = DimensionFilter.matchesDimension(deviceId, devId);
            if (!ret)
                return false;
        }

        ComparableDimension version = target.getVersion();
        if (version != null) {
            boolean ret = DimensionFilter.matchesNumericDimension(version, Lamech.getInstance().getAppVersion());
            if (!ret)
                return false;
        }

        Dimension _package = target.getPackageName();
        if (_package != null) {
            String packageName = context.getPackageName();
            boolean ret = DimensionFilter.matchesDimension(_package, packageName);
            if (!ret)
                return false;
        }

        Dimension androidId = target.getAndroidId();
        if (androidId != null) {
            String deviceAndroidId = Lamech.getInstance().getAndroidId();
            boolean ret = DimensionFilter.matchesDimension(androidId, deviceAndroidId);
            if (!ret)
                return false;
        }

        Dimension deviceModel = target.getDeviceModel();
        if (deviceModel != null) {
            String deviceModelName = Build.MODEL;
            boolean ret = DimensionFilter.matchesDimension(deviceModel, deviceModelName);
            if (!ret)
                return false;
        }

        Dimension language = target.getLanguage();
        if (language != null) {
            String lang = Locale.getDefault().getLanguage();
            boolean ret = DimensionFilter.matchesDimension(language, lang);
            if (!ret)
                return false;
        }

        Dimension deviceManufacturer = target.getManufacturer();
        if (deviceManufacturer != null) {
            String manufacturer = Build.MANUFACTURER;
            boolean ret = DimensionFilter.matchesDimension(deviceManufacturer, manufacturer);
            if (!ret)
                return false;
        }

        Dimension googlePlayId = target.getGooglePlayId();
        if (googlePlayId != null) {
            String id = Lamech.getInstance().getGooglePlayId();
            boolean ret = DimensionFilter.matchesDimension(googlePlayId, id);
            if (!ret)
                return false;
        }

        Dimension country = target.getCountry();
        if (country != null) {
            String abbrev = Lamech.getInstance().getCountry().getAbbrev();
            boolean ret = DimensionFilter.matchesDimension(country, abbrev);
            if (!ret)
                return false;
        }

        ComparableDimension apiLevel = target.getApiLevel();
        if (apiLevel != null) {
            boolean ret = DimensionFilter.matchesNumericDimension(apiLevel, String.valueOf(Build.VERSION.SDK_INT));
            if (!ret)
                return false;
        }

        // The cid, sid and version parts come from splitting the device value into four
        // space-separated fields. The check runs only if one of the three dimensions is set.
        if (target.getAndroidIdCid() != null || target.getAndroidIdSid() != null || target.getAndroidIdVersion() != null) {
            String[] seri = splitOemInfo(Lamech.getInstance().getAndroidId());
            // A value that fails the format check is replaced by a fallback whose three parts are
            // null, and those nulls are what the dimensions are matched against.
            if (seri == null) seri = new String[] {"OEM", null, null, null};

            Dimension cidDim = target.getAndroidIdCid();
            if (cidDim != null && !DimensionFilter.matchesDimension(cidDim, seri[1])) {
                return false;
            }

            Dimension sidDim = target.getAndroidIdSid();
            if (sidDim != null && !DimensionFilter.matchesDimension(sidDim, seri[2])) {
                return false;
            }

            ComparableDimension verDim = target.getAndroidIdVersion();
            if (verDim != null && !DimensionFilter.matchesNumericDimension(verDim, seri[3])) {
                return false;
            }
        }

        if (target.getGooglePlayIdCid() != null || target.getGooglePlayIdSid() != null || target.getGooglePlayIdVersion() != null) {
            String[] seri = splitOemInfo(Lamech.getInstance().getGooglePlayId());
            if (seri == null) seri = new String[] {"OEM", null, null, null};

            Dimension cidDim = target.getGooglePlayIdCid();
            if (cidDim != null && !DimensionFilter.matchesDimension(cidDim, seri[1])) {
                return false;
            }

            Dimension sidDim = target.getGooglePlayIdSid();
            if (sidDim != null && !DimensionFilter.matchesDimension(sidDim, seri[2])) {
                return false;
            }

            ComparableDimension verDim = target.getGooglePlayIdVersion();
            if (verDim != null && !DimensionFilter.matchesNumericDimension(verDim, seri[3])) {
                return false;
            }
        }

        Dimension abtest = target.getAbTest();
        if (abtest != null) {
            // The A/B flag is matched as the string "1" or "0".
            boolean ret = DimensionFilter.matchesDimension(abtest, Lamech.getInstance().isAbTest() ? "1" : "0");
            if (!ret)
                return false;
        }

        ComparableDimension clientVersion = target.getClientVersion();
        if (clientVersion != null) {
            boolean ret = DimensionFilter.matchesVersionDimension(clientVersion, Lamech.getInstance().getClientVersion());
            if (!ret)
                return false;
        }

        ComparableDimension sdkVersion = target.getSdkVersion();
        if (sdkVersion != null) {
            boolean ret = DimensionFilter.matchesVersionDimension(sdkVersion, SdkInfo.getVersion());
            if (!ret)
                return false;
        }

        return true;
    }

    /**
     * Null and empty strings count as the same user, so an event with no stored user matches an
     * empty current user id.
     */
    boolean isSameUser(String user1, String user2) {
        return (TextUtils.isEmpty(user1) && TextUtils.isEmpty(user2)) || TextUtils.equals(user1, user2);
    }

    /**
     * Accepts exactly four fields split on single spaces, with fields one to three each three
     * characters long. "X ab1 cd2 003" passes, while "X ab1 cd2" gives null.
     */
    private String[] splitOemInfo(String s) {
        String[] seri = s.split(" ");
        if (seri.length != 4 || seri[1].length() != 3 || seri[2].length() != 3 || seri[3].length() != 3) {
            return null;
        }
        return seri;
    }

    /**
     * A stored event is available when it has both an event and a status and belongs to the
     * current user. It must also be inside a validity window now, below its presentation limit,
     * and past its interval.
     */
    private boolean isAvailable(String eventId) {
        long curTimestamp = System.currentTimeMillis();
        EventStatusStore store = EventStatusStore.getInstance();
        LamechEventStatus status = statuses.get(eventId);
        LamechEvent event = events.get(eventId);
        if (status == null || event == null) {
            return false;
        }

        // check userId is match or not
        String currentUserId = Lamech.getInstance().getUserId();
        String eventUserId = status.getUserId();
        if (!isSameUser(currentUserId, eventUserId)) {
            TLog.w(TAG, "checkAvaliable: user id is not match, currentUserId:" + currentUserId + ", eventUserId:" + eventUserId);
            return false;
        }

        // Only events from the events map get here, and all of those were stored with a trigger.
        LamechValidity validity = event.getTrigger().getValidity();
        boolean concreteMatched = isPresentableNow(validity);

        if (!concreteMatched) {
            return false;
        }

        int alreadyPromTimes = status.getAlreadyPromTimes();
        int promTimes = event.getTrigger().getPromTimes();
        if (promTimes == 0) {
            promTimes = 1;
        }

        long lastPresentTs = status.getLastPresentTs();
        long interval = event.getTrigger().getInterval();

        TLog.v(TAG, "checkAvaliable: already:" + alreadyPromTimes + ", promTimes:" + promTimes + " interval:" + interval + ", currentTime:" + curTimestamp + ", lastPresentTS:" + lastPresentTs);
        // A count of -1 passes regardless of the limit. An interval of 0 or less allows
        // back-to-back showings.
        if (alreadyPromTimes == -1 || alreadyPromTimes < promTimes) {
            if (interval <= 0) {
                return true;
            } else if ((Math.abs(curTimestamp - lastPresentTs)) > interval * 1000) {
                TLog.d(TAG, "checkAvaliable: it's time to presentation");
                return true;
            }
        }

        return false;
    }

    /**
     * Compare the timestamp when requesting presentation
     *
     * @param lamechValidity validation value
     * @return true suggesting current timestamp is between valid timestamp interval
     */
    boolean isPresentableNow(LamechValidity lamechValidity) {
        // A cartesian validity is a daily window, from start time to end time, on each day from
        // the start date through the end date. Simple windows are single ranges. Both bounds are
        // exclusive.
        LamechCartesian cartesian = lamechValidity.getCartesian();
        LamechSimple[] simpleseries = lamechValidity.getSimples();

        long curTimestamp = System.currentTimeMillis();
        if (cartesian != null) {
            long beginTimestamp = UpdateAlarm.parseDate(cartesian.getStartDate() + " " + cartesian.getStartTime()).getTime();
            long endTimestamp = UpdateAlarm.parseDate(cartesian.getStartDate() + " " + cartesian.getEndTime()).getTime();
            Date endDate = UpdateAlarm.parseDate(cartesian.getEndDate() + " " + cartesian.getEndTime());

            // The window starts on the start date and moves one day at a time until its end passes
            // the last day's end, so a three-day range checks three windows.
            while (endTimestamp <= endDate.getTime()) {
                if (curTimestamp > beginTimestamp && curTimestamp < endTimestamp) {
                    return true;
                }

                beginTimestamp += DateUtils.DAY_IN_MILLIS;
                endTimestamp += DateUtils.DAY_IN_MILLIS;
            }
        }

        if (simpleseries != null) {
            for (LamechSimple simple : simpleseries) {
                Date beginDate = UpdateAlarm.parseDate(simple.getFrom());
                Date endDate = UpdateAlarm.parseDate(simple.getTo());
                TLog.v(TAG, "checkWhetherEventPresentByTime: (seconds) from:" + beginDate.getTime() / 1000 + ", currentTime:" + curTimestamp / 1000 + ", to:" + endDate.getTime() / 1000);
                if (curTimestamp > beginDate.getTime() && curTimestamp < endDate.getTime()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Stored events come first, then queued arrivals. Each id is added at most once, so a stored
     * event shadows a queued one with the same id.
     */
    List<LamechEvent> getPresentableEvents() {
        List<LamechEvent> pEvents = new ArrayList<LamechEvent>();
        boolean shouldClearArrivedEvents = false;
        lock.readLock().lock();
        try {
            // Before init finishes, the result is empty and the queue is left untouched.
            if (!loaded)
                return pEvents;

            List<String> already = new ArrayList<>();
            for (Map.Entry<String, LamechEventStatus> entry : statuses.entrySet()) {
                String pushId = entry.getKey();
                TLog.v(TAG, "checkPush: pushId:" + pushId);
                if (isAvailable(pushId)) {
                    LamechEvent lamechEvent = events.get(pushId);
                    if (matchesTarget(lamechEvent.getTarget())) {
                        pEvents.add(lamechEvent);
                        already.add(pushId);
                    }
                }
            }

            if (!arrivedEvents.isEmpty()) {
                EventStatusStore store = EventStatusStore.getInstance();
                for (final LamechEvent arrivedEvent : arrivedEvents) {
                    int alreadyPromTimes = store.getInt(arrivedEvent.getPushId(), EventStatusStore.KEY_ALREADY_PROM_TIMES);
                    // A queued event is offered only if it has never been recorded as shown.
                    // Target failures are reported as blocked.
                    if (alreadyPromTimes <= 0 && !already.contains(arrivedEvent.getPushId())) {
                        // arrived events are only matched against their target
                        if (matchesTarget(arrivedEvent.getTarget())) {
                            pEvents.add(arrivedEvent);
                            already.add(arrivedEvent.getPushId());
                        } else {
                            LamechPush.reportEdStatus(
                                    EdStatus.BLOCK,
                                    EdStatus.Info.ED_BLOCK_TARGET,
                                    new PushAnalyzeInfo(arrivedEvent));
                        }
                    }
                }

                // Every queued event is dropped after this pass, whether it was offered, filtered
                // or skipped, so each gets one try.
                shouldClearArrivedEvents = true;
            }

        } finally {
            lock.readLock().unlock();
        }

        // The read lock cannot be upgraded, so it is released before the write lock is taken to
        // empty the queue.
        if (shouldClearArrivedEvents) {
            lock.writeLock().lock();
            try {
                arrivedEvents.clear();
            } finally {
                lock.writeLock().unlock();
            }
        }
        return pEvents;
    }
}
