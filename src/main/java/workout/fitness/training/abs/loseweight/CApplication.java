/*
 * Starts the app. Settings storage is set up first, then the saved language is applied, and then
 * the user, bbase, billing, data and the veeu sdk with its host hooks are initialized. Tracking of
 * install and last-active times starts last. The language choice is stored by onLanguageChanged
 * under two keys and applied again by applySavedLanguage on the next start.
 */
package workout.fitness.training.abs.loseweight;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.veeu.VeeuSdk;

import java.util.Locale;

import workout.fitness.training.abs.loseweight.bbase.BConfig;
import workout.fitness.training.abs.loseweight.bbase.BiuAdManagerImpl;
import workout.fitness.training.abs.loseweight.bbase.VeeuHostInterfaceImpl;
import workout.fitness.training.abs.loseweight.billing.BillingManager;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.common.util.LocaleUtil;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.SettingsPreferences;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseDataManager;

/**
 * 应用入口：初始化 bbase、设置、登录信息、数据库及短视频 SDK
 */
public class CApplication extends Application {
    private static final String KEY_LANGUAGE = "key_app_language";
    private static final String KEY_COUNTRY = "key_app_country";

    /**
     * 非首次打开应用（由启动页判断）
     */
    public static boolean isOldUser = false;
    /**
     * 启动页广告的等待时间，-1 表示使用默认值
     */
    public static long splashDelay = -1L;

    /**
     * Set once in onCreate; static readers see null before that.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // This must run first, because applySavedLanguage and recordActiveTimes read and write
        // SettingsPreferences.
        SettingsPreferences.getInstance().init(this);
        // Applied before LocaleUtil.initLocale runs, so the resources already carry the saved
        // locale at that point.
        applySavedLanguage(this);
        LocaleUtil.initLocale(this);
        UserManager.getInstance().init(this);

        bbase.init(this, new BConfig());

        BillingManager.getInstance().loadPremiumType();
        SMDataHelper.getInstance().initDatas();

        // The same host object serves as the sdk's HostInterface and as its popup controller.
        VeeuHostInterfaceImpl veeuHost = new VeeuHostInterfaceImpl(this);
        VeeuSdk.init(this, veeuHost);
        VeeuSdk.setAdManager(new BiuAdManagerImpl());
        VeeuSdk.setPopupController(veeuHost);

        recordActiveTimes();
    }

    /**
     * 记录安装时间和最后一次使用时间（召回提醒 BBasePolling 据此计算未使用天数）
     */
    private void recordActiveTimes() {
        long now = System.currentTimeMillis();
        // A stored 0 means no value was ever recorded, so the install time is written only on the
        // first start and kept after that.
        if (SettingsPreferences.getInstance().getLong("LAST_INSTALL_TIME", 0) == 0) {
            SettingsPreferences.getInstance().putLong("LAST_INSTALL_TIME", now);
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Rewritten on every resume of any activity, so it holds the most recent time an
                // activity came to the foreground.
                SettingsPreferences.getInstance().putLong("LAST_ACTIVE_TIME", System.currentTimeMillis());
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 切换语言后：保存所选语言，刷新语言缓存，课程名称需要重新加载
     */
    public static void onLanguageChanged(Context context) {
        Locale locale = LocaleUtil.getCurrentLocale(context);
        // Stores the language and country of the locale now in effect; applySavedLanguage reads
        // them back on the next start.
        SettingsPreferences.getInstance().putString(KEY_LANGUAGE, locale.getLanguage());
        SettingsPreferences.getInstance().putString(KEY_COUNTRY, locale.getCountry());
        LocaleUtil.initLocale(context);
        CourseDataManager.getInstance().clear();
    }

    private static void applySavedLanguage(Context context) {
        String language = SettingsPreferences.getInstance().getString(KEY_LANGUAGE, "");
        // An empty saved language means none was chosen, so the system locale is left as it is.
        if (TextUtils.isEmpty(language)) {
            return;
        }
        // An empty saved country gives a locale with language only; for example, "de" and "" give
        // German with no region.
        Locale locale = new Locale(language, SettingsPreferences.getInstance().getString(KEY_COUNTRY, ""));
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        // Pushes the locale into this context's resources so later string lookups use it. SDK N
        // and later set it through setLocale, and older versions through the public locale field.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
