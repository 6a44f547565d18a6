/*
 * Maps each domain interface to its implementation, so callers depend only on the interfaces in
 * this package. Every method constructs a new instance per call; nothing is cached or shared, so
 * any state an implementation keeps belongs to that one instance.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.service;

import workout.fitness.training.abs.loseweight.refactoring.domain.impl.CourseServiceImpl;
import workout.fitness.training.abs.loseweight.refactoring.domain.impl.FeedsCommentLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.impl.LogicDispatcher;
import workout.fitness.training.abs.loseweight.refactoring.domain.impl.WorkoutStatisticsServiceImpl;

public class LogicFactory {
    public static FeedsLogic createFeedsLogic() {
        // Fully qualified because the implementation shares its simple name with the FeedsLogic
        // interface in this package; the same holds for MessageLogic, FatBurningLogic,
        // ChallengeLogic, BadgeLogic and CourseConfigLogic below.
        return new workout.fitness.training.abs.loseweight.refactoring.domain.impl.FeedsLogic();
    }

    public static CommentLogic createCommentLogic() {
        return new FeedsCommentLogic();
    }

    public static MessageLogic createMessageLogic() {
        return new workout.fitness.training.abs.loseweight.refactoring.domain.impl.MessageLogic();
    }

    public static FatBurningLogic createFatBurningLogic() {
        return new workout.fitness.training.abs.loseweight.refactoring.domain.impl.FatBurningLogic();
    }

    public static WorkoutLogic createWorkoutLogic() {
        return new CourseServiceImpl();
    }

    public static StatisticsLogic createStatisticsLogic() {
        return new WorkoutStatisticsServiceImpl();
    }

    public static ChallengeLogic createChallengeLogic() {
        return new workout.fitness.training.abs.loseweight.refactoring.domain.impl.ChallengeLogic();
    }

    public static BadgeLogic createBadgeLogic() {
        return new workout.fitness.training.abs.loseweight.refactoring.domain.impl.BadgeLogic();
    }

    public static ObserverLogic createObserverLogic() {
        return new LogicDispatcher();
    }

    public static CourseConfigLogic createCourseConfigLogic() {
        return new workout.fitness.training.abs.loseweight.refactoring.domain.impl.CourseConfigLogic();
    }
}
