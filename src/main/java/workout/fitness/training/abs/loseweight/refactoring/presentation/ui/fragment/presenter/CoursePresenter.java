/*
 * Loads a multi-day challenge course with a state for each day for a challenge view, and saves a
 * user stop of a running challenge. loadCourse releases any earlier LoadCourseTask and starts a
 * new one on the shared thread pool. Through the task's callback it passes the resulting
 * CourseData to the view, unless the presenter has been released. The task reads the course and
 * resolves its day list, including rest-day placeholders, to sub-courses with their actions. It
 * dates each day from the challenge record's start time and uses that date and the record's
 * finished days to assign the day a state code. release releases a pending task and forgets it.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.presenter;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiSubCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiSubCourseExpandable;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.ChallengeRecordDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.HiCourseActionDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.HiCourseDao;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.AsyncLoadTask;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.TaskExecutors;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.ReleasablePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.contract.ChallengeContract;
import workout.fitness.training.abs.loseweight.utils.DateTimeUtils;

public class CoursePresenter extends ReleasablePresenter implements ChallengeContract.Presenter {

    ChallengeContract.View2 view;

    /**
     * The load in progress, or null once its callback has run or after release; loadCourse and
     * release release an earlier task through it.
     */
    private LoadCourseTask task;

    /**
     * Created in the constructor, so stopChallenge and abortChallenge work even though init does
     * nothing.
     */
    private ChallengeRecordDao challengeDao;

    public CoursePresenter(ChallengeContract.View2 view) {
        this.view = view;
        challengeDao = DaoFactory.getChallengeRecordDao();
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
        super.release();
        if (task != null) {
            task.release();
            task = null;
        }
    }

    /**
     * Marks the record as stopped by the user and saves it; a null or invalid record is ignored
     * and the exercise argument is not read.
     */
    @Override
    public void stopChallenge(ExerciseExt exerciseExt, ChallengeRecord challenge) {
        if (challenge != null && challenge.isValid()) {
            challenge.setUserStop(true);
            challengeDao.save(challenge);
        }
    }

    /**
     * Same effect as stopChallenge.
     */
    @Override
    public void abortChallenge(ExerciseExt exercise, ChallengeRecord challenge) {
        if (challenge != null && challenge.isValid()) {
            challenge.setUserStop(true);
            challengeDao.save(challenge);
        }
    }

    @Override
    public void loadCourse(String courseId) {
        if (task != null) {
            task.release();
        }
        task = new LoadCourseTask(courseId);
        task.setCallback(new AsyncLoadTask.LoadCallback<CourseData>() {
            @Override
            public void onLoaded(CourseData data) {
                // Cleared first so a later release or loadCourse does not call release on a task
                // that has already delivered.
                task = null;
                if (!isReleased()) {
                    view.onCourseLoaded(data);
                }
            }
        });
        task.executeOnExecutor(TaskExecutors.THREAD_POOL);
    }

    /**
     * Static, so it holds no presenter reference; it gets its DAOs from DaoFactory and hands its
     * result back only through the callback that loadCourse installs.
     */
    private static class LoadCourseTask extends AsyncLoadTask<String, Integer, CourseData> {

        String courseId;

        public LoadCourseTask(String courseId) {
            this.courseId = courseId;
        }

        @Override
        protected CourseData doInBackground(String... strings) {
            return loadCourseData();
        }

        @Override
        protected void onPostExecute(CourseData data) {
            super.onPostExecute(data);
        }


        /**
         * When the course is missing or its type is not 2, the result has only defaults: a null
         * course and record, null sub-courses, and firstOpenIndex 0 instead of -1.
         */
        protected CourseData loadCourseData(String... strings) {
            HiCourseDao coursedao = DaoFactory.getHiCourseDao();
            CourseData data = new CourseData();
            HiCourse course = coursedao.queryCourseById(courseId);
            if (course == null || course.getCourseType() != 2) {
                return data;
            }
            data.setCourse(course);
            List<HiSubCourse> subCourses = new ArrayList<>();
            List<String> subCourseIds = course.getSubCourseIds();
            Map<String, HiSubCourse> subCourseMap = DaoFactory.getHiSubCourseDao().queryMapByIds(subCourseIds);
            // Follows the order of the course's id list. A rest-day id becomes a blank sub-course
            // that carries only that id, and ids absent from the map are dropped, which moves
            // every later day one position earlier.
            for (String id : subCourseIds) {
                //休息日
                if (TextUtils.equals(id, "__REST__")) {
                    HiSubCourse sub = new HiSubCourse();
                    sub.setCourseId(id);
                    subCourses.add(sub);
                } else {
                    HiSubCourse sub = subCourseMap.get(id);
                    if (sub != null) {
                        subCourses.add(sub);
                    }
                }
            }
            subCourseMap.clear();

            HiCourseActionDao cd = DaoFactory.getHiCourseActionDao();
            List<HiSubCourseExpandable> subCourses1 = new ArrayList<>();
            ChallengeRecordDao challengeDao = DaoFactory.getChallengeRecordDao();
            ChallengeRecord challengeRecord = challengeDao.queryByKey(courseId);
            ChallengeRecord currentChallengeRecord = challengeDao.queryByKey(courseId);
            data.setRecord(currentChallengeRecord);
            int firstOpenIndex = -1;
            // The list position i is the day offset that getSubCourseState adds to the record's
            // start time.
            for (int i = 0; i < subCourses.size(); i++) {
                HiSubCourse subCourse = subCourses.get(i);
                HiSubCourseExpandable expandable = new HiSubCourseExpandable();
                expandable.copyFrom(subCourse);
                expandable.setActionList(cd.queryByIds(subCourse.getActions()));
                int subState = getSubCourseState(i, subCourse.getCourseId(), challengeRecord);
                expandable.setSubCourseState(subState);
                //休息日不记录第一个解锁的日期
                if (firstOpenIndex == -1 && !CourseUtils.isRestActionId(subCourse.getCourseId()) && (subState == 0 || subState == 1)) {
                    firstOpenIndex = i;
                }
                expandable.setChallengeIndex(i);
                subCourses1.add(expandable);
            }

            //第一个可解锁的挑战日,没有则为-1
            data.setFirstOpenIndex(firstOpenIndex);
            data.setSubCourses(subCourses1);
            data.setRecord(challengeRecord);
            return data;
        }

        /**
         * Codes by day date: 4 is a future day. 0 is today when it is a rest day, or when the day
         * is unfinished and the record is not finished. 1 is today when the day is finished and
         * the record is not. 2 covers a past rest or finished day, or today finished with a
         * finished record. 3 covers a past unfinished day, or today unfinished with a finished
         * record. Example: with pos 2 the date is start plus two days; if that is today and 2 is
         * in the finish set of an unfinished record, the state is 1. Without a record the start is
         * now, so day 0 is today and the rest are future.
         */
        private int getSubCourseState(int pos, String id, ChallengeRecord courseRecord) {
            //recordfinish是当前Identity是否完成
            boolean recordFinish = courseRecord != null && courseRecord.isFinishedV2();
            long startTime;
            Set<Integer> finishSet;
            if (courseRecord == null) {
                startTime = System.currentTimeMillis();
                finishSet = new HashSet<>();
            } else {
                startTime = courseRecord.getStartTime();
                finishSet = courseRecord.getFinishSubIdSet();
            }
            long curdayTime = startTime + pos * DateUtils.DAY_IN_MILLIS;

            int state;
            if (DateTimeUtils.isToday(curdayTime)) {
                if (TextUtils.equals(id, "__REST__")) {
                    state = 0;
                } else {
                    if (finishSet.contains(pos)) {
                        if (recordFinish) {
                            state = 2;
                        } else {
                            state = 1;
                        }
                    } else {
                        if (recordFinish) {
                            state = 3;
                        } else {
                            state = 0;
                        }
                    }
                }
            } else if (curdayTime > System.currentTimeMillis()) {
                state = 4;
            } else {
                if (TextUtils.equals(id, "__REST__") || finishSet.contains(pos)) {
                    state = 2;
                } else {
                    state = 3;
                }
            }
            return state;
        }
    }

    /**
     * Mutable result passed to the view; record is the challenge record stored under the course
     * id, or null.
     */
    public static class CourseData {
        HiCourse course;
        ChallengeRecord record;
        int firstOpenIndex;
        int currentIndex;
        List<HiSubCourseExpandable> subCourses;

        public HiCourse getCourse() {
            return course;
        }

        public void setCourse(HiCourse course) {
            this.course = course;
        }

        public ChallengeRecord getRecord() {
            return record;
        }

        public void setRecord(ChallengeRecord record) {
            this.record = record;
        }

        public List<HiSubCourseExpandable> getSubCourses() {
            return subCourses;
        }

        public void setSubCourses(List<HiSubCourseExpandable> subCourses) {
            this.subCourses = subCourses;
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        public void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        public int getFirstOpenIndex() {
            return firstOpenIndex;
        }

        public void setFirstOpenIndex(int firstOpenIndex) {
            this.firstOpenIndex = firstOpenIndex;
        }
    }

}
