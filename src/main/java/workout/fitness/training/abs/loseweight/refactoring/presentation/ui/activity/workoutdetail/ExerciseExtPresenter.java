/*
 * Builds an ExerciseExt for a course page from the launching Intent, by looking up the course and,
 * for multi-course entries, one chosen sub-course. The lookups use DAOs obtained from DaoFactory.
 * init must run before getProgramFromIntent, because the three DAO fields are only set there. Each
 * call returns a new ExerciseExt, filled only as far as the lookups succeed. The started flag is
 * set by init and cleared by release.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.workoutdetail;

import android.content.Intent;
import android.text.TextUtils;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiSubCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.HiCourseActionDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.HiCourseDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.HiSubCourseDao;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.ReleasablePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.contract.ProgramContract.ProgramPresenterContract;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.contract.ProgramContract.ProgramViewContract;

public class ExerciseExtPresenter extends ReleasablePresenter implements ProgramPresenterContract {

    private static final String TAG = ExerciseExtPresenter.class.getSimpleName();

    private ProgramViewContract view;

    private ExerciseExt exercise;
    /**
     * DAOs for courses, course actions and sub-courses. They stay null until init runs.
     */
    private HiCourseDao courseDao;
    private HiCourseActionDao actionDao;
    private HiSubCourseDao subCourseDao;

    /**
     * True between init and release. markStarted and markStopped change it only when it differs
     * from the target value.
     */
    private boolean started;

    public ExerciseExtPresenter(ProgramViewContract view) {
        this.view = view;
    }

    @Override
    public void init() {
        courseDao = DaoFactory.getHiCourseDao();
        subCourseDao = DaoFactory.getHiSubCourseDao();
        actionDao = DaoFactory.getHiCourseActionDao();

        markStarted();
    }

    @Override
    public void release() {
        super.release();
        markStopped();
    }

    @Override
    public void loadProgram() {

    }

    private void markStarted() {
        if (!started) {
            started = true;
        }
    }

    private void markStopped() {
        if (started) {
            started = false;
        }
    }


    @Override
    public ExerciseExt getProgramFromIntent(Intent intent) {
        // A new object replaces the previous one on each call, so an unknown course id returns an
        // empty ExerciseExt instead of null.
        exercise = new ExerciseExt();

        String cId = intent.getStringExtra("course_id");
        HiCourse course = courseDao.queryCourseById(cId);
        if (course != null) {
            exercise.copyFrom(course);
            if (course.isMultiCourse()) {
                // A missing index defaults to -1, which fails the range check. With 3 sub-courses
                // only 0 to 2 pass, and anything else leaves the challenge index, sub-course and
                // action list unset.
                int idx = intent.getIntExtra("key_challenge_index", -1);
                if (idx >= 0 && idx < course.getSubCourseCount()) {
                    exercise.setChallengeIndex(idx);
                    String sCId = course.getSubCourseId(idx);
                    // An empty sub-course id or a failed sub-course lookup leaves the actions
                    // unset, though the course data is already copied.
                    if (!TextUtils.isEmpty(sCId)) {
                        HiSubCourse sCourse = subCourseDao.querySubCourseById(sCId);
                        if (sCourse != null) {
                            exercise.setSubCourse(sCourse);
                            exercise.setActionList(actionDao.queryByIds(sCourse.getActions()));
                        }
                    }
                }
            } else {
                exercise.setActionList(actionDao.queryByIds(course.getActions()));
            }
            // Runs for every course that was found, including multi-course ones whose action list
            // was never set.
            exercise.fillActionDuration();
        }

        return exercise;
    }
}
