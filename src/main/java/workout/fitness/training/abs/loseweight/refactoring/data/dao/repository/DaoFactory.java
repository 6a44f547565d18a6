/*
 * Static factory that maps each repository interface to its database implementation, so callers
 * depend only on the interfaces. Every getter builds a new DAO on each call, and nothing is cached
 * or shared between callers. DbUpgrader, for example, gets separate ExerciseRecordDao instances
 * for its legacy read and its save. Switching an entity to another implementation means changing
 * only the matching getter here.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.repository;

import workout.fitness.training.abs.loseweight.refactoring.data.dao.database.ActionChallengeRecordDaoImpl;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.database.BadgeDaoImpl;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.database.ChallengeRecordDaoImpl;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.database.CourseWorkoutSummaryDaoImpl;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.database.ExerciseRecordDaoImpl;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.database.HiCourseActionDaoImpl;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.database.HiCourseDaoImpl;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.database.HiSubCourseDaoImpl;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.database.SMBMIDaoImpl;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.database.SyncDataTagDaoImpl;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.database.WorkoutStatisticsDaoImpl;

public class DaoFactory {
    public static BmiDao getBmiDao() {
        // A new object is created on each call, so any state an implementation holds is not shared
        // with other callers.
        return new SMBMIDaoImpl();
    }

    public static ExerciseRecordDao getExerciseRecordDao() {
        return new ExerciseRecordDaoImpl();
    }

    public static ChallengeRecordDao getChallengeRecordDao() {
        return new ChallengeRecordDaoImpl();
    }

    public static CourseWorkoutSummaryDao getCourseWorkoutSummaryDao() {
        return new CourseWorkoutSummaryDaoImpl();
    }

    public static WorkoutStatisticsDao getWorkoutStatisticsDao() {
        return new WorkoutStatisticsDaoImpl();
    }

    public static BadgeDao getBadgeDao() {
        return new BadgeDaoImpl();
    }

    public static SyncDataTagDao getSyncDataTagDao() {
        return new SyncDataTagDaoImpl();
    }

    public static HiCourseDao getHiCourseDao() {
        return new HiCourseDaoImpl();
    }

    public static HiSubCourseDao getHiSubCourseDao() {
        return new HiSubCourseDaoImpl();
    }

    public static HiCourseActionDao getHiCourseActionDao() {
        return new HiCourseActionDaoImpl();
    }

    public static ActionChallengeRecordDao getActionChallengeRecordDao() {
        // Like the others, this getter has no arguments and hands back a fresh implementation each
        // time.
        return new ActionChallengeRecordDaoImpl();
    }
}
