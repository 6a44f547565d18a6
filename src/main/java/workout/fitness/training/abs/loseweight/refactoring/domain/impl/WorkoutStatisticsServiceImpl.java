/*
 * Keeps the stored workout statistics in step with exercise records. For a single record,
 * getCourseSummary and calculateStatistics load the stored row for their key, create one if none
 * exists, add the record and save it. saveRecords instead rebuilds everything from a full record
 * list: it builds a fresh overall bean and one summary per course id, then replaces all stored
 * summaries. getStatistics only reads, returning a new empty bean when none is stored.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.impl;

import android.text.TextUtils;

import com.daltedex.business.bbase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWorkoutSummary;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.WorkoutStatisticsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.CourseWorkoutSummaryDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.WorkoutStatisticsDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.defaults.DefaultValues;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.StatisticsLogic;

public class WorkoutStatisticsServiceImpl implements StatisticsLogic {

    private static final String TAG = WorkoutStatisticsServiceImpl.class.getSimpleName();

    WorkoutStatisticsDao workoutStatisticsDao = DaoFactory.getWorkoutStatisticsDao();

    @Override
    public CourseWorkoutSummary getCourseSummary(ExerciseRecord record) {
        // A null or invalid record returns null and saves nothing.
        if (record == null || !record.isValid()) return null;
        CourseWorkoutSummaryDao courseWorkoutSummaryDao = DaoFactory.getCourseWorkoutSummaryDao();
        CourseWorkoutSummary CourseWorkoutSummary
                = courseWorkoutSummaryDao.queryByKeys(record.getCourseId(), DefaultValues.zeroValue());
        if (CourseWorkoutSummary == null) {
            // A new summary takes its course id and type from this record, and its user id and id
            // are filled before the record is added.
            CourseWorkoutSummary = new CourseWorkoutSummary();
            CourseWorkoutSummary.setCourseId(record.getCourseId());
            CourseWorkoutSummary.setCourseType(record.getCourseType());
            CourseWorkoutSummary.fillUserId();
            CourseWorkoutSummary.buildId();
        }

        CourseWorkoutSummary.increaseExerciseRecord(record);
        courseWorkoutSummaryDao.save(CourseWorkoutSummary);
        return CourseWorkoutSummary;
    }

    @Override
    public WorkoutStatisticsBean getStatistics() {
        WorkoutStatisticsBean workoutStatisticsBean
                = workoutStatisticsDao.queryByKey(DefaultValues.zeroValue());
        // The fallback bean is neither saved nor given a user id.
        if (workoutStatisticsBean == null) workoutStatisticsBean = new WorkoutStatisticsBean();
        return workoutStatisticsBean;
    }

    @Override
    public WorkoutStatisticsBean calculateStatistics(ExerciseRecord record) {
        WorkoutStatisticsBean workoutStatisticsBean
                = workoutStatisticsDao.queryByKey(DefaultValues.zeroValue());
        if (workoutStatisticsBean == null) {
            workoutStatisticsBean = new WorkoutStatisticsBean();
            // Unlike in getStatistics, a newly created bean gets a user id here, because it is
            // saved below.
            workoutStatisticsBean.fillUserId();
        }
        workoutStatisticsBean.increaseExerciseRecord(record);
        workoutStatisticsDao.save(workoutStatisticsBean);
        return workoutStatisticsBean;
    }

    @Override
    public void saveRecords(List<ExerciseRecord> exerciseRecords) {
        if (exerciseRecords == null) {
            exerciseRecords = new ArrayList<>();
        }
        //新累计
        WorkoutStatisticsBean statisticsBean = new WorkoutStatisticsBean();
        statisticsBean.fillUserId();
        // 锻炼 按course 分表统计
        Map<String, CourseWorkoutSummary> workoutCourseInfoMap = new HashMap<>();
        for (ExerciseRecord record : exerciseRecords) {
            // Records without a course id count toward neither the overall totals nor any course
            // summary.
            if (TextUtils.isEmpty(record.getCourseId())) continue;
            statisticsBean.increaseExerciseRecord(record);

            // One summary per course id; its course type is taken from the first record seen for
            // that id.
            CourseWorkoutSummary CourseWorkoutSummary = workoutCourseInfoMap.get(record.getCourseId());
            if (CourseWorkoutSummary == null) {
                CourseWorkoutSummary = new CourseWorkoutSummary();
                CourseWorkoutSummary.setCourseId(record.getCourseId());
                CourseWorkoutSummary.setCourseType(record.getCourseType());
                CourseWorkoutSummary.fillUserId();
                CourseWorkoutSummary.buildId();

                workoutCourseInfoMap.put(record.getCourseId(), CourseWorkoutSummary);
            }
            CourseWorkoutSummary.increaseExerciseRecord(record);
        }
        bbase.log(TAG, "updateWorkoutStatistic: total days :" + statisticsBean.getTotalDays());
        bbase.log(TAG, "updateWorkoutStatistic: successiveDays days :" + statisticsBean.getSuccessiveDays());
        bbase.log(TAG, "updateWorkoutStatistic: total count :" + statisticsBean.getTotalCount());
        // The overall bean overwrites the stored one, then every stored summary is deleted and
        // replaced. With a null or empty list the summaries end up empty and a zeroed bean is
        // saved.
        workoutStatisticsDao.save(statisticsBean);
        CourseWorkoutSummaryDao courseWorkoutSummaryDao = DaoFactory.getCourseWorkoutSummaryDao();
        courseWorkoutSummaryDao.deleteAll();
        //继续进行保存课程数据
        Collection<CourseWorkoutSummary> workoutInfos = workoutCourseInfoMap.values();
        if (!workoutInfos.isEmpty()) {
            bbase.log(TAG, "updateWorkoutStatistic: course " + workoutInfos.size());
            courseWorkoutSummaryDao.saveAll(workoutInfos);
        }
    }
}
