/*
 * Pairs a feed post with its like entries so both travel together as one Serializable object.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean;

import java.io.Serializable;
import java.util.List;
import workout.fitness.training.abs.loseweight.bean.LikeBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.PostFeedsBean;

/**
 * 动态详情：动态及最近点赞的用户
 */
public class FeedsInfoExt implements Serializable {
    private PostFeedsBean feedsBean;

    /**
     * Stays null until set; it is not an empty list.
     */
    private List<LikeBean> likeList;

    public PostFeedsBean getFeedsBean() {
        return feedsBean;
    }

    public void setFeedsBean(PostFeedsBean feedsBean) {
        this.feedsBean = feedsBean;
    }

    public List<LikeBean> getLikeList() {
        return likeList;
    }

    public void setLikeList(List<LikeBean> likeList) {
        this.likeList = likeList;
    }

}
