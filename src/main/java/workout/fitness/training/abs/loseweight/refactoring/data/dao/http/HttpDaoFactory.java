/*
 * Creates each HTTP DAO as a new implementation object on every call, with no caching, so callers
 * that need shared state must keep their own instance. Each method returns an interface type and
 * hides the concrete class.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http;

import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.impl.CourseConfigHttpDaoImpl;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.impl.FeedsCommentHttpDaoImpl;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.impl.FeedsHttpDaoImpl;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.impl.FollowHttpDaoImpl;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.impl.LikeHttpDaoImpl;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.impl.MessageApiImpl;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.impl.StatisticsApiImpl;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.impl.SyncApiImpl;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.impl.UserHttpDaoImpl;

public class HttpDaoFactory {

    public static FeedsHttpDao createFeedsDao() {
        return new FeedsHttpDaoImpl();
    }

    public static FeedsCommentHttpDao createFeedsCommentDao() {
        return new FeedsCommentHttpDaoImpl();
    }

    public static LikeHttpDao createLikeDao() {
        return new LikeHttpDaoImpl();
    }

    public static MessageHttpDao createMessageDao() {
        // The message DAO is backed by MessageApiImpl.
        return new MessageApiImpl();
    }

    public static UserHttpDao createUserDao() {
        return new UserHttpDaoImpl();
    }

    public static FollowHttpDao createFollowDao() {
        return new FollowHttpDaoImpl();
    }

    public static SyncHttpDao createSyncDao() {
        // The sync DAO is backed by SyncApiImpl.
        return new SyncApiImpl();
    }

    public static ProductConfigHttpDao createProductConfigDao() {
        // The product-config DAO is backed by CourseConfigHttpDaoImpl.
        return new CourseConfigHttpDaoImpl();
    }

    public static OperationHttpDao createOperationDao() {
        // The operation DAO is backed by StatisticsApiImpl.
        return new StatisticsApiImpl();
    }

}
