/*
 * Follows a 28-day plan's challenge record through the challenge logic, on a fresh database with
 * the bundled courses loaded. planDay builds one day of the plan from the stored course, its
 * sub-course and its actions. Starting day 1 stores the record with the plan's stage counts.
 * Finishing day 1 adds its index to the finished set and counts one challenge. Finishing the last
 * day marks the record completed, in both the returned object and the stored one.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import workout.fitness.training.abs.loseweight.AppJobs;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiSubCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.ChallengeLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;

@RunWith(RobolectricTestRunner.class)
public class ChallengeRecordJobTest {

    @Before
    public void setUp() {
        AppJobs.freshDatabase();
        AppJobs.loadBundledCourses();
    }

    /** The day of a plan as the detail screen builds it from the stored course (ExerciseExtPresenter). */
    private static ExerciseExt planDay(String courseId, int day) {
        HiCourse course = DaoFactory.getHiCourseDao().queryCourseById(courseId);
        ExerciseExt exercise = new ExerciseExt();
        exercise.copyFrom(course);
        exercise.setChallengeIndex(day);
        // The day is a zero-based index into the course's sub-course ids; that sub-course lists
        // the action ids to fetch.
        HiSubCourse subCourse = DaoFactory.getHiSubCourseDao().querySubCourseById(course.getSubCourseId(day));
        exercise.setSubCourse(subCourse);
        exercise.setActionList(DaoFactory.getHiCourseActionDao().queryByIds(subCourse.getActions()));
        exercise.fillActionDuration();
        return exercise;
    }

    @Test
    public void aPlanIsRecordedWhenStartedAndKeepsEachFinishedDayUntilTheLast() {
        ChallengeLogic challenges = LogicFactory.createChallengeLogic();
        // A start one minute in the past; the two end times are 160 s and 200 s after it.
        long start = System.currentTimeMillis() - 60_000;

        ExerciseExt day1 = planDay("man_fullbody_fat", 0);
        challenges.updateExercise(day1, start);
        ChallengeRecord started = DaoFactory.getChallengeRecordDao().queryByKey("man_fullbody_fat");
        // 28 stages, of which 24 count as courses: 28 − 24 = 4 rest days.
        assertEquals(28, started.getStageCount());
        assertEquals(24, started.getValidCourseCount());
        // Starting a day stores the record but counts no finished challenge yet.
        assertEquals(0, challenges.countChallenges("man_fullbody_fat"));

        // The number passed is the index plus one: 1 for index 0 here, and 28 for index 27 below.
        ChallengeRecord afterDay1 = challenges.createChallengeRecord(day1, 1, start, start + 160_000);
        assertEquals(1, challenges.countChallenges("man_fullbody_fat"));
        assertEquals(28, DaoFactory.getChallengeRecordDao().queryByKey("man_fullbody_fat").getKcal());
        // The finished set holds the zero-based index, 0 for day 1.
        assertTrue(afterDay1.getFinishSubIdSet().contains(0));
        assertFalse(afterDay1.isCompletedV2());
        HiCourse plan = DaoFactory.getHiCourseDao().queryCourseById("man_fullbody_fat");
        // Progress so far is one finished day.
        assertEquals(1, CourseUtils.buildProgress(plan, afterDay1).getSofar());

        ChallengeRecord afterLastDay = challenges.createChallengeRecord(planDay("man_fullbody_fat", 27), 28,
                start, start + 200_000);
        // Only days 1 and 28 are finished, yet the record is completed once the last day is.
        assertTrue(afterLastDay.isCompletedV2());
        assertTrue(DaoFactory.getChallengeRecordDao().queryByKey("man_fullbody_fat").isCompletedV2());
    }
}
