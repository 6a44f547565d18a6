/*
 * Declares asynchronous HTTP calls for the message inbox: one call fetches the unread counts as an
 * UnreadMessageCountBean. Three paged calls, taking page and rows, load like messages, comment
 * messages and follower messages, each as a list of its own bean type.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.FollowerBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.MsgCommentBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.MsgLikeBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.UnreadMessageCountBean;

public interface MessageHttpDao {

    void loadUnreadCount(DataCallback<UnreadMessageCountBean> cb);

    void loadLikeMessages(int page, int rows, ListCallback<MsgLikeBean> cb);

    void loadCommentMessages(int page, int rows, ListCallback<MsgCommentBean> cb);

    void loadFollowerMessages(int page, int rows, ListCallback<FollowerBean> cb);
}
