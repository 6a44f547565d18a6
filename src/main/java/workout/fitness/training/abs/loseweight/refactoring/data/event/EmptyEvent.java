package workout.fitness.training.abs.loseweight.refactoring.data.event;

/**
 * 空事件，不携带参数
 */
public class EmptyEvent {
}
