/*
 * Robolectric tests of record sync for a logged-in user against local servers. A workout, a body
 * measurement and a challenge are saved through the DAOs, a sync pushes them, a fresh database
 * stands for a second phone, and a second sync pulls them back. Sync is started the way the app
 * starts it: sync() opens a course's detail page, stops it and waits for a SyncManager listener's
 * answer. The offline test removes the active network, so the sync fails and the workout stays
 * queued. Calls run in the order setUp, logIn, saves, sync.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import workout.fitness.training.abs.loseweight.AppJobs;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.model.SMBMI;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ResultCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.SMLoginUserInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.thirdlogin.facebook.SMFbUserProfile;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.WorkoutDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class RecordSyncJobTest {

    @Before
    public void setUp() {
        // Each test starts with an empty local database and the app talking to the local servers.
        TestServers.pointAppAtLocalServers();
        AppJobs.freshDatabase();
    }

    /**
     * The callback stores either the user or the exception in one reference, so the wait also ends
     * on failure and the assert message shows what came back.
     */
    private static void logIn() {
        SMFbUserProfile profile = new SMFbUserProfile();
        profile.setId("10001");
        profile.setName("Ann Runner");
        profile.setEmail("ann@mail.example");
        final AtomicReference<Object> result = new AtomicReference<>();
        UserManager.getInstance().loginWithFacebook("fb-token-ann", profile, new ResultCallback<SMLoginUserInfo>() {
            @Override
            public void onSuccess(SMLoginUserInfo user) {
                result.set(user);
            }

            @Override
            public void onFailure(Exception e) {
                result.set(e);
            }
        });
        AppJobs.waitUntil(() -> result.get() != null);
        assertTrue("logged in: " + result.get(), result.get() instanceof SMLoginUserInfo);
        assertTrue(UserManager.getInstance().isLoggedIn());
    }

    /** The signed-in user opens a course's page and leaves it: the page syncs once it is stopped. */
    private static boolean sync() {
        AppJobs.loadBundledCourses();
        final AtomicReference<Boolean> done = new AtomicReference<>();
        // Keeps only the success flag; dataChange is ignored.
        SyncManager.SyncListener listener = (success, dataChange) -> done.set(success);
        SyncManager.getInstance().addListener(listener);
        PageNavigator.getInstance().openWorkoutDetail(RuntimeEnvironment.getApplication(), "abs_workout");
        // The navigator's start is captured as an intent, which then builds the detail page.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WorkoutDetailActivity.class, detail).setup().pause().stop();
        // Advances the main looper by two seconds, so work that the page posts with a delay of up
        // to that runs; waitUntil then covers the rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppJobs.waitUntil(() -> done.get() != null);
        // Removing the listener keeps a later sync from touching this reference; no answer by the
        // end of the wait also counts as false.
        SyncManager.getInstance().removeListener(listener);
        return Boolean.TRUE.equals(done.get());
    }

    /**
     * The workout started 360 000 ms, six minutes, before end, which matches its 360-second
     * duration; all nine of nine actions are done.
     */
    private static void finishWorkout(String courseId, long end) {
        ExerciseRecord workout = new ExerciseRecord();
        workout.fillUserId();
        workout.setCourseId(courseId);
        workout.setStartTime(end - 360_000);
        workout.setEndTime(end);
        workout.buildId();
        workout.setComplete(true);
        workout.setActionPos(9);
        workout.setActionCount(9);
        workout.setKcalorie(58);
        workout.setWorkoutDuration(360);
        DaoFactory.getExerciseRecordDao().insert(workout);
    }

    @Test
    public void aLoggedInUsersRecordsArePushedAndComeBackOnAnotherDevice() {
        logIn();
        long now = System.currentTimeMillis();
        finishWorkout("classic_full_body", now);
        SMBMI weight = new SMBMI();
        weight.fillUserId();
        weight.setWeight_kg(70f);
        weight.setHeight_cm(175f);
        weight.setKG(true);
        weight.setCM(true);
        weight.setSelectTime(now - 1000);
        weight.buildId();
        // 70 kg at 175 cm gives 70 / 1.75² ≈ 22.86; the pulled BMI is expected as 22.9, that value
        // to one decimal.
        weight.caculateBmi();
        DaoFactory.getBmiDao().save(weight);
        ChallengeRecord challenge = new ChallengeRecord();
        challenge.fillUserId();
        challenge.setCourseId("plank_30_days");
        // Started one day (86 400 000 ms) earlier, on stage 2 of 30.
        challenge.setStartTime(now - 86_400_000L);
        challenge.buildId();
        challenge.setStageCount(30);
        challenge.setStagePos(2);
        DaoFactory.getChallengeRecordDao().insert(challenge);

        assertTrue("pushed", sync());
        // queryPage(0) lists the records still to push, so empty pages show that both the workout
        // and the challenge went up.
        assertTrue("nothing left to push", DaoFactory.getExerciseRecordDao().queryPage(0).isEmpty());
        assertTrue("no challenge left to push", DaoFactory.getChallengeRecordDao().queryPage(0).isEmpty());

        AppJobs.freshDatabase(); // the same account on a new phone
        assertTrue("pulled", sync());

        // What was pulled must equal what was pushed: one workout of the same course, counted by
        // the statistics, with the same BMI and challenge stage.
        List<ExerciseRecord> workouts = DaoFactory.getExerciseRecordDao().queryAll();
        assertEquals(1, workouts.size());
        assertEquals("classic_full_body", workouts.get(0).getCourseId());
        assertEquals(1, LogicFactory.createStatisticsLogic().getStatistics().getTotalCount());
        assertEquals(22.9f, DaoFactory.getBmiDao().queryLatest().getBmi(), 0.001f);
        assertEquals(2, DaoFactory.getChallengeRecordDao().queryByKey("plank_30_days").getStagePos());
    }

    @Test
    public void aSyncWithoutNetworkFailsAndKeepsTheRecordsToPushLater() {
        logIn();
        finishWorkout("abs_workout", System.currentTimeMillis());
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no connection.
        shadowOf(network).setActiveNetworkInfo(null);

        assertFalse(sync());
        // The failed sync leaves the workout pending: page 0 still holds one record.
        assertEquals(1, DaoFactory.getExerciseRecordDao().queryPage(0).size());
    }
}
