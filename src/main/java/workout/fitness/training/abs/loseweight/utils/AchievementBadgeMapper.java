/*
 * Converts an SMAchievement into a new Badge by choosing a numeric category from the achievement's
 * type string and stamping it with the current time; returns null when no badge applies.
 */
package workout.fitness.training.abs.loseweight.utils;

import workout.fitness.training.abs.loseweight.model.SMAchievement;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;

@Deprecated
public class AchievementBadgeMapper {

    public static Badge toBadge(SMAchievement achievement) {
        Badge badge = null;
        int achievementValue = achievement.getAchievementValue();
        // A value of zero or less yields null without the type being looked at.
        if (achievementValue > 0) {
            // The four known types map to categories 0 to 3; any other type string leaves badge
            // null.
            switch (achievement.getType()) {
                case "TYPE_DAYS":
                    badge = new Badge(0, achievementValue);
                    break;
                case "TYPE_COMBOS":
                    badge = new Badge(1, achievementValue);
                    break;
                case "TYPE_WORKOUTS":
                    badge = new Badge(2, achievementValue);
                    break;
                case "TYPE_POST":
                    badge = new Badge(3, achievementValue);
                    break;
            }

            if (badge != null) {
                badge.fillUserId();
                // The time is read once, so the got, create and update times all match exactly.
                long now = System.currentTimeMillis();
                badge.setGotTime(now);
                badge.buildId();
                badge.setNewTag(achievement.isNewTag());
                // Badges built here never request the unlock animation, whatever the achievement's
                // new tag says.
                badge.setNeedShowAnim(false);
                badge.setCreateTime(now);
                badge.setUpdateTime(now);
            }
        }
        return badge;
    }

}
