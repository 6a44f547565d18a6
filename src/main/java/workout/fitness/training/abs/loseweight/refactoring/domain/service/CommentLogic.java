/*
 * Declares feed comment operations: loading comments from an offset for paging, adding a user's
 * comment whose callback yields a Long, and deleting by comment id, each answering through a
 * callback.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.service;

import workout.fitness.training.abs.loseweight.bean.FeedsCommentBean;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.EmptyCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;

public interface CommentLogic {
    void loadComments(long feedId, int offset, ListCallback<FeedsCommentBean> callback);

    void addComment(long userId, long feedId, String content, DataCallback<Long> callback);

    void deleteComment(long commentId, EmptyCallback callback);
}
