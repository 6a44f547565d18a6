/*
 * Process-wide registry of sync listeners keyed by table name, reached through getInstance.
 * SyncTask registers a listener before a run and removes it when the run ends. SyncWorker calls
 * notifySuccess or notifyFailure, which call each listener registered for that table in
 * registration order.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SyncStateManager {
    private Map<String, List<SyncListener>> listenersByType = new HashMap<>();
    private Map<String, Integer> syncCounts = Collections.synchronizedMap(new HashMap<>());

    /**
     * The holder class is loaded on first use, so the single instance is created then.
     */
    public static SyncStateManager getInstance() {
        return SyncStateManager.SingletonHolder.instance;
    }

    public int getSyncCount(String tableName) {
        Integer count = syncCounts.get(tableName);
        return count == null ? 0 : count;
    }

    public boolean isSynced(String tableName) {
        // Only a count of exactly 1 counts as synced. An absent entry reads as 0, and SyncTask
        // then starts a run.
        return getSyncCount(tableName) == 1;
    }

    public void addListener(String tableName, SyncListener listener) {
        List<SyncListener> listeners = listenersByType.get(tableName);
        if (listeners == null) {
            listeners = new LinkedList<>();
            listenersByType.put(tableName, listeners);
        }
        // A listener equal to one already present is not added again, so it gets each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(String tableName, SyncListener listener) {
        // A null listener or an empty name does nothing.
        if (listener == null || TextUtils.isEmpty(tableName)) {
            return;
        }
        List<SyncListener> listeners = listenersByType.get(tableName);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Listeners are called synchronously. SyncTask removes its listener only after this returns.
     */
    public void notifySuccess(String tableName, long finishTimeStamp) {
        if (TextUtils.isEmpty(tableName)) {
            return;
        }
        List<SyncListener> listeners = listenersByType.get(tableName);
        if (listeners != null) {
            for (SyncListener listener : listeners) {
                listener.onSuccess(tableName, finishTimeStamp);
            }
        }
    }

    public void notifyFailure(String tableName, boolean hasBeenSynced) {
        if (TextUtils.isEmpty(tableName)) {
            return;
        }
        List<SyncListener> listeners = listenersByType.get(tableName);
        if (listeners != null) {
            for (SyncListener listener : listeners) {
                listener.onFailure(tableName);
            }
        }
    }

    private static class SingletonHolder {
        static SyncStateManager instance = new SyncStateManager();
    }


    /**
     * Receives the end result of a run for the table it was registered under.
     */
    public interface SyncListener {

        void onSuccess(String tableName, long finishTimeStamp);

        void onFailure(String tableName);
    }
}
