/*
 * Shows a comment panel for one video document: an input box, a post button and a RecyclerView fed
 * from a shared list of comment groups. The constructor builds the views and then asks the
 * presenter to load comments for docId; the presenter's callbacks swap the first list entry, a
 * placeholder, for real comments or a "no comment" marker. Posting checks login first, then sends
 * JSON through the presenter and at once inserts a local copy at the top. Downward drags at the
 * top of the list are reported to a DragListener, and host lifecycle calls gate whether the first
 * item's video plays while scrolling.
 */
package com.daltedex.veeu.comments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.comments.adapter.CommentAdapter;
import com.daltedex.veeu.comments.support.decoration.DecorationBuilder;
import com.daltedex.veeu.comments.callback.PositionClickListener;
import com.daltedex.veeu.comments.callback.TitleProvider;
import com.daltedex.veeu.comments.model.item.Comment;
import com.daltedex.veeu.comments.model.item.CommentContent;
import com.daltedex.veeu.comments.model.item.CommentContentWithDocId;
import com.daltedex.veeu.comments.model.item.CommentItem;
import com.daltedex.veeu.comments.model.item.CommentSections;
import com.daltedex.veeu.comments.model.item.CommentUser;
import com.daltedex.veeu.feeds.view.expandable_recyclerview.ExpandableAdapter;
import com.daltedex.veeu.feeds.view.expandable_recyclerview.ExpandableGroup;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.HostUserInfo;
import com.daltedex.veeu.popup.PopupAdLauncher;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.DialogUtils;
import com.daltedex.veeu.util.DisplayUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoCommentsView extends AbsCommentsView
        implements View.OnClickListener, CommentAdapter.CommentActionListener, CommentAdapter.ItemClickListener {

    private CommentAdapter adapter;

    /**
     * Raw Y of the last ACTION_DOWN seen in onInterceptTouchEvent; both the intercept threshold
     * and the offsets sent to the listener are measured from it.
     */
    private float touchDownY;

    private EditText commentInput;

    private Button postButton;

    private CommentsPresenter presenter;

    private RecyclerView commentsList;

    private LinearLayoutManager layoutManager;

    /**
     * 0 after construction, then 1 resumed, 2 paused, 3 stopped, 4 destroyed; the scroll listener
     * only drives video playback while this is 0 or 1.
     */
    private int lifecycleState;

    private Activity activity;

    private RelativeLayout inputContainer;

    private String docId;

    /**
     * Set by onReply; while non-empty, postComment sends the text as a reply to this id instead of
     * to docId, then clears it.
     */
    private String replyParentId;

    /**
     * Handed to the adapter at construction; the code edits this list in place and then calls
     * notifyDataSetChanged, and only adds groups through the adapter itself when the list is null.
     */
    private List<Comment> comments;

    private DragListener listener;

    private VeeuConstant.FeedsType feedsType;

    /**
     * Only changes the post button's look: the enabled drawable for non-empty text, the disabled
     * one when empty; onClick still checks for empty text itself.
     */
    TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                postButton.setBackgroundResource(R.drawable.shape_post_bg);
            } else {
                postButton.setBackgroundResource(R.drawable.shape_post_bg_disable);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Fields are assigned before initViews because it reads activity and comments, and the
     * presenter starts loading last, so its callbacks find commentsList and adapter already set.
     */
    public VideoCommentsView(Activity activity, String docId, ArrayList<Comment> comments,
                             DragListener listener, VeeuConstant.FeedsType feedsType) {
        super(activity);
        this.activity = activity;
        this.comments = comments;
        this.docId = docId;
        this.listener = listener;
        this.feedsType = feedsType;
        lifecycleState = 0;
        initViews();
        initPresenter();
    }

    private void initViews() {
        inputContainer = new RelativeLayout(getContext());
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_imm_comments, null);
        inputContainer.addView(layout);
        // -1 is MATCH_PARENT, so the container fills this view in both directions.
        addView(inputContainer, -1, -1);
        commentInput = (EditText) layout.findViewById(R.id.et_comments);
        commentInput.addTextChangedListener(inputWatcher);
        postButton = (Button) layout.findViewById(R.id.btn_post_comment);
        postButton.setOnClickListener(this);
        commentsList = (RecyclerView) layout.findViewById(R.id.rv_comments);
        setupScrollListener();
        layoutManager = new LinearLayoutManager(activity);
        commentsList.setLayoutManager(layoutManager);
        commentsList.addItemDecoration(getDecoration());
        adapter = new CommentAdapter(comments, activity, this, this);
        adapter.setGroups(comments);
        adapter.notifyDataSetChanged();
        commentsList.setAdapter(adapter);
    }

    private void initPresenter() {
        presenter = new CommentsPresenter(this);
        presenter.loadComment(activity, docId);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Empty input does nothing; a logged-out user gets the popup with request code 1005, and
        // handleActivityResult posts the same text once that login returns success.
        if (id == R.id.btn_post_comment) {
            if (!TextUtils.isEmpty(commentInput.getText().toString())) {
                if (!VeeuApiService.isLogIn()) {
                    PopupAdLauncher.launchPopup(activity, 1005);
                } else {
                    postComment();
                }
            }
        } else if (id == R.id.img_activity_back) {
            activity.finish();
        }
    }

    /**
     * Takes over the gesture only for a downward move of more than 5 px while the list cannot
     * scroll further up; e.g. down at 400 and move to 407 gives 7, so later events go to
     * onTouchEvent. Upward moves, or any move while the list is scrolled, return false and the
     * RecyclerView scrolls.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - touchDownY;
                if (deltaY > 5 && !commentsList.canScrollVertically(-1)) {
                    return true;
                }
                break;
            default:
        }
        return false;
    }

    /**
     * Offset is measured from the last down point, e.g. down at 400 and release at 520 reports
     * onDragRelease(120); returning true keeps the rest of the gesture here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int offset = (int) (event.getRawY() - touchDownY);

        if (listener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onDragRelease(offset);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                listener.onDragOffset(offset);
            }
        }

        return true;
    }

    /**
     * The host must forward its result here; only request 1005 whose intent carries LOGIN_RESULT
     * true triggers a post, using whatever text is still in the input.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.verbose("VideoCommentsView", "onActivityResult(request code = [%s], result code = [%s]) ", requestCode, resultCode);
        switch (requestCode) {
            case 1005:
                if (data != null) {
                    boolean loginResult = data.getBooleanExtra("LOGIN_RESULT", false);
                    Logger.info("VideoCommentsView", "login result = [%s]", loginResult);
                    if (loginResult) {
                        postComment();
                    }
                }
                break;
        }
    }

    public void onHostResume() {
        Logger.verbose("VideoCommentsView", "onResume");
        lifecycleState = 1;
    }

    public void onHostPause() {
        Logger.verbose("VideoCommentsView", "onPause");
        lifecycleState = 2;
    }

    public void onHostStop() {
        Logger.verbose("VideoCommentsView", "onStop");
        lifecycleState = 3;
    }

    public void onHostDestroy() {
        Logger.verbose("VideoCommentsView", "onDestroy");
        lifecycleState = 4;
        // Detaches the whole inflated layout, so the view shows nothing after the host is
        // destroyed.
        removeAllViews();
    }

    /**
     * The title provider returns null for every position and the click listener does nothing, so
     * the builder only gets styling: a 36dp white header, 1dp dividers in comment_bg, 14sp black
     * text with a 16dp margin.
     */
    private RecyclerView.ItemDecoration getDecoration() {
        return DecorationBuilder.init(new TitleProvider() {
            @Override
            public String getTitleAt(int position) {
                return null;
            }
        }).setBackgroundColor(Color.WHITE)
                .setHeaderHeight(DisplayUtils.dpToPx(36))
                .setDividerColor(activity.getResources().getColor(R.color.comment_bg))
                .setDividerHeight(DisplayUtils.dpToPx(1))
                .setTextColor(Color.BLACK)
                .setTextSize(DisplayUtils.spToPx(14))
                .setTextMargin(DisplayUtils.dpToPx(16))
                .setOnClickListener(new PositionClickListener() {

                    @Override
                    public void onClick(int row, int column) {
                    }
                }).build();
    }

    /**
     * Needs a non-empty list when comments is set, since index 0 (the placeholder) is removed
     * first; e.g. [placeholder, A] with top comments [X, Y] becomes [X, Y, A].
     */
    @Override
    public void showComments(CommentSections sections) {
        Logger.debug("VideoCommentsView", "onCommentListSuccess size = [%s]", sections);
        commentsList.setVisibility(VISIBLE);
        if (comments != null) {
            comments.remove(0);
            comments.addAll(0, sections.getTopComments());
        }
        if (adapter != null) {
            if (comments == null) {
                adapter.addGroups(0, sections.getTopComments());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmpty() {
        Logger.debug("VideoCommentsView", "onCommentListFailure");
        showNoCommentPlaceholder();
    }

    @Override
    public void showListEnd() {
        Logger.debug("VideoCommentsView", "onCommentListEnd");
        showNoCommentPlaceholder();
    }

    /**
     * Puts a type-1100 group with no item in the first slot, replacing whatever was there;
     * postComment looks for type 1100 to drop it again when the first real comment is added.
     */
    private void showNoCommentPlaceholder() {
        commentsList.setVisibility(VISIBLE);
        Comment comment = new Comment("noccomment", new ArrayList<>(), 1100);
        comment.setItem((CommentItem) null);
        if (comments != null) {
            comments.remove(0);
            comments.add(0, comment);
        }
        if (adapter != null) {
            if (comments == null) {
                ((ExpandableAdapter) adapter).addGroup(0, (ExpandableGroup) comment);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPostSuccess(String docId) {
        Logger.debug("VideoCommentsView", "onPostSuccess");
        // Position 0 is where postComment put the local copy of the new comment.
        commentsList.scrollToPosition(0);
        DialogUtils.showMessage(activity, activity.getResources().getString(R.string.post_comment_success));
    }

    @Override
    public void onPostFailure() {
        Logger.debug("VideoCommentsView", "onPostFailure");
        DialogUtils.showMessage(activity, activity.getResources().getString(R.string.post_comment_failed));
    }

    /**
     * The reply target is kept for the next post; the hint shows replyPerson and the keyboard
     * opens only when the input actually gains focus.
     */
    @Override
    public void onReply(String replyPerson, int desIntent, String replyRandomId, String replyToComment, String replyToDetail) {
        replyParentId = replyRandomId;
        if (commentInput.requestFocus()) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
            commentInput.setHint(replyPerson);
        }
    }

    @Override
    public void onLike(boolean like, String commentId) {

    }

    /**
     * Offline, it only shows the failure message and leaves the input as is. With no stored
     * HOST_USER_INFO it does nothing at all. A top-level post sends the content to docId; a reply
     * sends content plus docId to replyParentId and then resets the reply state, so the next post
     * is top-level again.
     */
    private void postComment() {
        if (!NetworkUtil.isConnected(VeeuSdk.getAppContext())) {
            DialogUtils.showMessage(activity, activity.getResources().getString(R.string.post_comment_failed));
            return;
        }

        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
        String userInfo = FeedsPreferences.getInstance().getString("HOST_USER_INFO");
        if (!TextUtils.isEmpty(userInfo)) {
            if (TextUtils.isEmpty(replyParentId)) {
                CommentContent commentContent = new CommentContent();
                commentContent.setContent(commentInput.getText().toString());
                presenter.postComment(docId, new Gson().toJson(commentContent));
            } else {
                CommentContentWithDocId commentContent = new CommentContentWithDocId();
                commentContent.setContent(commentInput.getText().toString());
                commentContent.setDocId(docId);
                presenter.postComment(replyParentId, new Gson().toJson(commentContent));
                replyParentId = null;
                commentInput.setHint(null);
            }

            // The stored user info must hold a user object, since its nickname, id and picture URL
            // fill the local copy.
            HostUserInfo userInfoBean = new Gson().fromJson(userInfo, HostUserInfo.class);

            // Type 1099 marks this as the locally built comment, dated now, shown before the
            // server list is reloaded.
            Comment temp = new Comment("new comment", new ArrayList<>(), 1099);
            CommentItem item = new CommentItem();
            CommentUser user = new CommentUser();
            user.setNickName(userInfoBean.getUser().getNickname());
            user.setUserId(userInfoBean.getUser().getUser_id());
            user.setProfileUrl(userInfoBean.getUser().getProfile_picture_url());
            item.setUser(user);
            item.setDateTime(new Date(System.currentTimeMillis()));
            // The text is read again here, so this must stay before the input is cleared below.
            item.setContent(commentInput.getText().toString());
            temp.setItem(item);
            if (comments != null) {
                // drop the "no comment" or "loading" placeholder before inserting
                int firstNodeType = comments.get(0).getType();
                if (firstNodeType == 1100
                        || firstNodeType == 2011) {
                    comments.remove(0);
                }
                comments.add(0, temp);
            }
            // When comments is non-null the insert above has already happened, so this only
            // refreshes the adapter.
            if (adapter != null && adapter.getItemCount() > 0) {
                if (comments == null) {
                    ((ExpandableAdapter) adapter).addGroup(0, (ExpandableGroup) temp);
                }
                adapter.notifyDataSetChanged();

            }
            // Clearing the text fires inputWatcher, which turns the post button back to its
            // disabled look.
            commentInput.setText("");
        }
    }

    /**
     * On each scroll, if the first list entry's item is a VeeuVideoItem, its video resumes when
     * position 0 is fully visible and pauses otherwise. findFirstCompletelyVisibleItemPosition
     * returns -1 (NO_POSITION) when no row is fully visible, which also pauses. E.g. with the
     * header half scrolled off, the first fully visible row is 1, so the video pauses.
     */
    private void setupScrollListener() {

        commentsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (comments != null && lifecycleState <= 1) {
                    CommentItem firstItem = comments.get(0).getItem();
                    if ((Object) firstItem instanceof VeeuVideoItem) {
                        VeeuVideoItem videoItem = (VeeuVideoItem) (Object) firstItem;
                        if (position == 0) {
                            videoItem.resumeVideo();
                        } else {
                            videoItem.pauseVideo();
                        }
                    }
                }
            }
        });
    }

    /**
     * Implemented by the host to move or dismiss the panel; both calls get pixel offsets from the
     * down point, positive when dragged downward.
     */
    interface DragListener {

        void onDragOffset(int offset);

        void onDragRelease(int offset);
    }
}
