/*
 * Declares asynchronous HTTP calls for the follow graph: paged lists of a user's followers and of
 * followings, plus follow and unfollow by user id. Each call reports success, failure or the
 * loaded list through the given callback.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.EmptyCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.FollowerBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.FollowingUserBean;

public interface FollowHttpDao {


    void loadFollowers(long userId, int page, int rows, ListCallback<FollowerBean> cb);

    void followUser(long followerId, EmptyCallback cb);

    void loadFollowings(long followingId, int page, int rows, ListCallback<FollowingUserBean> cb);

    void unfollowUser(long followingId, EmptyCallback cb);
}
