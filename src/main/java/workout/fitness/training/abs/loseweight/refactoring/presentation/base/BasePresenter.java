/*
 * Declares the two-step lifecycle for presenters: init() to start, then release() to stop.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.base;

public interface BasePresenter {

    void init();
    void release();


}
