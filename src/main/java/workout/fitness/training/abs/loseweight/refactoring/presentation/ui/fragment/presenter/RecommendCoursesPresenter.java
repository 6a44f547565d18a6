/*
 * Loads the recommended courses' data source on a background executor and shows it in the view,
 * skipping the result if the presenter has been released meanwhile. init registers a listener with
 * the sync manager; whenever a sync succeeds and changes data, the listener asks CourseDataManager
 * to refresh. release unregisters that listener and releases any load task it is holding, so init
 * should come before release for the pairing to hold.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.presenter;

import com.daltedex.business.bbase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.ChallengeRecordDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.CourseWorkoutSummaryDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.CourseConfigLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.WorkoutLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.AsyncLoadTask;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseDataManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.TaskExecutors;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync.SyncManager;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.ReleasablePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.contract.WorkoutsContract;

public class RecommendCoursesPresenter extends ReleasablePresenter implements WorkoutsContract.Presenter {
  private static final String TAG = RecommendCoursesPresenter.class.getSimpleName() + "-";
  private WorkoutsContract.View view;
  private WorkoutLogic profileRepo;
  private ChallengeRecordDao recordDao;
  private CourseWorkoutSummaryDao courseDao;
  private CourseConfigLogic sessionRepo;
  private RecommendLoadTask recommendTask;
  private Map<String, List<String>> recommendations = new HashMap<>();
  /**
   * Makes registration idempotent: repeated init calls add the listener only once, and repeated
   * release calls remove it only if it was added.
   */
  private boolean syncing = false;
  private SyncManager.SyncListener syncListener = new SyncManager.SyncListener() {
    @Override
    public void onSyncDone(boolean success, boolean dataChanged) {
      bbase.log(TAG, "onSyncResult: ");
      // Only a successful sync that actually changed data triggers a refresh, and never once the
      // presenter is released.
      if (success && dataChanged && !isReleased()) {
        CourseDataManager.getInstance().refresh();
      }
    }
  };


  public RecommendCoursesPresenter(WorkoutsContract.View view) {
    this.view = view;
    this.profileRepo = LogicFactory.createWorkoutLogic();
    this.recordDao = DaoFactory.getChallengeRecordDao();
    this.courseDao = DaoFactory.getCourseWorkoutSummaryDao();
    this.sessionRepo = LogicFactory.createCourseConfigLogic();
  }

  @Override
  public void init() {
    registerSync();
  }

  @Override
  public void release() {
    // The presenter is marked released first, so a load callback that arrives during teardown
    // returns early.
    super.release();
    unregisterSync();
    if (recommendTask != null) {
      // The field is cleared after releasing the task, so a second release skips this step.
      recommendTask.release();
      recommendTask = null;
    }
  }

  @Override
  public void loadCourses() {
    recommendTask = new RecommendLoadTask(new AsyncLoadTask.LoadCallback<CourseDataManager.CourseDataSource>() {
      @Override
      public void onLoaded(CourseDataManager.CourseDataSource data) {
        if (isReleased()) {
          return;
        }
        bbase.log(TAG, "onFinish: onRecommendCoursesLoaded");
        view.showCourses(data);
      }
    });
    // Each call replaces the stored task with a new one; only the most recent one is released in
    // release.
    recommendTask.executeOnExecutor(TaskExecutors.BACKGROUND);
  }

  private void registerSync() {
    if (!syncing) {
      syncing = true;
      SyncManager.getInstance().addListener(syncListener);
    }
  }


  private void unregisterSync() {
    if (syncing) {
      syncing = false;
      SyncManager.getInstance().removeListener(syncListener);
    }
  }

  private class RecommendLoadTask extends AsyncLoadTask<String, Void, CourseDataManager.CourseDataSource> {

    public RecommendLoadTask(LoadCallback<CourseDataManager.CourseDataSource> callback) {
      super(callback);
    }

    @Override
    protected CourseDataManager.CourseDataSource doInBackground(String... strings) {
      // Runs on the background executor chosen in loadCourses, building a fresh logic object for
      // this load.
      return LogicFactory.createWorkoutLogic().getDataSource();
    }
  }
}
