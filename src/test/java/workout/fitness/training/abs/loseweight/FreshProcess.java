package workout.fitness.training.abs.loseweight;

import android.os.Handler;
import android.os.HandlerThread;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.OkHttpClient;
import sun.misc.Unsafe;

/**
 * On a phone each start of the app is a new process; Robolectric keeps one process for all tests, so the singletons
 * of the app and its SDKs would outlive the test that made them and hold its (gone) application, preferences and
 * database. Called before each test's application is created: these classes start over as in a new process.
 */
final class FreshProcess {
    /**
     * "Class" empties the fields holding the class's own instance, clears static maps and renews
     * Holder instances. "Class#field" resets one field to false, 0 or null. "Class#*" nulls every
     * non-final reference static. Order matters: bbase comes first.
     */
    private static final String[] SINGLETONS = {
            // first: a thread the last test left asks these of the application no longer, until the next one starts
            "com.daltedex.business.bbase#app",
            "com.daltedex.business.bbase#urlOpener",
            "com.daltedex.tark.preferences.PreferenceFactory",
            "com.daltedex.tark.preferences.PreferenceFactory#useContentProvider",
            "com.android.utils.hades.sdk.HadesSdk",
            "com.cynoza.bridge.ServiceCompat",
            "com.daltedex.business.anticheat.TouchEventTracker#s_uploader",
            "com.daltedex.business.daemon.BBasePollingService#pollingTimer",
            "com.daltedex.business.daemon.BBasePollingService#pollingService",
            "com.daltedex.business.anticheat.TouchMonitor",
            "com.daltedex.business.func.monitor.DeattingMonitor",
            "com.daltedex.business.func.permissionguide.PermissionGuideHelper#cachedProvider",
            "com.daltedex.business.net.okhttp.HttpRequester",
            "com.daltedex.business.utils.PreferenceStore",
            "com.daltedex.deatting.Deatting#receiver",
            "com.daltedex.usage.UsageRecorder#handler",
            "com.daltedex.usage.UsageRecorder#assist",
            "com.daltedex.business.func.noah.usage.UsageReporterImpl#initialized",
            "com.daltedex.business.func.noah.usage.UsageTracker",
            "com.daltedex.business.func.noah.activate.Activator",
            "com.daltedex.business.func.noah.activate.Activator#activated",
            "com.daltedex.colibrow.sharekits.daltedex.ServerRegionUtil#cachedRegion",
            // the pages of the last test, never destroyed here, hear no event of the next one
            "org.greenrobot.eventbus.EventBus",
            "com.daltedex.business.func.noah.presentation.PresentationNotifier",
            "com.daltedex.business.func.upgrade.UpgradeManagerImpl",
            "com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl",
            "com.daltedex.lamech.push.LamechPush#started",
            "com.daltedex.lamech.push.core.UpdateAlarm#started",
            "com.daltedex.lamech.push.core.PushScheduler",
            "com.daltedex.lamech.push.core.EventStatusStore",
            "com.daltedex.lamech.push.core.ConfigTimestampStore",
            "com.daltedex.lamech.push.core.PushEventManager",
            "com.daltedex.lamech.push.core.PresentationController",
            "com.daltedex.presentation.editor.PresentationSdk#*",
            "com.daltedex.veeu.account.FeedsPreferences",
            "com.daltedex.veeu.bussiness.upload.VideoUploader#*",
            "com.daltedex.veeu.database.DatabaseHelper",
            "com.daltedex.veeu.database.RateVideoDao",
            "com.daltedex.veeu.player.PlaybackController",
            "com.daltedex.veeu.player.PlayerManager",
            "com.daltedex.veeu.main.message.promo.PromoInfoHelper",
            "com.daltedex.veeu.reward.TaskManagerService",
            "com.daltedex.veeu.reward.task.adapter.TaskAdapter#relatedVideo",
            "com.daltedex.veeu.reward.ui.FloatingBallManager",
            "com.daltedex.veeu.reward.watchvideo.RewardServiceImpl",
            "com.daltedex.veeu.tracker.EventTracker",
            "com.daltedex.veeu.usage.UploadController",
            "com.daltedex.veeu.usage.UsagePreferences",
            "com.daltedex.veeu.usage.ElapsedTimer",
            "workout.fitness.training.abs.loseweight.SMSettings",
            "workout.fitness.training.abs.loseweight.engine.SMDataHelper",
            "workout.fitness.training.abs.loseweight.engine.SMDataHelper#liteOrm",
            "workout.fitness.training.abs.loseweight.refactoring.common.util.FileUtils#cacheRoot",
            "workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.LoginSession",
            "workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.SettingsPreferences",
            "workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseDataManager",
            "workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseSyncManager",
            "workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync.SyncStateManager",
    };

    /** The looper threads each start of the app makes anew; the last test's ones end as with its process. */
    private static final Set<String> APP_THREADS = new HashSet<>(Arrays.asList(
            "usage", "usage_recorder", "anti-cheat", "activator", "switches-updater", "PushScheduler"));

    private FreshProcess() {
    }

    /**
     * A static field that holds the class's own instance is emptied and a static map cleared (the class makes them again
     * when asked), a holder class's eager instance is made anew; "Class#field" names a value worked out once, emptied (a
     * timer ends with its process), and "Class#*" every static the class keeps.
     */
    static void reset() {
        // the records veeu's usage thread still holds from the last test go out first, with that test's settings
        drain("com.daltedex.veeu.usage.UsageManager", "executor");
        // the answers to the last test's requests still under way go to that test's application, not to the next one
        settle("com.daltedex.business.net.okhttp.HttpRequester");
        // Each app thread is quit and then joined for up to 5 s. A thread still running after that
        // is left as it is.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && APP_THREADS.contains(thread.getName())) {
                ((HandlerThread) thread).quit();
                // what it is doing (an activation under way) ends with the last test's application, not in the next one
                try {
                    thread.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        for (String name : SINGLETONS) {
            try {
                String[] parts = name.split("#");
                // Loading with initialize false runs no static code.
                Class<?> type = Class.forName(parts[0], false, FreshProcess.class.getClassLoader());
                // A class never initialized holds nothing from the last test, and touching its
                // statics would initialize it early.
                if (notStartedYet(type)) {
                    continue;
                }
                // Primitive statics are left as they are; only references are nulled.
                if (parts.length == 2 && parts[1].equals("*")) {
                    for (Field field : type.getDeclaredFields()) {
                        if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                                && !field.getType().isPrimitive()) {
                            field.setAccessible(true);
                            field.set(null, null);
                        }
                    }
                    continue;
                }
                if (parts.length == 2) {
                    Field field = type.getDeclaredField(parts[1]);
                    field.setAccessible(true);
                    // A Timer is cancelled before the field is emptied, so its thread stops with
                    // the last test.
                    if (field.get(null) instanceof Timer) {
                        ((Timer) field.get(null)).cancel();
                    }
                    // A boolean becomes false, an int becomes 0, and any reference becomes null.
                    field.set(null, field.getType() == boolean.class ? Boolean.FALSE : field.getType() == int.class ? 0 : null);
                    continue;
                }
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        // Only a field whose declared type is exactly this class is emptied. Other
                        // statics keep their values unless they are maps.
                        if (field.getType() == type) {
                            field.set(null, null);
                        } else if (field.get(null) instanceof Map) {
                            ((Map<?, ?>) field.get(null)).clear();
                        }
                    }
                }
                // A holder not yet initialized is left alone; its first use makes the instance.
                for (Class<?> nested : type.getDeclaredClasses()) {
                    if (nested.getSimpleName().endsWith("Holder") && !notStartedYet(nested)) {
                        // The new instance comes from the class's no-argument constructor.
                        renew(nested, type);
                    }
                }
            } catch (ReflectiveOperationException e) {
                // A missing class or field stops the setup, naming the entry.
                throw new IllegalStateException(name, e);
            }
        }
    }

    private static void drain(String className, String executorField) {
        try {
            Class<?> type = Class.forName(className, false, FreshProcess.class.getClassLoader());
            if (!notStartedYet(type)) {
                Field field = type.getDeclaredField(executorField);
                field.setAccessible(true);
                ((ExecutorService) field.get(null)).submit(() -> { }).get(10, TimeUnit.SECONDS);
            }
        } catch (ReflectiveOperationException | InterruptedException | ExecutionException | TimeoutException e) {
            throw new IllegalStateException(className, e);
        }
    }

    /** Waits (up to 10 s) for the requests of the requester's client, then drops the answers it posted to the main thread. */
    private static void settle(String className) {
        try {
            Class<?> type = Class.forName(className, false, FreshProcess.class.getClassLoader());
            if (notStartedYet(type)) {
                return;
            }
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            Object requester = instance.get(null);
            if (requester == null) {
                return;
            }
            Field client = type.getDeclaredField("client");
            Field mainHandler = type.getDeclaredField("mainHandler");
            client.setAccessible(true);
            mainHandler.setAccessible(true);
            OkHttpClient http = (OkHttpClient) client.get(requester);
            // The wait is 500 × 20 ms = 10 s at most. After it, the posted answers are dropped
            // whether or not the calls have finished.
            for (int i = 0; i < 500 && http.dispatcher().runningCallsCount() > 0; i++) {
                Thread.sleep(20);
            }
            ((Handler) mainHandler.get(requester)).removeCallbacksAndMessages(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className, e);
        } catch (InterruptedException e) {
            // If interrupted, the flag is restored and the posted answers are left in place.
            Thread.currentThread().interrupt();
        }
    }

    /** Whether the class has not been initialized in this process (touching it would run its static code early). */
    private static boolean notStartedYet(Class<?> type) throws ReflectiveOperationException {
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        // shouldBeInitialized is true while the class has not run its static initializer.
        return ((Unsafe) theUnsafe.get(null)).shouldBeInitialized(type);
    }

    private static void renew(Class<?> holder, Class<?> type) throws ReflectiveOperationException {
        for (Field field : holder.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                // The class needs a no-argument constructor. Without one, reset fails naming the
                // entry.
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                field.setAccessible(true);
                field.set(null, constructor.newInstance());
            }
        }
    }
}
