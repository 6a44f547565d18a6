/*
 * Builds a FeedsInfoExt for one feed by chaining two HTTP calls: it first loads the feed through
 * the feeds DAO, then the first page of its likes through the like DAO. It combines both results
 * before telling the caller's callback.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.impl;

import java.util.List;

import workout.fitness.training.abs.loseweight.bean.LikeBean;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.FeedsInfoExt;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.FeedsHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.LikeHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.PostFeedsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;

public class FeedsLogic implements workout.fitness.training.abs.loseweight.refactoring.domain.service.FeedsLogic {

    private FeedsHttpDao feedsApi;
    private LikeHttpDao feedsLikeApi;

    public FeedsLogic() {
        feedsApi = HttpDaoFactory.createFeedsDao();
        feedsLikeApi = HttpDaoFactory.createLikeDao();
    }

    /**
     * The like request starts only after the feed has loaded and asks for page 1 with 7 likes per
     * page. That page's totalCount replaces the feed's like count, and the page's likes go on the
     * result. A failure at either step goes to the caller's onFailure, and callback is used
     * without a null check.
     */
    @Override
    public void loadFeeds(final long feedId, final DataCallback<FeedsInfoExt> callback) {
        feedsApi.loadFeed(feedId, new DataCallback<PostFeedsBean>() {
            @Override
            public void onSuccess(final PostFeedsBean bean) {

                feedsLikeApi.loadLikes(feedId, 1, 7, new ListCallback<LikeBean>() {
                    @Override
                    public void onPageLoaded(List<LikeBean> list, int page, int totalCount) {
                        bean.setLikeCount(totalCount);
                        FeedsInfoExt feedsInfoExt = new FeedsInfoExt();
                        feedsInfoExt.setFeedsBean(bean);
                        feedsInfoExt.setLikeList(list);
                        callback.onSuccess(feedsInfoExt);
                    }

                    @Override
                    public void onFailure(SMException e) {
                        callback.onFailure(e);
                    }
                });


            }

            @Override
            public void onFailure(SMException e) {
                callback.onFailure(e);
            }
        });
    }

}
