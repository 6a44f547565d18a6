/*
 * Loads badge progress and the latest BMI on a worker thread and passes them to a statistics view.
 * loadBadges starts a LoadBadgeTask on the shared thread pool. The task reads the workout
 * statistics and ranks the badges from the badge logic by how far the user still is from each. It
 * then fills a BadgeSummary with the closest badge's texts and bar values plus the badges from the
 * DAO, and reads the latest BMI. init must run before loadBadges or getBmi, because it creates the
 * logic and DAO objects they use, and results reach the view only while the presenter is not
 * released.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.presenter;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.model.SMBMI;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.WorkoutStatisticsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.BadgeDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.BmiDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.BadgeLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.StatisticsLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.WorkoutLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.TaskExecutors;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.ReleasablePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.contract.StatisticsContract;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.MeBadgeCardView;

public class BadgePresenter extends ReleasablePresenter implements StatisticsContract.Presenter {

    private StatisticsContract.View2 view;
    private WorkoutLogic workoutUseCase;
    private StatisticsLogic statisticsUseCase;
    private BadgeLogic badgeUseCase;
    private BadgeDao badgeDao;
    private BmiDao bmiDao;

    /**
     * Values of loadState; init sets it to 0, meaning no load has run yet.
     */
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_FINISH = 2;
    /**
     * Set to LOAD_LOADING only once the task is running in the background and to LOAD_FINISH when
     * its results are delivered, so loadBadges refuses a new task only during that window and
     * accepts one after a finished load.
     */
    private int loadState;

    public BadgePresenter(StatisticsContract.View2 view) {
        this.view = view;
    }

    /**
     * Creates new logic and DAO instances on each call and resets loadState to 0.
     */
    @Override
    public void init() {
        workoutUseCase = LogicFactory.createWorkoutLogic();
        statisticsUseCase = LogicFactory.createStatisticsLogic();
        badgeUseCase = LogicFactory.createBadgeLogic();
        badgeDao = DaoFactory.getBadgeDao();
        bmiDao = DaoFactory.getBmiDao();
        loadState = 0;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void loadBadges() {
        if (loadState != LOAD_LOADING) {
            new LoadBadgeTask().executeOnExecutor(TaskExecutors.THREAD_POOL);
        }
    }

    /**
     * Runs the query on the calling thread; bmiDao stays null until init has run.
     */
    @Override
    public SMBMI getBmi() {
        return bmiDao.queryLatest();
    }

    /**
     * Returns {title, progress text} for one badge and, as a side effect, sets the summary's bar
     * progress and max. Type 0 measures total workout days, type 1 consecutive days, and any other
     * type the total workout count. For example, a type 0 badge with value 30 and 12 total days
     * gives "18 left" and progress 12 of 30. The remaining amount is passed through unclamped, so
     * a target already met yields zero or less.
     */
    private String[] buildBadgeTexts(WorkoutStatisticsBean statistics, Badge badge, MeBadgeCardView.BadgeSummary state) {
        String[] texts = new String[2];
        switch (badge.getType()) {
            case 0:
                texts[0] = String.format(getViewContext().getString(R.string.sm_badge_some_days_left),
                        badge.getbValue() - statistics.getTotalDays());
                texts[1] = String.format(getViewContext().getString(R.string.sm_badge_progress_days),
                        statistics.getTotalDays(), badge.getbValue());
                state.setProgress(statistics.getTotalDays());
                state.setMax(badge.getbValue());
                break;
            case 1:
                texts[0] = String.format(getViewContext().getString(R.string.sm_badge_some_days_left),
                        badge.getbValue() - statistics.getSuccessiveDays());
                texts[1] = String.format(getViewContext().getString(R.string.sm_badge_progress_days),
                        statistics.getSuccessiveDays(), badge.getbValue());
                state.setProgress(statistics.getSuccessiveDays());
                state.setMax(badge.getbValue());
                break;
            default:
                texts[0] = String.format(getViewContext().getString(R.string.sm_badge_some_count_left),
                        badge.getbValue() - statistics.getTotalCount());
                texts[1] = String.format(getViewContext().getString(R.string.sm_badge_progress_count),
                        statistics.getTotalCount(), badge.getbValue());
                state.setProgress(statistics.getTotalCount());
                state.setMax(badge.getbValue());
                break;
        }
        return texts;
    }

    private Context getViewContext() {
        return view.getContext();
    }

    /**
     * Inner class, so it reads the presenter's logic objects and DAOs and writes loadState
     * directly. The fields filled in doInBackground are read in onPostExecute, which AsyncTask
     * runs on the main thread after the background work ends.
     */
    private class LoadBadgeTask extends AsyncTask<String, Integer, Boolean> {

        WorkoutStatisticsBean statistics;
        SMBMI bmi;
        MeBadgeCardView.BadgeSummary state;

        @Override
        protected Boolean doInBackground(String... strings) {
            loadState = LOAD_LOADING;
            state = new MeBadgeCardView.BadgeSummary();
            loadBadgeList();
            loadBmi();
            // The result is always true and onPostExecute does not branch on it.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Marked finished even when the presenter was released, so a later loadBadges can
            // start again.
            loadState = LOAD_FINISH;
            if (!isReleased()) {
                view.showBadgeData(state);
                view.showHealthData(statistics, bmi);
            }
        }

        /**
         * Fills statistics and state for onPostExecute; runs on the worker thread.
         */
        private void loadBadgeList() {
            statistics = statisticsUseCase.getStatistics();
            List<Badge> badgeList = badgeUseCase.getBadges(statistics);
            if (!badgeList.isEmpty()) {

                // differenceArray[i] holds how many days or workouts remain until badge i; a type
                // outside 0 to 2 keeps the array default of 0.
                int[] differenceArray = new int[badgeList.size()];
                for (int i = 0; i < badgeList.size(); i++) {
                    Badge badge = badgeList.get(i);
                    //Type 0 : Workout accumulative days
                    //Type 1 : Workout continuous days
                    //Type 2 : Program workout accumulative times
                    if (badge.getType() == 0) {
                        differenceArray[i] = badge.getbValue() - statistics.getTotalDays();
                    } else if (badge.getType() == 1) {
                        differenceArray[i] = badge.getbValue() - statistics.getSuccessiveDays();
                    } else if (badge.getType() == 2) {
                        differenceArray[i] = badge.getbValue() - statistics.getTotalCount();
                    }
                }

                //Sort badge list
                for (int i = 0; i < badgeList.size() - 1; i++) {
                    for (int j = 0; j < badgeList.size() - 1 - i; j++) {
                        if (differenceArray[j] > differenceArray[j + 1]) {
                            Badge temp = badgeList.get(j);
                            badgeList.set(j, badgeList.get(j+1));
                            badgeList.set(j+1,temp);
                            int temp2 = differenceArray[j];
                            differenceArray[j] = differenceArray[j+1];
                            differenceArray[j+1] = temp2;
                        }
                    }
                }

                // After sorting, index 0 is the badge closest to being earned and drives the title
                // and progress text, while the whole sorted list becomes the next badges.
                Badge temp = badgeList.get(0);
                state.setNextBadges(badgeList);
                String[] texts = buildBadgeTexts(statistics,temp, state);
                state.setTitle(texts[0]);
                state.setProgressText(texts[1]);
            } else {
                // With no badges, the bar gets max 1 and progress 0 and both texts are empty.
                state.setMax(1);
                state.setProgress(0);
                state.setTitle("");
                state.setProgressText("");
            }
            // Runs in both branches, independent of the ranking above.
            ArrayList<Badge> badges = badgeDao.queryByRange(3, 2);
            state.setMyBadges(badges);
        }
        /**
         * Same query as getBmi, but on the worker thread.
         */
        private void loadBmi() {
            bmi = bmiDao.queryLatest();
        }
    }
}
