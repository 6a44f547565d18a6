/*
 * Reads and changes the app's locale. initLocale stores a snapshot that getLocale returns
 * afterwards; before that, getLocale resolves the locale on each call. switchLanguage writes a new
 * locale into the application Resources configuration and then notifies CApplication.
 */
package workout.fitness.training.abs.loseweight.refactoring.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

import workout.fitness.training.abs.loseweight.CApplication;

public class LocaleUtil {
    private static final String tag = LocaleUtil.class.getSimpleName();
    /**
     * Set only by initLocale; switchLanguage does not touch it, so getLocale keeps returning the
     * earlier snapshot until initLocale runs again.
     */
    private static Locale cachedLocale;

    public static void initLocale(Context context) {
        cachedLocale = resolveLocale(context);
    }

    public static Locale getLocale(Context context) {
        // The freshly resolved value is not stored, so before initLocale every call reads the
        // configuration again.
        return cachedLocale == null ? resolveLocale(context) : cachedLocale;
    }

    private static Locale resolveLocale(Context context) {
        // On API 24 and up, the first entry of the application configuration's locale list is
        // used; older versions fall back to the JVM default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getApplicationContext().getResources().getConfiguration().getLocales().get(0);
        }
        return Locale.getDefault();
    }

    public static Locale getCurrentLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return getLocaleFromConfig(configuration);
    }

    /**
     * The locale list exists only from API 24; older releases expose only the single locale field.
     */
    public static Locale getLocaleFromConfig(Configuration configuration) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = configuration.getLocales().get(0);
        } else {
            locale = configuration.locale;
        }
        return locale;
    }

    public static void switchLanguage(Context context, Locale selectedLocale) {
        // selectedLocale must not be null, because its language is read here before anything else.
        Log.d(tag + "~~~~", "switchLanguage: " + selectedLocale.getLanguage() + " , " + selectedLocale.getCountry());
        Context appContext = context.getApplicationContext();
        Resources resources = appContext.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(selectedLocale);
        } else {
            configuration.locale = selectedLocale;
        }
        // Updates the application-level Resources in place; CApplication.onLanguageChanged is
        // called afterwards so the rest of the app can react to the new locale.
        resources.updateConfiguration(configuration, displayMetrics);
        CApplication.onLanguageChanged(appContext);
    }


}
