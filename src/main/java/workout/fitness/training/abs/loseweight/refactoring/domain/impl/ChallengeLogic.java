/*
 * Keeps one challenge record per course id through the challenge record DAO, holding stage
 * progress, finished sub-course indices, calories and a completion state. updateExercise creates a
 * starting record the first time a multi-course exercise is seen. createChallengeRecord loads or
 * creates the record, merges in the exercise result and saves it with sync status 0.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.impl;

import java.util.Arrays;
import java.util.Set;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.ChallengeRecordDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;

public class ChallengeLogic implements workout.fitness.training.abs.loseweight.refactoring.domain.service.ChallengeLogic {

    private ChallengeRecordDao dao;

    public ChallengeLogic() {
        dao = DaoFactory.getChallengeRecordDao();
    }

    /**
     * Returns the stored stage position, or 0 when the course has no record.
     */
    @Override
    public int countChallenges(String courseId) {
        ChallengeRecord record = dao.queryByKey(courseId);
        if (record == null) {
            return 0;
        }
        return record.getStagePos();
    }

    /**
     * Does nothing for a null or single-course exercise, or when a record already exists, so an
     * existing record's progress is never reset here.
     */
    @Override
    public void updateExercise(ExerciseExt exercise, long startTime) {
        if (exercise != null && exercise.isMultiCourse()) {
            ChallengeRecord record = dao.queryByKey(exercise.getCourseId());
            if (record == null) {
                createRecord(exercise, startTime);
            }
        }
    }

    /**
     * Starts a record in state 0, not stopped by the user, with start, create and update times all
     * set to startTime.
     */
    public void createRecord(ExerciseExt exercise, long startTime) {
        ChallengeRecord record = new ChallengeRecord();
        record.fillUserId();
        record.setCourseId(exercise.getCourseId());
        record.setStartTime(startTime);
        record.buildId();
        record.setUpdateTime(startTime);
        record.setCreateTime(startTime);
        record.setCourseType(exercise.getType());
        record.setStageCount(exercise.getSubCourseCount());
        record.setValidCourseCount(exercise.getValidSubCourseCount());
        record.setState(0);
        record.setUserStop(false);
        record.setSyncStatus(0);
        dao.insert(record);
    }

    @Override
    public ChallengeRecord createChallengeRecord(ExerciseExt exercise, int currentStagePos, long startTime, long completionTime) {
        String courseId = exercise.getCourseId();
        ChallengeRecord record = dao.queryByKey(courseId);
        if (record == null) {
            record = new ChallengeRecord();
            record.fillUserId();
            record.setCourseId(courseId);
            record.setStartTime(startTime);
            record.buildId();
            record.setUpdateTime(completionTime);
            record.setCreateTime(completionTime);
            record.setState(0);
            record.setUserStop(false);
        }

        // The type and counts are refreshed from the exercise on every call, so current course
        // values replace stored ones.
        record.setCourseType(exercise.getType());

        record.setStageCount(exercise.getSubCourseCount());
        record.setValidCourseCount(exercise.getValidSubCourseCount());

        // Calories add up on every call, including repeats of an index that is already finished.
        record.setKcal(record.getKcal() + exercise.getCourseWrapper().getKcalValue());

        Set<Integer> finishSubIdSet = record.getFinishSubIdSet();
        // finishSubIds is rewritten with Arrays.toString only when a new index is added; for
        // example, indices 0 and 2 give "[0, 2]".
        if (!finishSubIdSet.contains(exercise.getChallengeIndex())) {
            finishSubIdSet.add(exercise.getChallengeIndex());
            record.setFinishSubIds(Arrays.toString(finishSubIdSet.toArray()));
        }

        // stagePos only grows, so replaying an earlier stage leaves it unchanged.
        if (record.getStagePos() < currentStagePos) {
            record.setStagePos(currentStagePos);
        }

        // Type 1 becomes state 1 once the stage position reaches the stage count. Type 2 becomes
        // state 1 once enough distinct indices are finished, and otherwise state 3 once the stage
        // count is reached: with 5 valid sub-courses, 7 stages, 4 finished and stage 7, the state
        // becomes 3. Other types keep their state.
        if (record.getCourseType() == 1) {
            if (currentStagePos >= record.getStageCount()) {
                record.setState(1);
            }
        } else if (record.getCourseType() == 2) {
            if (finishSubIdSet.size() >= record.getValidCourseCount()) {
                record.setState(1);
            } else if (currentStagePos >= record.getStageCount()) {
                record.setState(3);
            }
        }

        record.setFinishTime(completionTime);
        record.setLastEndTime(completionTime);

        // Sync status goes back to 0 on every save, as it does in createRecord.
        record.setSyncStatus(0);

        dao.save(record);

        return record;
    }

}
