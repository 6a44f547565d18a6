/*
 * Loads two lists on the shared background executor and hands both to the view on the main thread,
 * unless the presenter has been released by then: the challenge records for one course type and
 * two courses fetched by fixed ids. Each loadCourses call starts its own task, and init does
 * nothing.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.presenter;

import android.os.AsyncTask;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.TaskExecutors;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.ReleasablePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.contract.CourseListContract;

public class CourseListPresenter extends ReleasablePresenter implements CourseListContract.Presenter {
  private CourseListContract.View2 view;

  public CourseListPresenter(CourseListContract.View2 view) {
    this.view = view;
  }

  @Override
  public void init() {
  }

  @Override
  public void loadCourses(String type) {
    // A new task is built for each call because an AsyncTask instance can run only once; the type
    // goes in through the constructor instead of as an execute argument.
    new CourseLoadTask(type).executeOnExecutor(TaskExecutors.BACKGROUND);
  }

  private class CourseLoadTask extends AsyncTask<String, Integer, Boolean> {

    String courseType;
    List<ActionChallengeRecord> records;
    List<HiCourse> courses;

    public CourseLoadTask(String courseType) {
      this.courseType = courseType;
    }

    @Override
    protected Boolean doInBackground(String... objects) {
      // Both queries run off the main thread, and their results are kept in fields so
      // onPostExecute can read them once the work is done.
      records = DaoFactory.getActionChallengeRecordDao().queryByKeyAndRange(courseType, System.currentTimeMillis(), 0, 2);
      courses = DaoFactory.getHiCourseDao().queryByIds("classic_full_body", "abs_workout");
      return null;
    }

    @Override
    protected void onPostExecute(Boolean success) {
      // The view may be gone when the task finishes, so results that arrive after release are
      // dropped.
      if (isReleased()) {
        return;
      }
      view.onDataLoaded(records, courses);
    }
  }
}
