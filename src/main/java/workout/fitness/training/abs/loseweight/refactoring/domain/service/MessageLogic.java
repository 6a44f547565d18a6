/*
 * Declares loading of like messages and comment messages, each paged by a skip count and delivered
 * as a list through a ListCallback.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.service;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.MsgCommentBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.MsgLikeBean;

/**
 * 消息业务接口
 */
public interface MessageLogic {
    void loadLikeMessages(int skip, ListCallback<MsgLikeBean> callback);

    void loadCommentMessages(int skip, ListCallback<MsgCommentBean> callback);
}
