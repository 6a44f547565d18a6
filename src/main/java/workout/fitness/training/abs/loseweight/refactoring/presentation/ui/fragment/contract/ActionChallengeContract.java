/*
 * Declares the presenter and view pair for an action challenge screen. The presenter receives the
 * challenge parameter, starts and stops a timer, reports elapsed seconds, and holds the sound and
 * music toggles. When the challenge ends it is told whether it was completed, or the error message
 * if not. The view renders the three challenge levels, loading and empty states, the challenge for
 * a given day with a check-in flag, day and completion counts, and plain messages.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.contract;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParam;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParamExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiActionChallenge;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BasePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BaseView;

public interface ActionChallengeContract {
    interface Presenter extends BasePresenter {
        /**
         * Supplies the challenge that the rest of the presenter works on.
         */
        void setChallengeParam(ActionChallengeParam param);
        // 是否已经开始了挑战
        boolean isWorkoutRunning();
        /**
         * The read side of setSoundEnabled, whose second argument separates a one-off change from
         * a saved default.
         */
        boolean isSoundEnabled();
        // 开始挑战
        void startTimer();
        // 结束挑战
        void onChallengeFinished(boolean completed, String errMsg);
        // 重新加载挑战
        void restartWorkout();
        // 更新等级项
        void setSoundEnabled(boolean enabled, boolean saveAsDefault);
        // 获取总天数
        int getElapsedSeconds();
        // 今天是否可以完成任务
        boolean isMusicEnabled();
        // 标记某一天
        void setMusicEnabled(boolean enabled, boolean saveAsDefault);
        /**
         * The counterpart to startTimer.
         */
        void stopTimer();
    }

    /**
     * Implemented by the challenge screen and driven by the presenter.
     */
    interface ChallengeView extends BaseView {
        // 显示等级小项
        void showLevels(HiActionChallenge.ChallengeLevel beginnerLevel, HiActionChallenge.ChallengeLevel intermediateLevel, HiActionChallenge.ChallengeLevel advancedLevel);
        // 加载中
        void showLoading();
        // 显示空白
        void showEmpty();
        // 显示挑战
        void showChallenge(ActionChallengeParamExt challenge, int day, boolean canCheckIn);
        // 显示总天数
        void showDayCount(int dayCount);
        // 显示完成总天数
        void showCompletedCount(int completionCount);
        /**
         * Shows free text, for example the error message passed to onChallengeFinished.
         */
        void showMessage(String message);
    }
}
