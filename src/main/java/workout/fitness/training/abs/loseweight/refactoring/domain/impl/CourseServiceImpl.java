/*
 * Builds the course lists the workout screens show by joining the configured courses with the
 * stored per-course workout summaries, the challenge records and the user's gender setting.
 * loadCourses is the shared base: it sorts the configured courses by descending weight and
 * attaches each course's summary and, for challenge courses, its latest active challenge record.
 * getDataSource and getCourseList both call it and then pick courses from the result.
 * getDataSource also adds plank challenge progress, today's totals from getWorkoutStatistics, and
 * the preferred course ids that saveCourseIds writes and getCachedCourseIds reads back under the
 * same preference key.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.impl;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.CourseOfDivision;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.WorkoutExerciseStatisticsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParam;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWorkoutSummary;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.WorkoutStatisticsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.HiCourseConfig;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.SettingsPreferences;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.ChallengeRecordDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.CourseWorkoutSummaryDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.ExerciseRecordDao;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseDataManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.WorkoutLogic;
import workout.fitness.training.abs.loseweight.utils.DateTimeUtils;

public class CourseServiceImpl implements WorkoutLogic {

    /**
     * Each of the three DAOs is fetched once, when the instance is constructed, and is reused by
     * every method below.
     */
    private ExerciseRecordDao exerciseRecordDao = DaoFactory.getExerciseRecordDao();
    private CourseWorkoutSummaryDao courseSummaryDao = DaoFactory.getCourseWorkoutSummaryDao();
    private ChallengeRecordDao challengeRecordDao = DaoFactory.getChallengeRecordDao();

    @Override
    public List<CourseWithExerciseData> loadCourses(boolean isFilterHideTarget) {

        List<HiCourse> courseList = LogicFactory.createCourseConfigLogic().getCourses();
        List<CourseWithExerciseData> courseWithExerciseDatas = new ArrayList<>();
        if (courseList == null || courseList.isEmpty()) {
            return courseWithExerciseDatas;
        }
        // Sorts by descending weight: with weights 5 and 9, compare(5-course, 9-course) returns 9
        // - 5 = 4, so the weight-9 course comes first.
        Collections.sort(courseList, new Comparator<HiCourse>() {
            @Override
            public int compare(HiCourse hiCourse, HiCourse t1) {
                return t1.getWeight() - hiCourse.getWeight();
            }
        });
        // Indexes summaries by course id; if two summaries share an id, the one later in the query
        // result replaces the earlier one.
        List<CourseWorkoutSummary> courseWorkoutSummaries = courseSummaryDao.queryAll();
        Map<String, CourseWorkoutSummary> courseWorkoutInfoMap = new HashMap<>();
        for (CourseWorkoutSummary CourseWorkoutSummary : courseWorkoutSummaries) {
            courseWorkoutInfoMap.put(CourseWorkoutSummary.getCourseId(), CourseWorkoutSummary);
        }
        List<ChallengeRecord> challengeCourseBeanList = challengeRecordDao.queryAll();
        Map<String, ChallengeRecord> courseIdChallengeBeanMap = new HashMap<>();
        // For each course, keeps only the challenge record with the latest start time among
        // records that the user has not stopped and that have already started; with equal start
        // times the record seen first stays, because the comparison is strict.
        for (ChallengeRecord challengeRecord : challengeCourseBeanList) {
            if (challengeRecord != null && !challengeRecord.isStopByUserV2()
                    && challengeRecord.getStartTime() <= System.currentTimeMillis()) {
                ChallengeRecord tempBean = courseIdChallengeBeanMap.get(challengeRecord.getCourseId());
                if (tempBean != null) {
                    if (challengeRecord.getStartTime() > tempBean.getStartTime()) {
                        courseIdChallengeBeanMap.put(challengeRecord.getCourseId(), challengeRecord);
                    }
                } else {
                    courseIdChallengeBeanMap.put(challengeRecord.getCourseId(), challengeRecord);
                }
            }
        }
        int gender = SMSettings.getInstance().getGender();
        for (HiCourse course : courseList) {
            // With isFilterHideTarget false every configured course is kept; with true, courses
            // whose gender does not match the user's setting are dropped.
            if (isFilterHideTarget && !CourseUtils.matchesGender(course.getGender(), gender)) {
                continue;
            }
            CourseWithExerciseData courseWithExerciseData = new CourseWithExerciseData();
            courseWithExerciseData.copyFrom(course);
            CourseWorkoutSummary CourseWorkoutSummary = courseWorkoutInfoMap.get(course.getCourseId());
            courseWithExerciseData.setCourseWorkoutInfoBean(CourseWorkoutSummary);
            // Only challenge courses receive a challenge record, and it stays null when no record
            // passed the filter above.
            if (course.isChallenge()) {
                courseWithExerciseData.setChallengeCourseBean(courseIdChallengeBeanMap.get(course.getCourseId()));
            }
            courseWithExerciseDatas.add(courseWithExerciseData);
        }
        return courseWithExerciseDatas;
    }

    @Override
    public CourseDataManager.CourseDataSource getDataSource() {
        int gender = SMSettings.getInstance().getGender();
        CourseDataManager.CourseDataSource dataSource
                = new CourseDataManager.CourseDataSource();
        // 当日运动时长等信息
        dataSource.statistics = getWorkoutStatistics();
        // Plank progress: the best record is the one with the longest duration (the first one wins
        // ties), and sofarValue sums all durations; for durations 30, 45 and 45 the best is the
        // first 45 and sofarValue is 120. When the query returns null, both keep whatever copyFrom
        // set.
        ActionChallengeParam actionChallengeParam = new ActionChallengeParam();
        actionChallengeParam.copyFrom(CourseUtils.createPlankChallenge());
        List<ActionChallengeRecord> actionChallengeRecords
                = DaoFactory.getActionChallengeRecordDao().queryByKey(actionChallengeParam.getChallengeId());
        if (actionChallengeRecords != null) {
            ActionChallengeRecord recordToSet = null;
            int sofarValue = 0;
            for (ActionChallengeRecord actionChallengeRecord : actionChallengeRecords) {
                if (recordToSet == null
                        || actionChallengeRecord.getDuration() > recordToSet.getDuration()) {
                    recordToSet = actionChallengeRecord;
                }
                sofarValue = (int) (sofarValue + actionChallengeRecord.getDuration());
            }
            actionChallengeParam.setBestRecord(recordToSet);
            actionChallengeParam.setSofarValue(sofarValue);
        }
        dataSource.challengeParam = actionChallengeParam;
        // Loads without the gender filter, so history lookups can find any configured course;
        // gender is checked separately for recommendations and hot courses.
        List<CourseWithExerciseData> allCourses = loadCourses(false);
        if (allCourses != null && !allCourses.isEmpty()) {
            List<CourseWorkoutSummary> usedCourses = courseSummaryDao.queryByRange(2, 0);
            List<CourseWithExerciseData> lastUsedCourses = new ArrayList<>();
            List<String> usedCourseIds = new ArrayList<>();
            if (usedCourses != null && !usedCourses.isEmpty()) {
                for (CourseWorkoutSummary usedCourse : usedCourses) {
                    // Type-3 summaries are skipped completely, so they neither appear in history
                    // nor block a course from being recommended.
                    if (usedCourse.getCourseType() == 3) {
                        continue;
                    }
                    // The id is recorded before the cap check, so every used course, not only the
                    // three shown, is kept out of the recommendations.
                    usedCourseIds.add(usedCourse.getCourseId());
                    if (lastUsedCourses.size() >= 3) {
                        continue;
                    }
                    CourseWithExerciseData courseBean
                            = findCourseById(usedCourse.getCourseId(), allCourses);
                    if (courseBean != null) {
                        // A fresh object receives the copy and this summary, so the matching entry
                        // in allCourses is not changed by the setter calls below.
                        CourseWithExerciseData c = new CourseWithExerciseData();
                        c.copyFrom(courseBean);
                        if (courseBean.isMultiCourse()) {
                            c.setChallengeCourseBean(courseBean.getChallengeCourseBean());
                        }
                        c.setCourseWorkoutInfoBean(usedCourse);
                        lastUsedCourses.add(c);
                    }
                }
                // historyCourses is assigned only when the query returned at least one summary;
                // otherwise the data source keeps its default value.
                dataSource.historyCourses = lastUsedCourses;
            }
            List<CourseWithExerciseData> recommendCourses = new ArrayList<>();
            List<String> recommendCourseIds = new ArrayList<>();
            List<String> cachedCourseIds = getCachedCourseIds();
            // Walks the weight-sorted list and takes at most three courses that match the user's
            // gender and the cached preferred ids and are not in the used-course list.
            for (int i = 0; i < allCourses.size(); i++) {
                if (recommendCourses.size() >= 3) {
                    break;
                }
                CourseWithExerciseData course = allCourses.get(i);
                if (matchesGender(course.getGender(), gender)
                        && CourseUtils.hasMatchingTarget(course, cachedCourseIds)) {
                    if (usedCourseIds.contains(course.getCourseId())) {
                        continue;
                    }
                    recommendCourses.add(course);
                    recommendCourseIds.add(course.getCourseId());
                }
            }
            dataSource.trainingCourses = recommendCourses;

            // Hot courses are all gender-matching hot courses not already recommended, with no
            // size cap; courses in history can still appear here.
            List<CourseWithExerciseData> hotCoruses = new ArrayList<>();
            for (CourseWithExerciseData c : allCourses) {
                if (c.isHot() && matchesGender(c.getGender(), gender)) {
                    if (recommendCourseIds.contains(c.getCourseId())) {
                        continue;
                    }
                    hotCoruses.add(c);
                }
            }
            dataSource.courses = hotCoruses;
            usedCourseIds.clear();
            recommendCourseIds.clear();
        }
        return dataSource;
    }

    /**
     * Linear search returning the first course with an equal id; returns null for an empty id, a
     * null list or no match.
     */
    private CourseWithExerciseData findCourseById(String id, List<CourseWithExerciseData> list) {
        if (TextUtils.isEmpty(id) || list == null) {
            return null;
        }
        for (CourseWithExerciseData bean : list) {
            if (TextUtils.equals(id, bean.getCourseId())) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public List<CourseWithExerciseData> getCourseList() {
        List<CourseWithExerciseData> allCourses = new ArrayList<>();
        List<CourseWithExerciseData> preLoadCourses = loadCourses(false);
        if (preLoadCourses != null && !preLoadCourses.isEmpty()) {
            List<CourseWorkoutSummary> courseWorkoutSummaries = courseSummaryDao.queryByRange(2, 0);
            if (courseWorkoutSummaries != null && !courseWorkoutSummaries.isEmpty()) {
                for (CourseWorkoutSummary CourseWorkoutSummary : courseWorkoutSummaries) {
                    if (CourseWorkoutSummary.getCourseType() == 3) {
                        continue;
                    }
                    CourseWithExerciseData courseBean
                            = findCourseById(CourseWorkoutSummary.getCourseId(), preLoadCourses);
                    if (courseBean == null) {
                        continue;
                    }
                    CourseWithExerciseData c = new CourseWithExerciseData();
                    c.copyFrom(courseBean);
                    if (courseBean.isMultiCourse()) {
                        c.setChallengeCourseBean(courseBean.getChallengeCourseBean());
                    }
                    c.setCourseWorkoutInfoBean(CourseWorkoutSummary);
                    allCourses.add(c);
                }
            }
        }
        return allCourses;
    }

    private boolean matchesGender(String gender, int anInt) {
        return CourseUtils.matchesGender(gender, anInt);
    }

    @Override
    public List<CourseOfDivision> groupByDivision(List<CourseWithExerciseData> allCourses) {
        List<CourseOfDivision> divisions = new ArrayList<>();
        if (allCourses != null && !allCourses.isEmpty()) {
            // When the division config is null, the method returns an empty list and even the hot
            // group is left out.
            List<HiCourseConfig.CourseDivision> divisionConfigs = LogicFactory.createCourseConfigLogic().getCourseDivisions();
            if (divisionConfigs != null) {
                Map<String, CourseWithExerciseData> courses = new HashMap<>();
                for (CourseWithExerciseData course : allCourses) {
                    courses.put(course.getCourseId(), course);
                }
                //热门组
                CourseOfDivision divisionHot = new CourseOfDivision();
                // The hot group always comes first and is added only when it holds at least one
                // course.
                divisionHot.setDivId("hot_workouts");
                List<CourseWithExerciseData> courseOfDivisionList = new ArrayList<>();
                for (CourseWithExerciseData course : allCourses) {
                    if (course.isHot()) courseOfDivisionList.add(course);
                }
                divisionHot.setCourses(courseOfDivisionList);
                if (!courseOfDivisionList.isEmpty()) divisions.add(divisionHot);

                // Configured divisions are always added, even when empty; courses follow the
                // config's id order, unknown ids are skipped, duplicate ids give duplicate
                // entries, and a null id list means setCourses is never called for that division.
                for (HiCourseConfig.CourseDivision configDivision : divisionConfigs) {
                    CourseOfDivision division = new CourseOfDivision();
                    division.setDivId(configDivision.getDivId());
                    if (configDivision.getCourseIds() != null) {
                        courseOfDivisionList = new ArrayList<>();
                        for (String id : configDivision.getCourseIds()) {
                            CourseWithExerciseData course = courses.get(id);
                            if (course != null) {
                                courseOfDivisionList.add(course);
                            }
                        }
                        division.setCourses(courseOfDivisionList);
                    }
                    divisions.add(division);
                }
            }
        }
        return divisions;
    }

    @Override
    public void saveCourseIds(List<String> courseIds) {
        if (courseIds != null && !courseIds.isEmpty()) {
            JSONArray array = new JSONArray();
            for (String courseId : courseIds) {
                array.put(courseId);
            }
            String value = array.toString();
            SettingsPreferences.getInstance().putString("key_prefer_exercise_tag_v2", value);
        }
    }

    @Override
    public List<String> getCachedCourseIds() {
        List<String> courseIds = new ArrayList<>();
        String v = SettingsPreferences.getInstance().getString("key_prefer_exercise_tag_v2", "");
        if (!TextUtils.isEmpty(v)) {
            try {
                JSONArray array = new JSONArray(v);
                for (int i = 0; i < array.length(); i++) {
                    String courseId = array.optString(i);
                    courseIds.add(courseId);
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return courseIds;
    }

    @Override
    public void clearCache() {
        SMSettings.getInstance().putString("key_daily_share_show_day",
                DateTimeUtils.formatDate(new Date()));
    }

    @Override
    public WorkoutExerciseStatisticsBean getWorkoutStatistics() {
        List<ExerciseRecord> exerciseRecords = exerciseRecordDao.queryRecentPage(1);
        if (exerciseRecords == null) {
            exerciseRecords = new ArrayList<>();
        }
        WorkoutStatisticsBean statisticsBean = new WorkoutStatisticsBean();
        long todayKcol = 0;
        long todaySeconds = 0;
        long todayTimes = 0;
        for (ExerciseRecord record : exerciseRecords) {
            if (TextUtils.isEmpty(record.getCourseId())) continue;
            statisticsBean.increaseExerciseRecord(record);
            if (DateTimeUtils.isToday(record.getEndTime())) {
                todaySeconds += record.getWorkoutDuration();
                todayKcol += record.getKcalorie();
                ++todayTimes;
            }
        }
        // Rounds to the nearest minute: 90 seconds gives 1.5 and rounds to 2, while 89 seconds
        // gives about 1.48 and rounds to 1.
        int todayMinutes = (int) Math.round((todaySeconds / 60.0));
        WorkoutExerciseStatisticsBean result = new WorkoutExerciseStatisticsBean();
        result.setDays(statisticsBean.getTotalDays());
        result.setKcal((long) statisticsBean.getKcalorie());
        result.setTimes(statisticsBean.getTotalCount());
        result.setSecond(statisticsBean.getSecond());
        result.setTodayMinutes(todayMinutes);
        result.setTodayKcal(todayKcol);
        result.setTodayTimes(todayTimes);
        return result;
    }
}
