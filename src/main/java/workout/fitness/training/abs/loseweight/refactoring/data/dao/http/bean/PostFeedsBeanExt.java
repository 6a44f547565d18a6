/*
 * Adds to a post the "comment_list" array from the server, which Gson maps into FeedsCommentBean
 * items. All other fields and the like and follow behaviour come from PostFeedsBean.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;
import workout.fitness.training.abs.loseweight.bean.FeedsCommentBean;

/**
 * 带最新评论的动态
 */
public class PostFeedsBeanExt extends PostFeedsBean implements Serializable {
    /**
     * Stays null when the reply has no "comment_list" key.
     */
    @SerializedName("comment_list")
    @Expose
    private List<FeedsCommentBean> commentList;

    public List<FeedsCommentBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<FeedsCommentBean> commentList) {
        this.commentList = commentList;
    }

}
