/*
 * The detail screen for one feed post: a header view with the post and its likers, a paged comment
 * list below it, and an editor for new comments or replies. onCreate takes the post from the
 * key_feeds_bean extra or, failing that, its id from key_post_id. With only an id, loadFeed
 * fetches the post before loadDetail loads the likers and the first comment page. Comment pages
 * advance through nextPage. A posted comment is inserted locally at the top instead of reloading
 * the list. When started with key_start_for_result, finish returns the post bean with result code
 * 101.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bean.FeedsCommentBean;
import workout.fitness.training.abs.loseweight.bean.LikeBean;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.IndexedCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.SMLoginUserInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.PostFeedsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.CommentLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.CommentAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.CommentEditView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.FeedsDetailHeaderView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.PullRefreshRecyclerView;

/**
 * 动态详情：动态内容、点赞的人、评论列表，可发表或回复评论
 * 打开方式：key_feeds_bean（动态）或 key_post_id（动态 id）；key_start_for_result 时返回更新后的动态
 */
public class FeedsDetailActivity extends SMBaseActivity implements View.OnClickListener {
    /**
     * Non-zero once onCreate gets past its check; 0 means no usable id and the screen closes.
     */
    private long postId;
    private PostFeedsBean feedsBean;
    private FeedsDetailHeaderView headerView;
    private PullRefreshRecyclerView commentListView;
    private CommentAdapter commentAdapter;
    private CommentEditView commentEditView;
    private View addCommentView;
    /**
     * The comment being replied to, or null for a top-level comment; cleared only after a
     * successful post.
     */
    private FeedsCommentBean replyComment;
    private CommentLogic commentLogic;
    /**
     * Zero-based page index that the next loadComments call requests; it advances only when a page
     * returns items.
     */
    private int nextPage;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feeds_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleView().setTitle(R.string.feeds_detail_title);

        feedsBean = (PostFeedsBean) getIntent().getSerializableExtra("key_feeds_bean");
        // A bean extra takes priority, and its id overrides any key_post_id extra.
        postId = feedsBean != null ? feedsBean.getPostId() : getIntent().getLongExtra("key_post_id", 0);
        if (postId == 0) {
            showToast(R.string.common_loading_failed_check_network_try_later);
            finish();
            return;
        }
        commentLogic = LogicFactory.createCommentLogic();

        headerView = new FeedsDetailHeaderView(this);
        // Header actions that need a login send the user to the login screen for a result.
        headerView.setRequestLoginListener(new Callbacks.VoidCallback() {
            @Override
            public void onDone() {
                PageNavigator.getInstance().startLoginForResult(FeedsDetailActivity.this);
            }
        });

        commentAdapter = new CommentAdapter(this, new ArrayList<FeedsCommentBean>());
        commentAdapter.setClickCallback(new IndexedCallback<FeedsCommentBean>() {
            @Override
            public void onIndexedResult(FeedsCommentBean comment, int index) {
                showCommentEditor(comment);
            }
        });
        commentListView = (PullRefreshRecyclerView) findViewById(R.id.rv_feeds_detail_comments);
        commentListView.setLayoutManager(new LinearLayoutManager(this));
        commentListView.setHeaderViewBeforeLoading(headerView);
        commentListView.setAdapter(commentAdapter);
        // Reaching the end of the list requests the page held in nextPage.
        commentListView.setLoadPageDataListener(new PullRefreshRecyclerView.LoadPageDataListener() {
            @Override
            public void onLoadNextPage() {
                loadComments();
            }
        });

        commentEditView = (CommentEditView) findViewById(R.id.view_feeds_detail_comment_edit);
        commentEditView.setVisibility(View.GONE);
        commentEditView.setCommentEditViewInnerListener(new CommentEditView.CommentEditViewInnerListener() {
            @Override
            public void onEmptyAreaClick(String inputContent) {
                commentEditView.hideComment();
            }

            @Override
            public void onPostComment(String inputContent) {
                postComment(inputContent);
            }
        });
        addCommentView = findViewById(R.id.tv_feeds_detail_add_comment);
        addCommentView.setOnClickListener(this);

        // With a bean, the header shows it at once; otherwise the header is filled after loadFeed
        // succeeds.
        if (feedsBean != null) {
            headerView.setFeedsInfo(feedsBean);
            loadDetail();
        } else {
            loadFeed();
        }
    }

    // 只有 id 时先取动态内容
    private void loadFeed() {
        showLoadingDialog(true);
        HttpDaoFactory.createFeedsDao().loadFeed(postId, new DataCallback<PostFeedsBean>() {
            @Override
            public void onSuccess(PostFeedsBean result) {
                // Each callback checks isFinishing so that a late response does not touch the
                // views of a closing screen.
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                feedsBean = result;
                headerView.setFeedsInfo(feedsBean);
                loadDetail();
            }

            @Override
            public void onFailure(SMException error) {
                if (!isFinishing()) {
                    hideLoading();
                    showToast(R.string.common_loading_failed_check_network_try_later);
                    // Without the post there is nothing to show, so the screen closes.
                    finish();
                }
            }
        });
    }

    private void loadDetail() {
        // Reset so that the first comment request asks for page 0.
        nextPage = 0;
        loadComments();
        // Only the first 20 likers are fetched (offset 0, limit 20); a failure is ignored and the
        // header gets no like list.
        HttpDaoFactory.createLikeDao().loadLikes(postId, 0, 20, new ListCallback<LikeBean>() {
            @Override
            public void onPageLoaded(List<LikeBean> result, int limit, int offset) {
                if (!isFinishing()) {
                    headerView.setLikeList(result);
                }
            }

            @Override
            public void onFailure(SMException exception) {
            }
        });
    }

    private void loadComments() {
        // Captured in a final local so the callback advances from the page it actually requested.
        final int page = nextPage;
        commentLogic.loadComments(postId, page, new ListCallback<FeedsCommentBean>() {
            @Override
            public void onPageLoaded(List<FeedsCommentBean> result, int limit, int offset) {
                if (isFinishing()) {
                    return;
                }
                commentListView.finishLoading();
                if (result != null && !result.isEmpty()) {
                    // Pages are appended, so page n+1 lands below page n.
                    commentAdapter.getComments().addAll(result);
                    commentAdapter.notifyDataSetChanged();
                    nextPage = page + 1;
                }
                // A short page marks the end, for example 7 items with a limit of 20; a null or
                // empty result does too, and nextPage then stays where it was.
                if (result == null || result.size() < limit) {
                    commentListView.showDataEnd();
                }
            }

            @Override
            public void onFailure(SMException exception) {
                if (!isFinishing()) {
                    // On failure nextPage is unchanged, so the next load request retries the same
                    // page.
                    commentListView.finishLoading();
                }
            }
        });
    }

    private void showCommentEditor(FeedsCommentBean comment) {
        // When not logged in, the login screen opens instead of the editor and replyComment is
        // left as it was.
        if (!UserManager.getInstance().isLoggedIn()) {
            PageNavigator.getInstance().startLoginForResult(this);
            return;
        }
        // null when opened from the add-comment view, which makes the post top-level.
        replyComment = comment;
        commentEditView.showComment(comment);
    }

    private void postComment(final String content) {
        // Ignores empty text, and the case where the post bean never loaded.
        if (TextUtils.isEmpty(content) || feedsBean == null) {
            return;
        }
        showLoadingDialog(false);
        // 0 is passed when the comment replies to no one.
        long replyUserId = replyComment != null ? replyComment.getUserId() : 0;
        commentLogic.addComment(replyUserId, postId, content, new DataCallback<Long>() {
            @Override
            public void onSuccess(Long commentId) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                // The new comment is built locally from the returned id and the logged-in user's
                // data rather than fetched again, so it appears without reloading the list.
                FeedsCommentBean comment = new FeedsCommentBean();
                comment.setCommentId(commentId);
                comment.setPostId(postId);
                comment.setUserId(UserManager.getInstance().getUserId());
                SMLoginUserInfo loginUserInfo = UserManager.getInstance().getLoginUserInfo();
                if (loginUserInfo != null && loginUserInfo.getUserInfo() != null) {
                    comment.setName(loginUserInfo.getUserInfo().getName());
                    comment.setUserPictureUrl(loginUserInfo.getUserInfo().getPictureUrl());
                }
                comment.setText(content);
                if (replyComment != null) {
                    comment.setReplyUserName(replyComment.getName());
                }
                // Inserted at index 0, so it shows first even though server pages are appended
                // below.
                commentAdapter.getComments().add(0, comment);
                commentAdapter.onItemInserted(0);
                // The header shows feedsBean's stored comment count plus one; feedsBean itself is
                // not changed here.
                headerView.setCommentsCount(feedsBean.getCommentCount() + 1);
                commentEditView.setInputText("");
                commentEditView.hideComment();
                // On failure it stays set, so a retry still replies to the same comment.
                replyComment = null;
            }

            @Override
            public void onFailure(SMException error) {
                if (!isFinishing()) {
                    hideLoading();
                    showToast(R.string.common_loading_failed_check_network_try_later);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == addCommentView) {
            showCommentEditor(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open editor; only the next back leaves the screen.
        if (commentEditView != null && commentEditView.getVisibility() == View.VISIBLE) {
            commentEditView.hideComment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Sets a result only when the caller asked for one and a post is loaded; the early exits
        // also call finish, where feedsBean may be null and no result is set.
        if (feedsBean != null && getIntent().getBooleanExtra("key_start_for_result", false)) {
            Intent data = new Intent();
            data.putExtra("key_feeds_bean", feedsBean);
            setResult(101, data);
        }
        super.finish();
    }
}
