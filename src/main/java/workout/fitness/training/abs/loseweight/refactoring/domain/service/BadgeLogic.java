package workout.fitness.training.abs.loseweight.refactoring.domain.service;

import android.util.SparseArray;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.WorkoutStatisticsBean;

/**
 * 徽章业务接口
 */
public interface BadgeLogic {
    /**
     * 根据统计数据获取徽章
     * @param statistics 锻炼统计数据
     * @return 徽章列表
     */
    List<Badge> getBadges(WorkoutStatisticsBean statistics);

    /**
     * 根据统计数据获取新获得的徽章
     * @param statistics 锻炼统计数据
     * @return 新徽章列表
     */
    List<Badge> getNewBadges(WorkoutStatisticsBean statistics);

    /**
     * 获取徽章图标
     */
    SparseArray<Integer> getBadgeIcons();
}
