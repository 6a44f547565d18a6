/*
 * Declares four operations on a SyncStateManager.SyncListener, register, unregister, pause and
 * resume, each taking the listener it applies to.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.service;

import workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync.SyncStateManager;

/**
 * 业务层观察者接口
 */
public interface ObserverLogic {

    void registerObserver(SyncStateManager.SyncListener listener);

    void unregisterObserver(SyncStateManager.SyncListener listener);

    void pauseObserver(SyncStateManager.SyncListener listener);

    void resumeObserver(SyncStateManager.SyncListener listener);
}
