/*
 * Implements release() by setting a flag that subclasses read through isReleased(); init() is left
 * for each subclass to implement.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.base;

/**
 * Desc: Presenter基类，记录是否已销毁
 */

public abstract class ReleasablePresenter implements BasePresenter {

    private boolean destroyed;

    @Override
    public void release() {
        this.destroyed = true;
    }

    protected boolean isReleased() {
        return destroyed;
    }
}
