/*
 * Declares asynchronous HTTP calls for feed comments: loading a page of comments for a feed,
 * posting a comment (which also takes a commentId) with a Long result, and deleting a comment by
 * id. Results arrive through the callbacks.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http;

import workout.fitness.training.abs.loseweight.bean.FeedsCommentBean;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.EmptyCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;

public interface FeedsCommentHttpDao {

    void loadComments(long feedsId, int page, int rows, ListCallback<FeedsCommentBean> cb);

    void postComment(long feedsId, long commentId, String content, DataCallback<Long> cb);

    void deleteComment(long commentId, EmptyCallback cb);
}
