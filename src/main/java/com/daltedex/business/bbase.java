/*
 * Static facade of the business SDK: init stores the app, its IBConfig and the account config,
 * then, in the main process, has each SDK part register into the static fields through Registry
 * and starts those parts in a fixed order. The getters read those fields, so each returns null
 * before init or before its part has registered, and many getters are plain aliases of one
 * another. Logging goes through one filter tied to the debug flag. Init listeners wait in a queue
 * until Registry.setInitStatus(COMPLETE), then learn success or failure from whether an activation
 * token exists.
 */
package com.daltedex.business;

import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.android.utils.hades.sdk.HadesSdk;
import com.cynoza.bridge.ServiceCompat;
import com.daltedex.billing.BillingSdk;
import com.daltedex.billing.b.EventSink;
import com.daltedex.business.anticheat.TouchMonitor;
import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.config.BBaseServerLocatorAssist;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.daemon.BBasePollingService;
import com.daltedex.business.daemon.Poller;
import com.daltedex.business.func.ads.AdManager;
import com.daltedex.business.func.ads.AdService;
import com.daltedex.business.func.ads2.AdLoader;
import com.daltedex.business.func.ads2.InterstitialLoader;
import com.daltedex.business.func.applink.AppLinkManager;
import com.daltedex.business.func.applink.AppLinkFetcher;
import com.daltedex.business.func.apptracer.AppTracerImpl;
import com.daltedex.business.func.appsflyer.AppsflyerService;
import com.daltedex.business.func.appsflyer.AppsflyerServiceImpl;
import com.daltedex.business.func.appsflyer.Attribution;
import com.daltedex.business.func.ezalter.EzalterManager;
import com.daltedex.business.func.ezalter.EzalterManagerImpl;
import com.daltedex.business.func.firebase.dynamiclink.RouteRegistry;
import com.daltedex.business.func.firebase.dynamiclink.RouteRegistryImpl;
import com.daltedex.business.func.firebase.push.PushManager;
import com.daltedex.business.func.firebase.push.PushManagerImpl;
import com.daltedex.business.func.hades.HadesManagerImpl;
import com.daltedex.business.func.hades.HadesMaterialManager;
import com.daltedex.business.func.lamech.BBaseLamechConfig;
import com.daltedex.business.func.material.MaterialManager;
import com.daltedex.business.func.material.MaterialProvider;
import com.daltedex.business.func.material.resume.ResumeMaterial;
import com.daltedex.business.func.matrixtracer.MatrixTracer;
import com.daltedex.business.func.monitor.DeattingMonitor;
import com.daltedex.business.func.monitor.MonitorInitializer;
import com.daltedex.business.func.noah.NoahLifecycle;
import com.daltedex.business.func.noah.NoahManager;
import com.daltedex.business.func.noah.activate.ActivationHelper;
import com.daltedex.business.func.noah.usage.UsageReporter;
import com.daltedex.business.func.noah.usage.UsageReporterImpl;
import com.daltedex.business.func.permissionguide.PermissionGuideImpl;
import com.daltedex.business.func.permissionguide.PermissionGuideManager;
import com.daltedex.business.func.privacy.PrivacyManager;
import com.daltedex.business.func.privacy.PrivacyManagerImpl;
import com.daltedex.business.func.rate.RateDialogApi;
import com.daltedex.business.func.rate.RateDialogController;
import com.daltedex.business.func.switchconfig.SwitchConfigManager;
import com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl;
import com.daltedex.business.func.upgrade.UpgradeListener;
import com.daltedex.business.func.upgrade.UpgradeManagerImpl;
import com.daltedex.business.net.HttpManager;
import com.daltedex.business.net.HttpManagerImpl;
import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.business.utils.UrlOpener;
import com.daltedex.tark.privacy.PrivacyPolicy;
import com.daltedex.tark.privacy.PrivacySettings;
import com.daltedex.tark.serverlocating.ServerLocator;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The business SDK's facade: its context, log, identity and configs, and the parts of the SDK that registered
 * themselves ({@link Registry}). The app starts it with {@link #init(Application, IBConfig)}.
 */
public final class bbase {

    /**
     * Stays NONE until Registry.setInitStatus(COMPLETE) is called; nothing in this class sets it
     * back.
     */
    public enum BBaseInitStatus {
        NONE, COMPLETE
    }

    /**
     * Told once the SDK's start is complete: with success when the device is activated.
     */
    public interface InitListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Used by print whenever a caller passes a null or empty tag.
     */
    private static final String TAG = "BBase";

    /**
     * Set by init; until then every context getter returns null.
     */
    private static Application app;
    private static IBConfig appConfig;
    private static AccountConfig accountConfig;
    /**
     * Volatile so a change through Registry.setDebug is seen at once by print on any thread.
     */
    private static volatile boolean debug;
    private static volatile BBaseInitStatus initStatus = BBaseInitStatus.NONE;
    /**
     * Listeners added before the start is complete; a copy-on-write list lets setInitStatus remove
     * entries while it iterates.
     */
    private static final CopyOnWriteArrayList<InitListener> initListeners = new CopyOnWriteArrayList<>();

    /**
     * Created with the class, but registered for activity callbacks only in the main process
     * during init, so it gets no events in other processes.
     */
    private static final AppTracerImpl appTracer = new AppTracerImpl();
    private static final Poller poller = new Poller();
    private static final Attribution attribution = new Attribution();
    private static UrlOpener urlOpener;

    /**
     * This field and the ones below it are assigned only through Registry and stay null until
     * their part registers.
     */
    private static UsageReporter usageService;
    private static HadesMaterialManager hadesManager;
    private static MaterialProvider materialProvider;
    private static UpgradeListener upgradeManager;
    private static SwitchConfigManager switchConfigManager;
    private static AppsflyerService appsflyerService;
    private static AdService adService;
    private static PushManager pushManager;
    private static PermissionGuideManager permissionGuideManager;
    private static RateDialogApi rateDialogController;
    private static AdLoader davinciLoader;
    private static RouteRegistry routeRegistry;
    private static EzalterManager ezalterManager;
    private static PrivacyManager privacyManager;
    private static HttpManager httpManager;
    private static MonitorInitializer monitorInitializer;
    private static AppLinkFetcher appLinkManager;
    private static NoahLifecycle appPartialLifecycle;

    /**
     * Private so the class stays a static-only holder.
     */
    private bbase() {
    }

    // start-up

    /**
     * Starts the SDK: called by the app's Application.onCreate with the app's config. In the app's other
     * processes (the polling daemon) it only keeps the app and its configs.
     */
    public static void init(Application application, IBConfig config) {
        // These four steps run in every process, so the polling daemon process still has the app,
        // the configs and the server locator.
        app = application;
        appConfig = config;
        debug = config.isDebugMode();
        accountConfig = AccountConfig.load(application);
        ServerLocator.setAssist(new BBaseServerLocatorAssist());
        String process = DeviceIdUtils.getProcessName(application, Process.myPid());
        // Any process whose name differs from the package name stops here; a null name is treated
        // as the main process and gets the full start.
        if (process != null && !process.equals(application.getPackageName())) {
            return;
        }
        // Written only while the stored value is still 0, so the first run's time is kept across
        // later starts.
        if (PreferenceStore.getInstance().getLong("FIRST_INSTALL_TIME", 0L) == 0L) {
            PreferenceStore.getInstance().putLong("FIRST_INSTALL_TIME", System.currentTimeMillis());
        }
        application.registerActivityLifecycleCallbacks(appTracer);

        UsageReporterImpl.install();
        PrivacyManagerImpl.register();
        HttpManagerImpl.register();
        RouteRegistryImpl.register();
        PushManagerImpl.install();
        EzalterManagerImpl.register();
        NoahManager.init();
        InterstitialLoader.register();
        SwitchConfigManagerImpl.register();
        RateDialogController.register();
        AppLinkManager.init();
        HadesManagerImpl.registerInstance();
        MaterialManager.init();
        PermissionGuideImpl.register();
        AppsflyerServiceImpl.register();
        DeattingMonitor.register();
        UpgradeManagerImpl.register();
        AdManager.getInstance();

        privacyManager.init();
        usageService.init();
        hadesManager.init();
        appsflyerService.init();
        ezalterManager.init();
        // These three features are switched by flags in the account config loaded above; with a
        // flag off, that part is never started.
        if (accountConfig.getInit().isSwitches()) {
            switchConfigManager.init();
        }
        if (accountConfig.getInit().isLamech()) {
            BBaseLamechConfig.install(application);
        }
        if (accountConfig.getInit().isAnticheat()) {
            TouchMonitor.getInstance().startTracking();
        }
        MatrixTracer.getInstance().init(application);
        monitorInitializer.initialize();
        adService.load();
        // The session and sink are read lazily: the token is fetched on each billing request, and
        // events go through usage() at the time they are logged.
        BillingSdk.getInstance().init(application, new BillingSdk.Session() {
            @Override
            public String getAuthToken() {
                return getToken();
            }
        }, new EventSink() {
            @Override
            public void logEvent(String event) {
                usage().record(event);
            }

            @Override
            public void logEventWithParams(String event, Map params) {
                usage().record(event, params);
            }

            @Override
            public void logEventWithValue(String event, String value) {
                usage().record(event, value);
            }
        });

        ActivationHelper.isActivated(application);
        pushManager.start();
        appPartialLifecycle.start();
        appLinkManager.fetch();
        upgradeManager.onUpgradeStarted();
        // Started last, after all parts are running; ServiceCompat binds the service on Android O
        // and later and uses startService before.
        ServiceCompat.getInstance().startService(application, BBasePollingService.class);
    }

    // context

    public static Application app() {
        // All five context getters return the same Application set by init.
        return app;
    }

    public static Context getContext() {
        return app;
    }

    public static Context context() {
        return app;
    }

    public static Context getAppContext() {
        return app;
    }

    public static Context appContext() {
        return app;
    }

    // log

    public static boolean isDebug() {
        return debug;
    }

    /**
     * With debug off, INFO (4) and DEBUG (3) fall below WARN (5) and are dropped, while WARN and
     * ERROR always print; a null msg prints as "null".
     */
    private static void print(int priority, String tag, String msg) {
        if (debug || priority >= Log.WARN) {
            Log.println(priority, TextUtils.isEmpty(tag) ? TAG : tag, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        print(Log.INFO, TAG, msg);
    }

    public static void log(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void logDebug(String msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void logDebug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void logVerbose(String msg) {
        print(Log.VERBOSE, TAG, msg);
    }

    public static void logInfo(String msg) {
        print(Log.INFO, TAG, msg);
    }

    public static void logWarn(String msg) {
        print(Log.WARN, TAG, msg);
    }

    public static void logError(String msg) {
        print(Log.ERROR, TAG, msg);
    }

    /**
     * logDetail and trace print at DEBUG, logWithTag and logTag at INFO, each by delegating to the
     * methods above.
     */
    public static void logDetail(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void trace(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void logTag(String msg) {
        log(msg);
    }

    // identity

    /**
     * @return the device's activation token, or "" before activation
     */
    public static String getToken() {
        return ActivationHelper.getToken(app);
    }

    public static String token() {
        return getToken();
    }

    public static String getAuthToken() {
        return getToken();
    }

    /**
     * getChannel is an alias; getRecommendChannelCode and getSubChannel both return the recommend
     * channel.
     */
    public static String getChannelCode() {
        return com.daltedex.business.utils.AppUtils.getChannelCode();
    }

    public static String getChannel() {
        return getChannelCode();
    }

    public static String getRecommendChannel() {
        return com.daltedex.business.utils.AppUtils.getRecommendChannel();
    }

    public static String getRecommendChannelCode() {
        return getRecommendChannel();
    }

    public static String getSubChannel() {
        return getRecommendChannel();
    }

    public static String getIdentifier() {
        return DeviceIdUtils.getIdentifier(app);
    }

    public static String getAppName() {
        return appConfig.getAppName();
    }

    /**
     * The JVM's http.agent property, which can be null when the property is unset.
     */
    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    /**
     * @return the name and id of the current process, for the log
     */
    public static String processInfo() {
        // Example: a name of "com.app:poll" and pid 1234 give "com.app:poll:1234"; an unknown name
        // gives "null:1234".
        return DeviceIdUtils.getProcessName(app, Process.myPid()) + ":" + Process.myPid();
    }

    /**
     * The polling does nothing until the user accepted the privacy policy.
     */
    public static boolean shouldSkipPolling() {
        return !PrivacySettings.getInstance(app).isAccepted();
    }

    /**
     * Volatile, so it can be read from any thread without locking; getInitStatus is an alias.
     */
    public static BBaseInitStatus initStatus() {
        return initStatus;
    }

    public static BBaseInitStatus getInitStatus() {
        return initStatus();
    }

    // configs

    public static AccountConfig account() {
        // The six aliases below return this same object loaded by init.
        return accountConfig;
    }

    public static AccountConfig getAccountConfig() {
        return account();
    }

    public static AccountConfig accountConfig() {
        return account();
    }

    public static AccountConfig config() {
        return account();
    }

    public static AccountConfig getConfig() {
        return account();
    }

    public static AccountConfig getBaseConfig() {
        return account();
    }

    public static AccountConfig featureConfig() {
        return account();
    }

    /**
     * Returns the IBConfig the app passed to init, not the AccountConfig that getConfig returns.
     */
    public static IBConfig getAppConfig() {
        return appConfig;
    }

    public static IBConfig appConfig() {
        return getAppConfig();
    }

    public static IBConfig getIBConfig() {
        return getAppConfig();
    }

    // parts of the SDK

    public static UsageReporter usage() {
        // getUsage, tracker and adTracker all return this same registered reporter.
        return usageService;
    }

    public static UsageReporter getUsage() {
        return usage();
    }

    public static UsageReporter tracker() {
        return usage();
    }

    public static UsageReporter adTracker() {
        return usage();
    }

    public static AppTracerImpl appTracer() {
        return appTracer;
    }

    public static HadesMaterialManager materialManager() {
        return hadesManager;
    }

    /**
     * Read straight from the Hades SDK's static field, not from a registered part.
     */
    public static HadesSdk.SwitchManager getHadesManager() {
        return HadesSdk.switchManager;
    }

    public static MaterialProvider material() {
        return materialProvider;
    }

    /**
     * Goes through material(), so it throws a NullPointerException when no MaterialProvider has
     * registered.
     */
    public static ResumeMaterial launcher() {
        return material().getResumeMaterial();
    }

    public static ResumeMaterial launchGuard() {
        return launcher();
    }

    public static AdService ads() {
        return adService;
    }

    public static PushManager push() {
        return pushManager;
    }

    public static EzalterManager ezalter() {
        return ezalterManager;
    }

    public static SwitchConfigManager switches() {
        return switchConfigManager;
    }

    public static AppsflyerService appsflyer() {
        return appsflyerService;
    }

    public static Attribution attribution() {
        return attribution;
    }

    public static RateDialogApi rateDialog() {
        return rateDialogController;
    }

    /**
     * A fresh getInstance lookup with the app on each call; privacyPolicy is an alias.
     */
    public static PrivacyPolicy privacy() {
        return PrivacyPolicy.getInstance(app);
    }

    public static PrivacyPolicy privacyPolicy() {
        return privacy();
    }

    public static Poller poller() {
        return poller;
    }

    public static BBaseLamechConfig lamech() {
        return BBaseLamechConfig.getInstance();
    }

    /**
     * Created lazily under the class lock, so concurrent first callers share one instance; it is
     * built with whatever app is set at the first call.
     */
    public static synchronized UrlOpener urlOpener() {
        if (urlOpener == null) {
            urlOpener = new UrlOpener(app);
        }
        return urlOpener;
    }

    public static UrlOpener browser() {
        return urlOpener();
    }

    /**
     * Where the parts of the SDK register themselves, and the SDK's settings. The other names of it
     * ({@link registry}, {@link managers}, ...) are the names its callers use.
     */
    public static class Registry {

        /**
         * Package-private so the alias classes at the end of this file can extend it; its members
         * are static and reached through any of those names.
         */
        Registry() {
        }

        /**
         * Each setter overwrites its field, so the last registration wins and passing null clears
         * the part.
         */
        public static void register(AppsflyerService service) {
            appsflyerService = service;
        }

        public static void register(AdService service) {
            adService = service;
        }

        public static void register(RouteRegistry routes) {
            routeRegistry = routes;
        }

        public static void register(EzalterManager manager) {
            ezalterManager = manager;
        }

        public static void register(PrivacyManager manager) {
            privacyManager = manager;
        }

        public static void register(MonitorInitializer initializer) {
            monitorInitializer = initializer;
        }

        public static void setHadesManager(HadesMaterialManager manager) {
            hadesManager = manager;
        }

        public static void setMaterialProvider(MaterialProvider provider) {
            materialProvider = provider;
        }

        public static void registerUpgradeManager(UpgradeListener manager) {
            upgradeManager = manager;
        }

        public static void registerSwitchConfigManager(SwitchConfigManager manager) {
            switchConfigManager = manager;
        }

        public static void setPushManager(PushManager manager) {
            pushManager = manager;
        }

        public static void setPermissionGuideManager(PermissionGuideManager manager) {
            permissionGuideManager = manager;
        }

        public static void registerRateDialogController(RateDialogApi controller) {
            rateDialogController = controller;
        }

        public static void registerDavinciLoader(AdLoader loader) {
            davinciLoader = loader;
        }

        public static void setHttpManager(HttpManager manager) {
            httpManager = manager;
        }

        public static void registerUsageService(UsageReporter service) {
            usageService = service;
        }

        public static void setAppPartialLifecycle(NoahLifecycle lifecycle) {
            appPartialLifecycle = lifecycle;
        }

        public static void setAppLinkManager(AppLinkFetcher manager) {
            appLinkManager = manager;
        }

        /**
         * Once the start is complete, the init listeners hear whether the device is activated.
         */
        public static void setInitStatus(BBaseInitStatus status) {
            // The status is stored before notifying so that a listener added during the loop takes
            // the immediate branch of addInitListener. Example: with two queued listeners,
            // COMPLETE removes and notifies both once each; NONE just stores the status.
            initStatus = status;
            if (status == BBaseInitStatus.COMPLETE) {
                for (InitListener listener : initListeners) {
                    initListeners.remove(listener);
                    notifyInit(listener);
                }
            }
        }

        /**
         * After completion the listener is called at once on the caller's thread; before it, the
         * listener is queued, and adding it twice means it is told twice.
         */
        public static void addInitListener(InitListener listener) {
            if (initStatus == BBaseInitStatus.COMPLETE) {
                notifyInit(listener);
            } else {
                initListeners.add(listener);
            }
        }

        /**
         * A null or empty token counts as not activated and gives onFailure.
         */
        private static void notifyInit(InitListener listener) {
            if (TextUtils.isEmpty(getToken())) {
                listener.onFailure();
            } else {
                listener.onSuccess();
            }
        }

        /**
         * Overrides the config's debug mode for all later log calls.
         */
        public static void setDebug(boolean enabled) {
            debug = enabled;
        }

        /**
         * Unlike bbase.getConfig, this returns the app's IBConfig.
         */
        public static IBConfig getConfig() {
            return appConfig;
        }
    }

    /**
     * This class and the ones below add nothing: calls such as bbase.registry.register(...)
     * resolve to Registry's static methods.
     */
    public static final class registry extends Registry {
    }

    public static final class managers extends Registry {
    }

    public static final class Managers extends Registry {
    }

    public static final class ServiceRegistry extends Registry {
    }

    public static final class initManager extends Registry {
    }

    public static final class ext extends Registry {
    }

    public static final class Ext extends Registry {
    }

    public static final class Settings extends Registry {
    }
}
