/*
 * Saves finished workouts the way the workout screen does, then checks the totals, per-course
 * summaries, home-screen figures and badges built from them. record makes a completed
 * ExerciseRecord ending at a given time. finishWorkout inserts it, updates its course summary,
 * computes the running statistics and asks the badge logic for badges new to them. The tests cover
 * workouts on two days, a first-day badge that is not earned twice, and a rebuild of all sums from
 * a list of records. In that rebuild a record without a course id is skipped and an empty list
 * clears everything. Each test starts on a fresh database.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import workout.fitness.training.abs.loseweight.AppJobs;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.WorkoutExerciseStatisticsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWorkoutSummary;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.WorkoutStatisticsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.StatisticsLogic;

@RunWith(RobolectricTestRunner.class)
public class WorkoutRecordJobTest {
    /**
     * 86,400,000 ms, used to place rebuilt records one and two days before now.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void setUp() {
        AppJobs.freshDatabase();
    }

    private static ExerciseRecord record(String courseId, long end, int seconds, int kcal) {
        ExerciseRecord record = new ExerciseRecord();
        record.fillUserId();
        record.setCourseId(courseId);
        // The start is derived from the end: a 360 s workout starts 360,000 ms before its end.
        record.setStartTime(end - seconds * 1000L);
        record.buildId();
        record.setComplete(true);
        // Position 9 of 9 actions, with complete set, describes a workout played to its last
        // action.
        record.setActionPos(9);
        record.setActionCount(9);
        record.setEndTime(end);
        record.setKcalorie(kcal);
        record.setWorkoutDuration(seconds);
        record.setTargetDuration(seconds);
        record.setCreateTime(end);
        record.setUpdateTime(end);
        return record;
    }

    /** What the workout screen does when a session ends (WorkoutPresenter.SaveWorkoutTask). */
    private static List<Badge> finishWorkout(String courseId, long end, int seconds, int kcal) {
        ExerciseRecord record = record(courseId, end, seconds, kcal);
        StatisticsLogic statistics = LogicFactory.createStatisticsLogic();
        // Insert, course summary, statistics, then badges; the badge check takes the statistics
        // just computed.
        DaoFactory.getExerciseRecordDao().insert(record);
        statistics.getCourseSummary(record);
        WorkoutStatisticsBean sum = statistics.calculateStatistics(record);
        // Returns only badges newly earned with these statistics; an empty list means none.
        return LogicFactory.createBadgeLogic().getNewBadges(sum);
    }

    @Test
    public void finishedWorkoutsOnTwoDaysAreRecordedAndSummed() {
        long now = System.currentTimeMillis();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday's workout is 360 s and 58 kcal; today's is 300 s and 50 kcal.
        finishWorkout("classic_full_body", yesterday.getTimeInMillis(), 360, 58);
        finishWorkout("classic_full_body", now, 300, 50);

        WorkoutStatisticsBean total = LogicFactory.createStatisticsLogic().getStatistics();
        assertEquals(2, total.getTotalCount());
        // Two consecutive calendar days give two total days and two successive days.
        assertEquals(2, total.getTotalDays());
        assertEquals(2, total.getSuccessiveDays());
        // 58 + 50 = 108 kcal, and (360 + 300) / 60 = 11 minutes.
        assertEquals(108f, total.getKcalorie(), 0.01f);
        assertEquals(11, total.getMinutes());

        // The summary for the course under the key "0" counts both workouts.
        CourseWorkoutSummary course = DaoFactory.getCourseWorkoutSummaryDao().queryByKeys("classic_full_body", "0");
        assertEquals(2, course.getTotalCount());

        WorkoutExerciseStatisticsBean home = LogicFactory.createWorkoutLogic().getWorkoutStatistics();
        assertEquals(2, home.getTimes());
        // Only today's workout counts as today: 1 time, 300 / 60 = 5 minutes, 50 kcal.
        assertEquals(1, home.getTodayTimes());
        assertEquals(5, home.getTodayMinutes());
        assertEquals(50, home.getTodayKcal());
    }

    @Test
    public void theFirstFinishedWorkoutEarnsTheFirstDayBadgeOnce() {
        long now = System.currentTimeMillis();
        // Two workouts a minute apart on the same day: the first earns the one-workout-day badge,
        // and the second adds no new badge and no second row.
        List<Badge> first = finishWorkout("abs_workout", now - 60_000, 280, 36);
        List<Badge> second = finishWorkout("abs_workout", now, 280, 36);

        assertEquals(1, first.size());
        assertEquals(Badge.TYPE_TOTAL_WORKOUT_DAY, first.get(0).getType());
        assertEquals(1, first.get(0).getbValue());
        assertTrue(second.isEmpty());
        assertEquals(1, DaoFactory.getBadgeDao().count());
        // The icons map gives the value 1 for the total-workout-day type.
        assertEquals(Integer.valueOf(1), LogicFactory.createBadgeLogic().getBadgeIcons().get(Badge.TYPE_TOTAL_WORKOUT_DAY));
    }

    @Test
    public void statisticsRebuiltFromRecordsSkipNamelessOnesAndAnEmptyListClearsThem() {
        long now = System.currentTimeMillis();
        // A classic_full_body record is stored and summed before the rebuild.
        finishWorkout("classic_full_body", now, 360, 58);
        StatisticsLogic statistics = LogicFactory.createStatisticsLogic();

        // as after a sync: the sums made again from the stored records
        statistics.saveRecords(Arrays.asList(record("abs_workout", now - 2 * DAY, 280, 36),
                record("", now - DAY, 100, 10), record("abs_workout", now, 280, 36)));
        // The record with an empty course id is skipped, leaving the abs workouts from two days
        // ago and from now: 2 workouts on 2 days.
        WorkoutStatisticsBean total = statistics.getStatistics();
        assertEquals(2, total.getTotalCount());
        assertEquals(2, total.getTotalDays());
        // With the skipped record gone the two days are not consecutive, so the streak is 1.
        assertEquals(1, total.getSuccessiveDays());
        assertEquals(2, DaoFactory.getCourseWorkoutSummaryDao().queryByKeys("abs_workout", "0").getTotalCount());
        // The rebuild replaces the earlier sums, so no classic_full_body summary remains even
        // though its record was saved before.
        assertNull(DaoFactory.getCourseWorkoutSummaryDao().queryByKeys("classic_full_body", "0"));

        // An empty list resets the totals to zero and removes every course summary.
        statistics.saveRecords(new ArrayList<ExerciseRecord>());
        assertEquals(0, statistics.getStatistics().getTotalCount());
        assertEquals(0, DaoFactory.getCourseWorkoutSummaryDao().count());
    }
}
