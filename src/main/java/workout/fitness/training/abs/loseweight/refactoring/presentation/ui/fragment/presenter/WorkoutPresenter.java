/*
 * Runs one workout session for an exercise view: it counts elapsed seconds, saves the result as an
 * exercise record on a background task and can load an embedded ad. init stamps the session start,
 * startTimer adds one to duration every second and pushes the formatted time to the view, and
 * addDuration adds extra amounts. saveExercise builds a record from that start time and duration
 * and stores it if valid. It also updates challenge progress and statistics, looks for new badges
 * and caches the course data. It then tells the view the workout is done or should pause. release
 * stops the timer and destroys the ad loader if one was created.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseTemplate;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWorkoutSummary;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.WorkoutStatisticsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.event.WorkoutEvent;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.StatisticsLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.ObserverLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseDataManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.TaskExecutors;
import workout.fitness.training.abs.loseweight.refactoring.domain.material.EmbeddedMaterialPresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.ReleasablePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.contract.ExerciseContract;

public class WorkoutPresenter extends ReleasablePresenter implements ExerciseContract.Presenter {
    private static final String TAG = WorkoutPresenter.class.getSimpleName();
    private ExerciseContract.View2 view;

    /**
     * Set by init and used as the start time of every record saved in this session.
     */
    private long startTime;
    /**
     * Grows by one per timer tick plus whatever addDuration adds; it is written on the Timer
     * thread and read on the worker and main threads, and stopTimer does not reset it, so a
     * restarted timer keeps counting from the old total.
     */
    private int duration;
    private Timer timer;
    private EmbeddedMaterialPresenter adLoader;

    public WorkoutPresenter(ExerciseContract.View2 view) {
        this.view = view;
    }

    @Override
    public void init() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void release() {
        super.release();
        stopTimer();
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    @Override
    public void onExerciseLoaded(ExerciseExt exercise) {

    }

    @Override
    public void saveExercise(ExerciseExt exercise, int actionPos, boolean complete, String source) {
        new SaveWorkoutTask(exercise, actionPos, complete, source).executeOnExecutor(TaskExecutors.THREAD_POOL);
    }

    @Override
    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
            // First fires after one second and then every second on the Timer's own thread, so
            // view.updateTimeText is called off the main thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!isReleased()) {
                        // Skips a tick that runs after stopTimer has cleared the field.
                        if (timer != null) {
                            duration++;
                            String time = CourseUtils.formatDuration(duration);
                            view.updateTimeText(time);
                        }
                    }
                }
            }, 1000, 1000);
        }
    }

    @Override
    public void stopTimer() {
        // A second call finds timer null and does nothing; a cleared timer lets startTimer create
        // a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void trackEvent(String eventName) {
        // Every event carries the current duration under the "duration" key.
        Map params = new HashMap<>();
        params.put("duration", duration);
        bbase.usage().record(eventName, params);
    }

    @Override
    public int addDuration(int d) {
        // Returns the new total, for example 40 plus 15 gives 55.
        duration += d;
        return duration;
    }

    @Override
    public void loadAd() {
        // Creates the loader at most once per presenter; while the setting is off nothing is
        // created, so a later call checks the setting again. The material id is read from entry 12
        // of the account's other-materials list.
        if (adLoader == null) {
            if(SMSettings.getInstance().isAdsOpen("sw198")) {
                int davinciId = ((AccountConfig.MaterialBean) bbase.account().getMaterial().getOthers().get(12)).getDavinciId();
                adLoader = new EmbeddedMaterialPresenter(davinciId, null, BBaseTemplate.full_v2);
                adLoader.load();
            }
        }
    }

    /**
     * Inner class, so buildRecord reads the presenter's startTime and duration at the moment the
     * background work runs.
     */
    private class SaveWorkoutTask extends AsyncTask<String, Integer, Boolean> {
        private ExerciseExt exercise;
        private boolean complete;
        private String source;
        private int actionPos;
        private ExerciseRecord record;
        private List<Badge> newBadges;

        public SaveWorkoutTask(ExerciseExt exercise, int actionPos, boolean complete, String source) {
            this.exercise = exercise;
            this.source = source;
            this.complete = complete;
            this.actionPos = actionPos;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return saveInBackground();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSaved(result);
        }

        protected Boolean saveInBackground(String... strings) {
            ObserverLogic workoutLogic = LogicFactory.createObserverLogic();
            record = buildRecord(exercise);
            CourseWithExerciseData data = new CourseWithExerciseData();
            data.copyFrom(exercise.getCourse());
            // finish starts true, so a completed single-course exercise counts as finished. For a
            // multi-course exercise it comes from the new challenge record, which receives the
            // challenge index plus one, for example 1 for index 0.
            if (complete) {
                boolean finish = true;
                if (TextUtils.equals(source, "workout_from_fat_burning")) {
                    //燃脂挑战训练
                    SMSettings.getInstance().saveFatBurningWorkout(exercise.get_id());
                }
                if (exercise.isMultiCourse()) {
                    ChallengeRecord record1 = LogicFactory.createChallengeLogic().createChallengeRecord(exercise, exercise.getChallengeIndex() + 1, record.getStartTime(), record.getEndTime());
                    data.setChallengeCourseBean(record1);
                    finish = record1.isCompletedV2();
                }
                if (finish) {
                    // Only a finished course is reported to the operation HTTP DAO, with the
                    // record's end time.
                    HttpDaoFactory.createOperationDao().submitOperationWithFlag(exercise.getType(), exercise.getCourseId(), record.getEndTime(), true, null);
                }
            }
            //统计更新
            StatisticsLogic statisticsLogic = LogicFactory.createStatisticsLogic();
            // Records that are not valid are not stored, but the course summary and statistics
            // below are still computed from them.
            if (record.isExerciseValid()) {
                DaoFactory.getExerciseRecordDao().insert(record);
            }
            CourseWorkoutSummary workoutInfo = statisticsLogic.getCourseSummary(record);
            WorkoutStatisticsBean statistics = statisticsLogic.calculateStatistics(record);
            // New badges are looked up only for completed workouts; if any are found the observer
            // is unregistered before resumeObserver runs, and otherwise only resumeObserver runs.
            if (complete) {
                newBadges = LogicFactory.createBadgeLogic().getNewBadges(statistics);
                if (newBadges != null && !newBadges.isEmpty()) {
                    //有新获得的勋章
                    workoutLogic.unregisterObserver(null);
                }
            }
            workoutLogic.resumeObserver(null);
            data.setCourseWorkoutInfoBean(workoutInfo);
            CourseDataManager.getInstance().putCourseData(data);
            return true;
        }


        /**
         * Runs on the main thread after saving; once released, nothing is posted or sent to the
         * view. A valid record posts a WorkoutEvent for the exercise id. A completed workout
         * passes newBadges, which may be null, and the record to onWorkoutDone, and an incomplete
         * one asks the view to pause.
         */
        protected void onSaved(Boolean success) {
            if (!isReleased()) {
                if (record.isExerciseValid()) {
                    WorkoutEvent event = new WorkoutEvent(exercise.get_id(), 1);
                    EventBus.getDefault().post(event);
                }
                if (complete) {
                    view.onWorkoutDone(newBadges, record);
                } else {
                    view.onRequestPause();
                }
            }
        }

        private ExerciseRecord buildRecord(ExerciseExt exercise) {
            ExerciseRecord record = new ExerciseRecord();
            record.fillUserId();
            record.setCourseId(exercise.getCourseId());
            record.setStartTime(startTime);
            record.buildId();
            record.setComplete(complete);
            record.setActionPos(actionPos);
            record.setActionCount(exercise.getActionCount());
            record.setCourseType(exercise.getType());
            // One timestamp serves as end, create and update time.
            long now = System.currentTimeMillis();
            record.setEndTime(now);
            // Calories scale by the fraction of actions reached, computed in float and truncated:
            // a 120 kcal course saved at action 5 of 12 gives 120 * 5 / 12 = 50. An action count
            // of 0 makes the division infinite or NaN, which the int cast turns into
            // Integer.MAX_VALUE or 0.
            int kcalorie = (int) ((float) exercise.getCourseWrapper().getKcalValue() * actionPos / exercise.getActionCount());
            record.setKcalorie(kcalorie);
            record.setWorkoutDuration(duration);
            record.setTargetDuration(exercise.getCourseWrapper().getDuration());
            record.setCreateTime(now);
            record.setUpdateTime(now);
            return record;
        }
    }
}
