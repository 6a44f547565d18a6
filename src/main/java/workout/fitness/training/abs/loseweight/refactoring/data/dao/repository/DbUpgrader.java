/*
 * Migration steps for a LiteOrm database. Some read legacy tables through the given LiteOrm,
 * convert the rows to current beans, save them through DaoFactory DAOs and delete the legacy rows.
 * Others rewrite fields on current records in place. The methods do not call each other, so
 * callers decide which steps run and in what order. Most steps log a count through bbase for
 * tracing.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.repository;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.litesuits.orm.LiteOrm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import workout.fitness.training.abs.loseweight.model.SMAchievement;
import workout.fitness.training.abs.loseweight.model.SMBMI;
import workout.fitness.training.abs.loseweight.model.SMRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.deprecated.OldBadge;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.deprecated.OldBmi;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWorkoutSummary;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.WorkoutStatisticsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.defaults.DefaultValues;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.utils.AchievementBadgeMapper;

public class DbUpgrader {
    private static final String TAG = DbUpgrader.class.getSimpleName();

    private LiteOrm liteOrm;

    public DbUpgrader(LiteOrm liteOrm) {
        this.liteOrm = liteOrm;
    }

    /**
     * Converts only completed achievements, and drops any achievement the mapper turns into null.
     * The SMAchievement table is deleted only when at least one badge was produced, so with no
     * completed achievements the legacy rows stay.
     */
    public void transferAchievementBadges() {
        List<SMAchievement> achievements = liteOrm.query(SMAchievement.class);
        if (achievements != null) {
            List<Badge> badges = new ArrayList<>();
            for (SMAchievement achievement : achievements) {
                if (achievement.isComplete) {
                    Badge badge = AchievementBadgeMapper.toBadge(achievement);
                    if (badge != null) {
                        badges.add(badge);
                    }
                }
            }
            if (!badges.isEmpty()) {
                DaoFactory.getBadgeDao().saveAll((Collection) badges);
                liteOrm.delete(SMAchievement.class);
            }

            bbase.log(TAG, "upgrade db transfer badges: " + badges.size());
        } else {
            bbase.log(TAG, "upgrade db transfer badges: empty ");
        }
    }

    /**
     * Adds every valid old badge to the list of current badges and saves that whole list, so
     * existing badges are written again along with the converted ones. When there are no old
     * badges, nothing is written or deleted.
     */
    public void fillEmptyBadgeIds() {
        BadgeDao badgeDao = DaoFactory.getBadgeDao();
        List<OldBadge> oldBadges = liteOrm.query(OldBadge.class);
        List<Badge> badges = badgeDao.queryAll();
        if (oldBadges != null && !oldBadges.isEmpty()) {
            // Transfer old badges
            for (OldBadge badge : oldBadges) {
                if (badge.isValid()) {
                    badges.add(badge.transfer());
                }
            }

            // Persist existing and transferred badges
            badgeDao.saveAll((Collection) badges);
            // Remove all legacy Badges
            liteOrm.delete(OldBadge.class);

            bbase.log(TAG, "fillEmptyBadgeId: " + badges.size());
        } else {
            bbase.log(TAG, "fillEmptyBadgeId: empty");
        }
    }

    public void updateWorkoutStatistics() {
        // Only the legacy page numbered 1 is read, but the whole SMRecord table is deleted below.
        List<SMRecord> smRecords = DaoFactory.getExerciseRecordDao().queryLegacyRecords(1);
        ExerciseRecord tmp;
        List<ExerciseRecord> list = new ArrayList<>();
        if (smRecords != null && !smRecords.isEmpty()) {
            for (SMRecord smRecord : smRecords) {
                tmp = new ExerciseRecord();
                String oldIdValue = smRecord.getP_id();
                // Records with an empty p_id are skipped entirely. Any p_id starting with
                // "stage_", such as "stage_3", is renamed to "seven_day_challenge" before copying.
                if (!TextUtils.isEmpty(smRecord.getP_id())) {
                    if (oldIdValue.startsWith("stage_")) {
                        smRecord.setP_id("seven_day_challenge");
                    }
                    tmp.copyFrom(smRecord);
                    tmp.fillUserId();
                    // The id is built after the copy and after fillUserId.
                    tmp.buildId();
                    list.add(tmp);
                }
            }

            liteOrm.delete(SMRecord.class);
            DaoFactory.getExerciseRecordDao().saveAll((Collection) list);
        }
        bbase.log(TAG, "updateWorkoutStatistic: " + list.size());

        // update workout statistics
        LogicFactory.createStatisticsLogic().saveRecords(list);
    }

    /**
     * Converts every old BMI row without filtering. The legacy table is deleted before the
     * converted rows are saved, and only when at least one row was converted.
     */
    public void transferOldBmi() {
        List<OldBmi> oldBmis = liteOrm.query(OldBmi.class);
        List<SMBMI> smbmis = new ArrayList<>();
        if (oldBmis != null && !oldBmis.isEmpty()) {
            for (OldBmi oldBmi : oldBmis) {
                smbmis.add(oldBmi.transfer());
            }
        }

        if (!smbmis.isEmpty()) {
            liteOrm.delete(OldBmi.class);
            DaoFactory.getBmiDao().saveAll((Collection) smbmis);
        }
    }

    /**
     * Rewrites every challenge record: course type 1 and valid course count 28. Completed records
     * get state 1 and the user-stop flag, and the rest get state 0 with their flag left unchanged.
     * All records are then saved.
     */
    public void migrateChallengeRecords() {
        ChallengeRecordDao dao = DaoFactory.getChallengeRecordDao();
        List<ChallengeRecord> records = dao.queryAll();
        if (records != null && !records.isEmpty()) {
            for (ChallengeRecord record : records) {
                record.setCourseType(1);
                if (record.isCompleted()) {
                    record.setUserStop(true);
                }
                record.setState(record.isCompleted() ? 1 : 0);
                record.setValidCourseCount(28);
            }
            dao.saveAll((Collection) records);
        }
    }

    /**
     * Type 1 records that pass isCompletedV2 get state 1 and the user-stop flag, then skip the
     * type 2 checks.
     */
    public void fixChallengeStates() {
        ChallengeRecordDao dao = DaoFactory.getChallengeRecordDao();
        List<ChallengeRecord> records = dao.queryAll();
        if (records != null && !records.isEmpty()) {
            for (ChallengeRecord record : records) {
                if (record.getCourseType() == 1) {
                    if (record.isCompletedV2()) {
                        record.setState(1);
                        record.setUserStop(true);
                        continue;
                    }
                }
                if (record.getCourseType() == 2) {
                    // With stageCount 4: stagePos 4 and finishSubCourseSize 5 give state 1,
                    // stagePos 4 and size 4 give state 3, and stagePos 2 gives state 0. Every
                    // state-2 record also gets the user-stop flag.
                    if (record.getState() == 2) {
                        if (record.getStagePos() >= record.getStageCount()) {
                            if (record.getFinishSubCourseSize() > record.getStageCount()) {
                                record.setState(1);
                            } else {
                                record.setState(3);
                            }
                        } else {
                            record.setState(0);
                        }
                        record.setUserStop(true);
                    }
                }
            }
            // Saves every record, including those left unchanged.
            dao.saveAll((Collection) records);
        }
    }

    public void deleteCourseConfigsV1() {
        bbase.log(TAG, "deleteCourseConfigsV1: ");
        // Stores an empty string as the course config version through the course config logic.
        LogicFactory.createCourseConfigLogic().saveVersion("");
    }

    /**
     * Summaries with a positive total and a valid count of 0 get valid set to total: total 12 and
     * valid 0 become valid 12, while total 0 stays as it is. All summaries are saved again.
     */
    public void fixCourseSummaries() {
        CourseWorkoutSummaryDao summaryDao = DaoFactory.getCourseWorkoutSummaryDao();
        List<CourseWorkoutSummary> list = summaryDao.queryAll();
        if (list != null && !list.isEmpty()) {
            for (CourseWorkoutSummary data : list) {
                if (data != null) {
                    if (data.getTotalCount() > 0 && data.getValidCount() == 0) {
                        data.setValidCount(data.getTotalCount());
                    }
                }
            }
            summaryDao.saveAll(list);
        }

        WorkoutStatisticsDao statisticsDao = DaoFactory.getWorkoutStatisticsDao();
        // Only the single statistics row keyed by DefaultValues.zeroValue() is patched, using the
        // same rule, and it is saved only when it changed.
        WorkoutStatisticsBean data = statisticsDao.queryByKey(DefaultValues.zeroValue());
        if (data != null) {
            if (data.getTotalCount() > 0 && data.getValidCount() == 0) {
                data.setValidCount(data.getTotalCount());
                statisticsDao.save(data);
            }
        }
    }
}
