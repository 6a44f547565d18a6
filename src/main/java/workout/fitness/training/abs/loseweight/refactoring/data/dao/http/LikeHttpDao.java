/*
 * Declares asynchronous HTTP calls for likes on a feed: loading a page of LikeBean entries, liking
 * a feed and unliking it, each by feed id and each reported through its callback.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http;

import workout.fitness.training.abs.loseweight.bean.LikeBean;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.EmptyCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;

public interface LikeHttpDao {

    void loadLikes(long feedsId, int page, int rows, ListCallback<LikeBean> cb);

    void likeFeed(long feedsId, EmptyCallback cb);

    void unlikeFeed(long feedsId, EmptyCallback cb);
}
