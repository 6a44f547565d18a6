/*
 * Declares asynchronous HTTP calls for feeds: loading a page of PostFeedsBean for a followingId,
 * loading one feed, deleting one feed, and posting a new feed from a NewPostFeedsParam with a Long
 * result. Each call reports through its callback.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.EmptyCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.NewPostFeedsParam;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.PostFeedsBean;

public interface FeedsHttpDao {

    void loadFeeds(long followingId, int page, int rows, ListCallback<PostFeedsBean> cb);

    void loadFeed(long feedsId, DataCallback<PostFeedsBean> cb);

    void deleteFeed(long feedsId, EmptyCallback cb);

    void postFeed(NewPostFeedsParam feedParam, DataCallback<Long> cb);
}
