package workout.fitness.training.abs.loseweight.refactoring.domain.service;

import workout.fitness.training.abs.loseweight.refactoring.domain.service.impl.BadgeLogicImpl;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.impl.ChallengeLogicImpl;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.impl.CourseConfigLogicImpl;
import workout.fitness.training.abs.loseweight.refactoring.domain.impl.CourseServiceImpl;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.impl.FatBurningLogicImpl;
import workout.fitness.training.abs.loseweight.refactoring.domain.impl.FeedsCommentLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.impl.FeedsLogicImpl;
import workout.fitness.training.abs.loseweight.refactoring.domain.impl.LogicDispatcher;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.impl.MessageLogicImpl;
import workout.fitness.training.abs.loseweight.refactoring.domain.impl.WorkoutStatisticsServiceImpl;

public class LogicFactory {
    public static FeedsLogic createFeedsLogic() {
        return new FeedsLogicImpl();
    }

    public static CommentLogic createCommentLogic() {
        return new FeedsCommentLogic();
    }

    public static MessageLogic createMessageLogic() {
        return new MessageLogicImpl();
    }

    public static FatBurningLogic createFatBurningLogic() {
        return new FatBurningLogicImpl();
    }

    public static WorkoutLogic createWorkoutLogic() {
        return new CourseServiceImpl();
    }

    public static StatisticsLogic createStatisticsLogic() {
        return new WorkoutStatisticsServiceImpl();
    }

    public static ChallengeLogic createChallengeLogic() {
        return new ChallengeLogicImpl();
    }

    public static BadgeLogic createBadgeLogic() {
        return new BadgeLogicImpl();
    }

    public static ObserverLogic createObserverLogic() {
        return new LogicDispatcher();
    }

    public static CourseConfigLogic createCourseConfigLogic() {
        return new CourseConfigLogicImpl();
    }
}
