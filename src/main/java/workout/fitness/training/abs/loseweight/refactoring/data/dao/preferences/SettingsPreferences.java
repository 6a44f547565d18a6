/*
 * Process-wide holder for the "sm_settings" preferences file that forwards each typed get, put and
 * remove to a PreferenceHelper. Any call before init fails because prefs is still null. Unlike
 * LoginSession, init has no guard, so calling it again replaces the helper with a new one on the
 * same file.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences;

import android.content.Context;

public class SettingsPreferences  {

    private PreferenceHelper prefs;

    public static SettingsPreferences getInstance() {
        return InstanceHolder.instance;
    }

    private SettingsPreferences() {

    }

    public void init(Context context) {
        prefs = new PreferenceHelper(context, "sm_settings");
    }

    public void putBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.putInt(key, value);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.putLong(key, value);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.putString(key, value);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void remove(String key) {
        prefs.remove(key);
    }

    /**
     * Created when this holder class is first loaded, on the first getInstance call.
     */
    private static class InstanceHolder {
        static SettingsPreferences instance = new SettingsPreferences();
    }

}
