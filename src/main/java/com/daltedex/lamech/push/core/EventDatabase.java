/*
 * Keeps LamechEvents in a SharedPreferences file, one Gson JSON string per push id. init must
 * succeed first, which CoreInitializer does with the scheduler's context; until then, loads return
 * an empty array and saves and removes do nothing. All methods share one lock, so a load never
 * interleaves with a save on this object.
 */
package com.daltedex.lamech.push.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.lamech.push.model.LamechEvent;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The triggered pushes kept between runs, one JSON entry per push id.
 */
class EventDatabase {
    private static final EventDatabase instance = new EventDatabase();
    private final Gson gson = new Gson();
    private SharedPreferences preferences;

    static EventDatabase getInstance() {
        return instance;
    }

    private EventDatabase() {
    }

    synchronized void init(Context context) {
        // The first non-null context wins, and later init calls are ignored.
        if (preferences == null && context != null) {
            preferences = context.getSharedPreferences("lamech_event_database", Context.MODE_PRIVATE);
        }
    }

    synchronized LamechEvent[] loadEvents() {
        List<LamechEvent> events = new ArrayList<>();
        if (preferences != null) {
            for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                try {
                    // String.valueOf turns a non-string value into text before parsing, and an
                    // entry that fails to parse is deleted, so it is not retried on the next load.
                    events.add(gson.fromJson(String.valueOf(entry.getValue()), LamechEvent.class));
                } catch (JsonParseException e) {
                    preferences.edit().remove(entry.getKey()).apply();
                }
            }
        }
        return events.toArray(new LamechEvent[events.size()]);
    }

    synchronized void saveEvents(LamechEvent[] events) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (LamechEvent event : events) {
            // Events that are null or have no push id are skipped. An event with an existing push
            // id replaces the stored one, and the whole batch is committed by one apply().
            if (event != null && event.getPushId() != null) {
                editor.putString(event.getPushId(), gson.toJson(event));
            }
        }
        editor.apply();
    }

    synchronized void removeEvent(String pushId) {
        if (preferences != null && pushId != null) {
            // A null push id, or a call before init, does nothing.
            preferences.edit().remove(pushId).apply();
        }
    }
}
