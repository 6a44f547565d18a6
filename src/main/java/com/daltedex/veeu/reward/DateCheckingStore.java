/*
 * Stores settings in FeedsPreferences and notices when the calendar day has changed. Each get and
 * put first calls verifyDate, which compares the date saved under DATE_KEY with today's date and
 * notifies the listener when they differ. Only put writes today's date, so once the day changes,
 * every get or put notifies again until the next put.
 */
package com.daltedex.veeu.reward;

import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.TimeUtils;

public class DateCheckingStore extends SettingsStore {
    String tag = getClass().getSimpleName();
    private FeedsPreferences preferences;

    /**
     * Preference key that holds the date stamped by the most recent put.
     */
    private final String DATE_KEY = "01234567890_date";


    public interface DateChangeListener {
        void onDateChanged();
    }

    private DateChangeListener listener;

    public DateCheckingStore(DateChangeListener l) {
        preferences = FeedsPreferences.getInstance();
        listener = l;
    }

    public void verifyDate() {
        String savedDate = preferences.getString(DATE_KEY,"0");
        String todayDate = TimeUtils.getTodayDate();
        Logger.debug(tag, "verifyDate today: " + todayDate + " saved: " + savedDate);
        if (!todayDate.equals(savedDate)) {
            // "0" is the default returned when no date has been saved yet, so the very first use
            // never reports a change.
            if (!"0".equals(savedDate) && listener != null) {
                listener.onDateChanged();
            }
        }
    }

    @Override
    public Object get(String key, Object dValue) {
        verifyDate();
        // The default's runtime type picks the typed getter. A null default reads a string, and
        // any other type throws.
        if(dValue instanceof Long){
            return preferences.getLong(key, (long)dValue);
        }else if(dValue instanceof Integer){
            return preferences.getInt(key, (int)dValue);
        }else if(dValue instanceof String){
            return preferences.getString(key, (String)dValue);
        }else if(dValue instanceof Boolean){
            return preferences.getBoolean(key, (boolean)dValue);
        }else if (dValue == null){
            return preferences.getString(key);
        }else{
            throw new IllegalArgumentException("param type not supported");
        }
    }

    @Override
    public void put(String key, Object value) {
        verifyDate();
        // The date is stamped before the type check, so a value of an unsupported type or null is
        // not stored but still refreshes the date.
        preferences.putString(DATE_KEY, TimeUtils.getTodayDate());
        if(value instanceof Long){
            preferences.putLong(key, (long)value);
        }else if(value instanceof Integer){
            preferences.putInt(key, (int)value);
        }else if(value instanceof String){
            preferences.putString(key, (String)value);
        }else if(value instanceof Boolean){
            preferences.putBoolean(key, (boolean)value);
        }
    }

    @Override
    public void remove(String key) {
        // Unlike get and put, remove does not check the date.
        preferences.remove(key);
    }
}
