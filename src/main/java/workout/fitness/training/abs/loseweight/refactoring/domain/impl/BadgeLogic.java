/*
 * Works out badges from workout statistics for three badge types: 0 for total days, 1 for
 * successive days and 2 for total count. For each type the stat is compared with the thresholds
 * from Badge.getBadgeThresholdValue, either to find the next badge still to earn or the highest
 * one already reached. getNewBadges compares those highest reached values with the largest value
 * stored per type by the badge DAO, then saves and returns a badge for each type that has moved
 * past it.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.impl;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.WorkoutStatisticsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.BadgeDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;

public class BadgeLogic implements workout.fitness.training.abs.loseweight.refactoring.domain.service.BadgeLogic {

    private BadgeDao dao;

    public BadgeLogic() {
        dao = DaoFactory.getBadgeDao();
    }

    /**
     * Returns a badge for the first threshold, in array order, that is strictly greater than
     * value. With thresholds {1, 3, 7} and value 3 it skips 1 and 3 (3 < 3 is false) and returns a
     * badge worth 7. Returns null when value meets or exceeds every threshold.
     */
    private  Badge nextBadge(int type, int value) {
        Badge badge = null;
        int[] thresholds = Badge.getBadgeThresholdValue(type);
        for (int i = 0; i < thresholds.length; i++) {
            if (value < thresholds[i]) {
                badge = new Badge();
                badge.setType(type);
                badge.setbValue(thresholds[i]);
                break;
            }
        }
        return badge ;
    }

    /**
     * Walks the thresholds until the first one above value, keeping the largest seen before it;
     * with {1, 3, 7} and value 5 that is 3. If the first threshold is already above value,
     * thresholdValue stays -1 and null is returned, as it is for any result not above zero.
     */
    public Badge highestBadge(int type, int value) {

        Badge badge = null;
        int thresholdValue = -1;

        int[] thresholds = Badge.getBadgeThresholdValue(type);
        for (int i = 0; i < thresholds.length; i++) {
            if (value < thresholds[i]) {
                break;
            }
            if (thresholds[i] > thresholdValue) {
                thresholdValue = thresholds[i];
            }
        }
        if (thresholdValue > 0) {
            badge = new Badge();
            badge.setType(type);
            badge.setbValue(thresholdValue);
        }
        return badge;
    }

    @Override
    public List<Badge> getBadges(WorkoutStatisticsBean workoutStatistics) {
        // 获取每种badge的下一个
        List<Badge> badges = new ArrayList<>();

        // A type with no threshold left above its stat adds nothing, so the list holds zero to
        // three badges.
        Badge badge = nextBadge(0,
                workoutStatistics.getTotalDays());
        if (badge != null) {
            badges.add(badge);
        }
        badge = nextBadge(1,
                workoutStatistics.getSuccessiveDays());
        if (badge != null) {
            badges.add(badge);
        }
        badge = nextBadge(2,
                workoutStatistics.getTotalCount());
        if (badge != null) {
            badges.add(badge);
        }
        return badges;

    }

    /**
     * 获取每类奖牌最高的等级
     */
    public List<Badge> getThresholdBadges(WorkoutStatisticsBean workoutStatistics) {
        List<Badge> badges = new ArrayList<>();

        // Uses the same pairing of types and stats as getBadges; a type with no threshold reached
        // is left out.
        Badge badge = highestBadge(0,
                workoutStatistics.getTotalDays());
        if (badge != null) {
            badges.add(badge);
        }
        badge = highestBadge(1,
                workoutStatistics.getSuccessiveDays());
        if (badge != null) {
            badges.add(badge);
        }
        badge = highestBadge(2,
                workoutStatistics.getTotalCount());
        if (badge != null) {
            badges.add(badge);
        }
        return badges;
    }

    @Override
    public List<Badge> getNewBadges(WorkoutStatisticsBean workoutStatistics) {
        List<Badge> badges = getThresholdBadges(workoutStatistics);
        List<Badge> newBadges = new ArrayList<>();
        if (badges != null && !badges.isEmpty()) {
            SparseArray<Integer> currentBadgeIcons = getBadgeIcons();
            for (Badge badge : badges) {
                // getBadgeIcons puts 0 for each type in Badge.TYPES with nothing stored, so any
                // reached threshold above 0 counts as new for such a type, while a type already
                // holding an equal or higher stored value is skipped.
                if (currentBadgeIcons.get(badge.getType()) < badge.getbValue()) {
                    Badge newBadge = new Badge(badge.getType(), badge.getbValue());
                    newBadge.fillUserId();
                    // Got, create and update times share one clock reading, and the badge is
                    // flagged both as new and as needing its animation.
                    long now = System.currentTimeMillis();
                    newBadge.setGotTime(now);
                    newBadge.buildId();
                    newBadge.setNewTag(true);
                    newBadge.setNeedShowAnim(true);
                    newBadge.setCreateTime(now);
                    newBadge.setUpdateTime(now);
                    newBadges.add(newBadge);
                }
            }
        }

        // saveAll is called even when the list is empty.
        dao.saveAll(newBadges);
        return newBadges;
    }

    /**
     * Builds a map from badge type to the largest bValue stored for that type; stored badges of
     * type 0 worth 3 and 7 give 0 → 7. -1 marks a type not yet seen, so any stored value replaces
     * it. Afterwards each type in Badge.TYPES that is still missing is set to 0, so callers get a
     * value for every listed type.
     */
    @Override
    public SparseArray<Integer> getBadgeIcons() {
        List<Badge> badges = dao.queryAll();

        SparseArray<Integer> icons = new SparseArray<>();
        if (badges != null) {
            for (Badge badge : badges) {
                int type = badge.getType();
                int value = icons.get(type, -1);
                if (badge.getbValue() > value) {
                    icons.put(type, badge.getbValue());
                }
            }
        }

        for (int type : Badge.TYPES) {
            int value = icons.get(type, -1);
            if (value == -1) {
                icons.put(type, 0);
            }
        }

        return icons;
    }

}
