/*
 * Starts a sync for one record type and reports to a listener.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync;

public interface SyncObservable<V> {

    void observe(SyncStateManager.SyncListener listener);
}
