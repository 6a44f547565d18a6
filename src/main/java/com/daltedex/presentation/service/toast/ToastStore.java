/*
 * Keeps the toast records in memory and mirrors them as a JSON array under the "toasts" key of the
 * private "presentation_toasts" preferences. The constructor loads the saved array once. merge
 * adds newly received records, drops expired ones and writes the list back. save lets callers
 * persist changes they made to records obtained from find. Every public method holds the store's
 * lock, so reads and merges do not interleave.
 */
package com.daltedex.presentation.service.toast;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The toasts on the device, kept between runs.
 */
public class ToastStore {
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private final List<ToastData> toasts = new ArrayList<>();

    public ToastStore(Context context) {
        preferences = context.getSharedPreferences("presentation_toasts", Context.MODE_PRIVATE);
        // If Gson cannot parse the stored value, it is removed and the store starts empty instead
        // of failing. A stored JSON null yields null, which the check below skips.
        try {
            List<ToastData> saved = gson.fromJson(preferences.getString("toasts", "[]"),
                    new TypeToken<ArrayList<ToastData>>() {
                    }.getType());
            if (saved != null) {
                toasts.addAll(saved);
            }
        } catch (JsonParseException e) {
            preferences.edit().remove("toasts").apply();
        }
    }

    public synchronized List<ToastData> getToasts() {
        // Returns a copy of the list, so callers can change it without touching the store; the
        // records inside are still the stored instances.
        return new ArrayList<>(toasts);
    }

    public synchronized ToastData find(String id) {
        for (ToastData toast : toasts) {
            // A record with a null id never matches. The record returned is the stored instance,
            // and changes to it are persisted only by a later save().
            if (toast.id != null && toast.id.equals(id)) {
                return toast;
            }
        }
        return null;
    }

    /**
     * Adds the new toasts; toasts already known keep what became of them.
     */
    public synchronized void merge(List<ToastData> received) {
        for (ToastData toast : received) {
            // Null records and records without an id are skipped. A received record whose id is
            // already stored is dropped, so the stored record keeps its local state.
            if (toast != null && toast.id != null && find(toast.id) == null) {
                toasts.add(toast);
            }
        }
        // Expiry is checked only here, so expired records loaded by the constructor remain until
        // the next merge.
        removeExpired(System.currentTimeMillis());
        save();
    }

    public synchronized void save() {
        preferences.edit().putString("toasts", gson.toJson(toasts)).apply();
    }

    /**
     * Expired records are collected first and removed afterwards, because removing from toasts
     * while iterating over it would throw ConcurrentModificationException.
     */
    private void removeExpired(long now) {
        List<ToastData> expired = new ArrayList<>();
        for (ToastData toast : toasts) {
            if (toast.isExpired(now)) {
                expired.add(toast);
            }
        }
        toasts.removeAll(expired);
    }
}
