/*
 * Forwards the loading, posting and deletion of feed comments to the feeds comment HTTP DAO,
 * passing each caller's callback straight through.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.impl;

import workout.fitness.training.abs.loseweight.bean.FeedsCommentBean;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.EmptyCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.FeedsCommentHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;

public class FeedsCommentLogic implements workout.fitness.training.abs.loseweight.refactoring.domain.service.CommentLogic {

    private FeedsCommentHttpDao commentApi;

    public FeedsCommentLogic() {
        commentApi = HttpDaoFactory.createFeedsCommentDao();
    }

    /**
     * Comments are loaded in pages of 10, and the page number is passed on unchanged.
     */
    @Override
    public void loadComments(long feedsId, int page, ListCallback<FeedsCommentBean> callback) {
        commentApi.loadComments(feedsId, page, 10, callback);
    }

    /**
     * feedsId, commentId and content go to postComment unchanged, and the DAO delivers its Long
     * result to the caller's callback.
     */
    @Override
    public void addComment(long feedsId, long commentId, String content, DataCallback<Long> callback) {
        commentApi.postComment(feedsId, commentId, content, callback);
    }

    @Override
    public void deleteComment(long commentId, EmptyCallback callback) {
        commentApi.deleteComment(commentId, callback);
    }

}
