/*
 * Builds a comment panel that can be dismissed by a left-edge swipe, wrapped around a
 * RecyclerView, and switches between a loading spinner, an empty message and the list.
 * showComments joins two comment sections into one adapter list and reports their sizes to the
 * Listener. A post takes this path: onReply records the parent, setPendingComment stores the
 * comment, then onPostSuccess or onPostFailure tells the Listener and reportCommentResult clears
 * the reply state. Those fields are shared across the calls, so onReply and setPendingComment must
 * run before the post result arrives.
 */
package com.daltedex.veeu.comments;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.veeu.base.widget.SwipeBackLayout;
import com.daltedex.veeu.base.widget.SwipeBackLayout.SwipeListener;
import com.daltedex.veeu.comments.adapter.CommentAdapter;
import com.daltedex.veeu.comments.decoration.builder.DecorationBuilder;
import com.daltedex.veeu.comments.callback.PositionClickListener;
import com.daltedex.veeu.comments.callback.TitleProvider;
import com.daltedex.veeu.comments.model.item.Comment;
import com.daltedex.veeu.comments.model.item.CommentSections;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.DialogUtils;
import com.daltedex.veeu.util.DisplayUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.RotationAnimations;

import java.util.ArrayList;
import java.util.List;

public class CommentsView extends AbsCommentsView implements View.OnClickListener,
        SwipeListener, CommentAdapter.CommentActionListener, CommentAdapter.ItemClickListener {
    private static final String TAG = "CommentsView";
    /**
     * View-mode codes accepted by setState; any other value leaves every visibility unchanged.
     */
    private static final int EMPTY = 1;
    private static final int CONTENT = 2;
    private static final int LOADING = 3;

    private RecyclerView recyclerView;
    private CommentAdapter adapter;
    private Activity activity;
    private Listener listener;
    private LinearLayoutManager layoutManager;
    private RelativeLayout rootLayout;
    private View loadingView;
    private View emptyView;
    private int state;
    private List<Comment> comments;
    /**
     * Filled by onReply; a non-empty parentId makes postComment insert the pending comment as a
     * child rather than as a group.
     */
    private String parentId;
    private int parentPosition;
    /**
     * Insert index for a top-level comment, set by setPendingComment and reset to 0 after each
     * post result.
     */
    private int commentGroupPosition;
    private Comment pendingComment;
    /**
     * Sizes of the getComments and getTopComments sections from the last showComments call.
     */
    private int pinnedCount = 0;
    private int normalCount = 0;

    public interface Listener {
        void onReplyRequested(int itemPosition, String commentId, String nickName,
                              String userToken, String replyToken);

        void onPostResult(int parentPosition, String parentId, boolean result);

        void onStatusChanged(boolean isLike, String commentId);

        void onCountsChanged(int pinnedCount, int normalCount);
    }

    private SwipeBackLayout swipeBackLayout;
    private ImageView backgroundView;

    /**
     * The given list is handed to the adapter as is, and the view starts in the LOADING state.
     */
    public CommentsView(Activity activity, ArrayList<Comment> list, Listener listener) {
        super(activity);
        this.activity = activity;
        this.comments = list;
        this.listener = listener;
        state = 0;
        initViews();
    }

    @Override
    public void onSwipeProgress(float dragOffset, float progress) {
        // Fades the backdrop as the swipe advances, e.g. progress 0.25 gives alpha 0.75 and a full
        // swipe gives 0.
        backgroundView.setAlpha(1 - progress);
    }

    private void initViews() {

        // Nesting is root RelativeLayout, then SwipeBackLayout, then the inflated view_comments
        // layout.
        rootLayout = new RelativeLayout(getContext());
        swipeBackLayout = new SwipeBackLayout(getContext());
        swipeBackLayout.setOnSwipeBackListener(this);
        swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        backgroundView = new ImageView(getContext());
        backgroundView.setBackgroundColor(getResources().getColor(R.color.black_transparency_200));
        ViewGroup.LayoutParams backgroundParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(swipeBackLayout);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_comments, null);
        swipeBackLayout.addView(view);
        addView(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        recyclerView = view.findViewById(R.id.rv_comments);
        // Looked up on this view, which works only because addView has already attached the
        // inflated layout as a descendant.
        loadingView = findViewById(R.id.iv_comment_loading);
        emptyView = findViewById(R.id.tv_no_comments);
        initScrollListener();
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(getDecoration());
        // This view serves as both the action listener and the item click listener, so replies and
        // likes come back through onReply and onLike.
        adapter = new CommentAdapter(comments, activity, this, this);
        recyclerView.setAdapter(adapter);
        disableItemAnimations(recyclerView);
        setState(LOADING);
    }

    /**
     * Zero durations make adapter inserts and refreshes appear at once; the cast relies on the
     * RecyclerView's animator being a SimpleItemAnimator.
     */
    private void disableItemAnimations(RecyclerView list) {
        list.getItemAnimator().setAddDuration(0);
        list.getItemAnimator().setChangeDuration(0);
        list.getItemAnimator().setMoveDuration(0);
        list.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator)list.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Exactly one of list, spinner or empty text is visible afterwards, and the spinner animation
     * runs only in LOADING.
     */
    private void setState(int state) {
        switch (state) {
            case EMPTY:
                recyclerView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                RotationAnimations.stopSpin(loadingView);
                emptyView.setVisibility(VISIBLE);
                break;

            case CONTENT:
                recyclerView.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                RotationAnimations.stopSpin(loadingView);
                emptyView.setVisibility(GONE);
                break;

            case LOADING:
                recyclerView.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
                RotationAnimations.startSpin(loadingView);
                emptyView.setVisibility(GONE);
                break;

            default:
                break;
        }
    }

    public RecyclerView getmCommentsView() {
        return recyclerView;
    }

    public CommentAdapter getCommentsAdapter() {
        return adapter;
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled, and it closes the whole host activity.
        int i = view.getId();
        if (i == R.id.img_activity_back)
            activity.finish();
    }

    private RecyclerView.ItemDecoration getDecoration() {
        return DecorationBuilder
                .create(new TitleProvider() {
                    @Override
                    public String getTitleAt(int index) {
                        // Uses each item's comment id as its header title; an index of -1, or one
                        // equal to the item count, yields null.
                        if (adapter.getItemCount() > index && index > -1) {
                            return adapter.getCommentId(index);
                        } else {
                            return null;
                        }
                    }
                })
                .setColor(Color.WHITE)
                .setHeight(DisplayUtils.dpToPx(36.0F))
                .setTextColor(Color.BLACK)
                .setTextSize(DisplayUtils.spToPx(14.0F))
                .setPadding(DisplayUtils.dpToPx(16.0F))
                .setClickListener(new PositionClickListener() {
                    @Override
                    public void onClick(int position, int id) {
                    }
                })
                .build();
    }

    @Override
    public void showComments(CommentSections section) {
        Logger.debug(TAG, "onCommentListSuccess size = [%s]", section);
        setState(CONTENT);
        // With 2 pinned and 5 top comments the Listener gets (2, 5) and the list holds 7 items,
        // the pinned ones at indices 0 and 1.
        pinnedCount = section.getComments().size();
        normalCount = section.getTopComments().size();
        if (listener != null) {
            listener.onCountsChanged(pinnedCount, normalCount);
        }
        List<Comment> comments = new ArrayList<>();
        comments.addAll(section.getComments());
        comments.addAll(section.getTopComments());
        if (adapter != null) {
            // Replaces the items from index 0, then repaints everything with a full data-set
            // refresh.
            adapter.setItems(0, comments);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmpty() {
        Logger.debug(TAG, "onCommentListFailure");
        setState(EMPTY);
    }

    @Override
    public void showListEnd() {
        Logger.debug(TAG, "onCommentListEnd");
        // Reaching the end of the list also shows the empty message.
        setState(EMPTY);
    }

    @Override
    public void onPostSuccess(String commentId) {
        Logger.debug(TAG, "onPostSuccess");
        DialogUtils.showToast(activity, activity.getResources().getString(R.string.post_comment_success));
        // Uses the comment stored by setPendingComment and the server id. The Listener call below
        // must come before reportCommentResult, which clears parentPosition and parentId.
        postComment(pendingComment, commentId);
        if (listener != null) {
            listener.onPostResult(parentPosition, parentId, true);
        }
        // The comment id is passed as null, so the tracked event carries only the result.
        reportCommentResult(null, true);
    }

    @Override
    public void onPostFailure() {
        Logger.debug(TAG, "onPostFailure");
        DialogUtils.showToast(activity, activity.getResources().getString(R.string.post_comment_failed));
        if (listener != null) {
            listener.onPostResult(parentPosition, parentId, false);
        }
        reportCommentResult(null, false);
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void postComment(Comment pendingComment, String commentId) {
        if (adapter == null) {
            Logger.error("postComment", "CommentsView.postComment()  adapter is null");
            return;
        }
        // Gives the local item the server id before it is shown.
        if (pendingComment.getItem() != null) {
            pendingComment.getItem().setId(commentId);
        }
        // The choice rests only on parentId, so a reply is placed only if onReply ran since the
        // last reset.
        if (hasParentId()) {
            // a reply goes under its parent item
            adapter.addChild(parentPosition, pendingComment);
        } else {
            adapter.addGroup(commentGroupPosition, pendingComment);
        }
    }


    /**
     * Must be called before the post result; position is used only when the comment is top-level.
     */
    public void setPendingComment(int position, Comment comment) {
        commentGroupPosition = position;
        pendingComment = comment;
    }

    private boolean hasParentId() {
        return !TextUtils.isEmpty(parentId);
    }

    @Override
    public void onReply(String userName, int parentPosition, String parentId, String userToken, String replyToken) {
        if (listener != null) {
            listener.onReplyRequested(parentPosition, parentId, userName, userToken, replyToken);
        }
        // Stored after the Listener call, so the parent stays recorded until the post result
        // resets it.
        this.parentId = parentId;
        this.parentPosition = parentPosition;
    }

    @Override
    public void onLike(boolean isLike, String commentId) {
        if (listener != null) {
            listener.onStatusChanged(isLike, commentId);
        }
    }

    /**
     * Sends a post-result event stamped with the current time in milliseconds.
     */
    public void reportCommentResult(String commentId, boolean result) {
        EventLog.CommentData comment = new EventLog.CommentData();
        comment.comment_id = commentId;
        comment.post_comment_result = result ? "success" : "failure";
        // On success a view that was showing the empty message switches to the list so the new
        // comment is visible.
        if (result) {
            setState(CONTENT);
        }
        resetPendingState();
        EventTracker.getInstance().reportPostCommentResult(comment, System.currentTimeMillis());
    }

    /**
     * Once reset, the next post is a top-level comment inserted at index 0 unless
     * setPendingComment gives another position.
     */
    private void resetPendingState() {
        parentId = null;
        parentPosition = -1;
        commentGroupPosition = 0;
    }
}
