package workout.fitness.training.abs.loseweight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseDataManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseSyncManager;

/** Bounded waits for the app's background work, and the bundled courses loaded as the home page loads them. */
public final class AppJobs {
    private AppJobs() {
    }

    /** Idles the main looper until the condition holds, for at most 10 s; returns whether it held. */
    public static boolean waitUntil(Callable<Boolean> condition) {
        // The 10 s limit is wall-clock time, checked between rounds, so one slow condition call
        // can run past it.
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                // Idling runs what background work posted to the main thread. The 20 ms sleep
                // gives the other threads time to run.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // One last idle runs what the final step posted before the caller asserts.
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        } catch (Exception e) {
            // An exception thrown by the condition fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * An empty database for the test: the app keeps one database for its process (SMDataHelper), while Robolectric
     * makes a new application for each test in the same process.
     */
    public static void freshDatabase() {
        SMDataHelper.getInstance().getDb().deleteDatabase();
    }

    /** Course sync from local_courses.json into the database, as the home page starts it. */
    public static void loadBundledCourses() {
        CourseSyncManager.getInstance().sync(0);
        // The wait ends on any state other than syncing, and its result is ignored. The assert
        // then turns a timeout or a failed sync into a failure.
        waitUntil(() -> CourseDataManager.getInstance().getSyncState() != CourseDataManager.SYNC_STATE_SYNCING);
        assertEquals(CourseDataManager.SYNC_STATE_DONE, CourseDataManager.getInstance().getSyncState());
    }
}
