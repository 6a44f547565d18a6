/*
 * Loads pages of like and comment messages through the message HTTP DAO, passing each caller's
 * callback straight through.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.impl;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.MessageHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.MsgCommentBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.MsgLikeBean;

public class MessageLogic implements workout.fitness.training.abs.loseweight.refactoring.domain.service.MessageLogic {

    private MessageHttpDao messageApi;

    public MessageLogic() {
        messageApi = HttpDaoFactory.createMessageDao();
    }

    /**
     * Both message lists use a fixed page size of 15, unlike the 10 used for feed comments.
     */
    @Override
    public void loadLikeMessages(int page, ListCallback<MsgLikeBean> callback) {
        messageApi.loadLikeMessages(page, 15, callback);
    }

    @Override
    public void loadCommentMessages(int page, ListCallback<MsgCommentBean> callback) {
        messageApi.loadCommentMessages(page, 15, callback);
    }
}
