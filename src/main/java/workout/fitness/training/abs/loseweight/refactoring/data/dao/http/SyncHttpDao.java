/*
 * Declares push and pull calls for four kinds of data: SMBMI entries, badges, exercise records and
 * challenge records. Each push sends a local list together with a sync time and returns a
 * SyncPushResultBean. Each pull takes only the sync time and returns a SyncPullListResultBean of
 * that same type, so pushes and pulls pair up kind by kind.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http;

import java.util.List;

import workout.fitness.training.abs.loseweight.model.SMBMI;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SyncPullListResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SyncPushResultBean;

public interface SyncHttpDao {

    void pushBmis(long syncTime, List<SMBMI> bmis, DataCallback<SyncPushResultBean> cb);

    void pullBmis(long syncTime, DataCallback<SyncPullListResultBean<SMBMI>> cb);

    /**
     * The list parameter, though named bmis, holds Badge objects.
     */
    void pushBadges(long syncTime, List<Badge> bmis, DataCallback<SyncPushResultBean> cb);

    void pullBadges(long syncTime, DataCallback<SyncPullListResultBean<Badge>> cb);

    void pushExerciseRecords(long syncTime, List<ExerciseRecord> records, DataCallback<SyncPushResultBean> cb);

    void pullExerciseRecords(long syncTime, DataCallback<SyncPullListResultBean<ExerciseRecord>> cb);

    void pushChallengeRecords(long syncTime, List<ChallengeRecord> records, DataCallback<SyncPushResultBean> cb);

    void pullChallengeRecords(long syncTime, DataCallback<SyncPullListResultBean<ChallengeRecord>> cb);
}
