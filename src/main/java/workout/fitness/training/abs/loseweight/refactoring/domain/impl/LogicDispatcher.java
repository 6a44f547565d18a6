/*
 * Hands a sync listener to one of four record sync classes, with each method creating a new sync
 * object and calling observe on it.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.impl;

import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.SyncDataTagDao;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync.BadgeSync;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync.ChallengeRecordSync;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync.ExerciseRecordSync;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync.HealthRecordSync;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync.SyncStateManager;

public class LogicDispatcher implements workout.fitness.training.abs.loseweight.refactoring.domain.service.ObserverLogic {
    private static final String TAG = LogicDispatcher.class.getSimpleName();

    private SyncDataTagDao dao;

    public LogicDispatcher() {
        dao = DaoFactory.getSyncDataTagDao();
    }

    /**
     * register goes to HealthRecordSync, unregister to BadgeSync, pause to ChallengeRecordSync and
     * resume to ExerciseRecordSync. A fresh sync object is made on every call, so no sync instance
     * is kept between calls.
     */
    @Override
    public void registerObserver(SyncStateManager.SyncListener listener) {
        new HealthRecordSync().observe(listener);
    }

    @Override
    public void unregisterObserver(SyncStateManager.SyncListener listener) {
        new BadgeSync().observe(listener);
    }

    @Override
    public void pauseObserver(SyncStateManager.SyncListener listener) {
        new ChallengeRecordSync().observe(listener);
    }

    @Override
    public void resumeObserver(SyncStateManager.SyncListener listener) {
        new ExerciseRecordSync().observe(listener);
    }

}
