/*
 * A base presenter that maps init to onCreate and release to onDestroy. The destroyed flag is
 * reset by init and set only in the base onDestroy, so a subclass that overrides onDestroy must
 * call super for isDestroyed to report true.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.base;

/**
 * Desc: Presenter基类：init 时调用 onCreate，release 时调用 onDestroy，记录是否已销毁
 */
public abstract class AbstractPresenter implements BasePresenter {

    private boolean destroyed;

    @Override
    public void init() {
        destroyed = false;
        onCreate();
    }

    @Override
    public void release() {
        onDestroy();
    }

    public void onCreate() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    protected boolean isDestroyed() {
        return destroyed;
    }
}
