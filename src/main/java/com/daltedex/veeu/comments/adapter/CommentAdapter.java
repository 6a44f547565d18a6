/*
 * Adapts a list of top-level Comment groups, each holding its reply comments as children, to an
 * expandable RecyclerView. Group rows take their view type from the group itself, so different
 * group types inflate different layouts into CommentViewHolder. Child rows always inflate the
 * sub-comment layout into SubCommentViewHolder. Both holder types call back into this adapter on
 * reply and like clicks. The adapter resolves ids through the position manager and then forwards
 * them to the CommentActionListener.
 */
package com.daltedex.veeu.comments.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.comments.adapter.holder.CommentViewHolder;
import com.daltedex.veeu.comments.adapter.holder.SubCommentViewHolder;
import com.daltedex.veeu.comments.model.item.Comment;
import com.daltedex.veeu.comments.model.item.CommentItem;
import com.daltedex.veeu.feeds.view.expandable_recyclerview.ChildViewHolder;
import com.daltedex.veeu.feeds.view.expandable_recyclerview.ExpandableAdapter;
import com.daltedex.veeu.feeds.view.expandable_recyclerview.ExpandableGroup;
import com.daltedex.veeu.feeds.view.expandable_recyclerview.ExpandablePosition;
import com.daltedex.veeu.feeds.view.expandable_recyclerview.GroupViewHolder;
import com.daltedex.veeu.sdk.R;

import java.util.List;

public class CommentAdapter extends ExpandableAdapter {

    private ItemClickListener itemClickListener;
    private CommentActionListener actionListener;

    private Activity activity;

    /**
     * Filled from the display metrics once at construction; itemHeight holds the measured height
     * of the parent's first child as of the latest group-holder creation.
     */
    private int screenWidth;
    private int screenHeight;
    private int itemHeight;

    public CommentAdapter(List<Comment> commentList, Activity activity, CommentActionListener actionListener,
                          ItemClickListener itemClickListener) {
        super(commentList);
        // Reads the screen size through the application context, so it does not depend on
        // activity, which is assigned afterwards.
        this.initScreenSize();
        this.actionListener = actionListener;
        this.itemClickListener = itemClickListener;
        this.activity = activity;
    }

    private void initScreenSize() {
        Context context = VeeuSdk.getAppContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;
        screenWidth = outMetrics.widthPixels;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // 999: group row, whose view type comes from the group itself
        if (999 == type) {
            // Group rows are given the group's own type so onCreateGroupViewHolder can choose a
            // layout; for example, a group whose getViewType returns 1101 gets item_top_comment.
            // Child rows keep the base type.
            ExpandablePosition ep = positionManager.getExpandablePosition(position);
            type = getGroups().get(ep.groupPos).getViewType();
        }

        return type;
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent, viewType);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createSubCommentViewHolder(parent, viewType);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder viewHolder, int position, ExpandableGroup group, int childIndex) {
        bindSubComment((SubCommentViewHolder) viewHolder, position, group, childIndex);
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder viewHolder, int position, ExpandableGroup group, boolean expand) {
        bindComment((CommentViewHolder) viewHolder, position, group, expand);
    }

    public CommentViewHolder createCommentViewHolder(ViewGroup viewGroup, int viewType) {
        // Sampled before inflating; it is left unchanged when the parent has no children yet.
        if (viewGroup.getChildCount() > 0) {
            itemHeight = viewGroup.getChildAt(0).getMeasuredHeight();
        }
        switch (viewType) {
            case 1099: // normal comment
                View commentView = LayoutInflater.from(activity).inflate(R.layout.item_comment, viewGroup, false);
                return new CommentViewHolder(commentView, this);
            case 1101: // top comment
                View topCommentView = LayoutInflater.from(activity).inflate(R.layout.item_top_comment, viewGroup, false);
                return new CommentViewHolder(topCommentView, this);
        }

        // Any other view type falls back to the normal comment layout.
        View commentView = LayoutInflater.from(activity).inflate(R.layout.item_comment, viewGroup, false);
        return new CommentViewHolder(commentView, this);
    }

    public SubCommentViewHolder createSubCommentViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is ignored for children: each child row uses sub_comment, inflated with the
        // parent's context.
        View subCommentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sub_comment, viewGroup, false);
        return new SubCommentViewHolder(subCommentView, this);
    }

    public void bindSubComment(SubCommentViewHolder viewHolder, int position, ExpandableGroup group, int childIndex) {
        List childList = group.getItems();
        // A group with no children binds nothing and leaves the holder's earlier content in place;
        // otherwise childIndex must be within the child list.
        if (childList != null && childList.size() > 0) {
            Comment child = (Comment) childList.get(childIndex);
            viewHolder.bind(child);
        }
    }

    public void bindComment(CommentViewHolder viewHolder, int position, ExpandableGroup group, boolean expand) {
        // The group object is itself the Comment, so it is cast directly.
        viewHolder.bind((Comment) group, expand);
    }

    /**
     * Returns the group title of the comment at an adapter position; the holders also pass this
     * title on as the comment id. validatePosition runs on the resolved position first. Child rows
     * (type 1) read the child comment's own title, and group rows and any other type read the
     * group's title.
     */
    public String getCommentId(int position) {
        ExpandablePosition epc = positionManager.getExpandablePosition(position);
        positionManager.validatePosition(epc);
        String groupTitle = null;
        switch (epc.type) {
            case 1: // child row
                Comment comment = (Comment) getGroups().get(epc.groupPos).getItems().get(epc.childPos);
                groupTitle = comment.getGroupTitle();
                break;
            case 999: // group row
                groupTitle = ((Comment) getGroups().get(epc.groupPos)).getGroupTitle();
                break;
            default:
                groupTitle = ((Comment) getGroups().get(epc.groupPos)).getGroupTitle();
                break;
        }
        return groupTitle;
    }

    /**
     * Always reads the group's CommentItem id, so for a child row it gives the id of the top-level
     * comment's item, not the reply's.
     */
    private String getAuthorId(int position) {
        ExpandablePosition epc = positionManager.getExpandablePosition(position);
        CommentItem item = ((Comment) getGroups().get(epc.groupPos)).getItem();
        return item.getId();
    }

    /**
     * Called by both holder types; the author id is resolved here from position, so position must
     * be the row's current adapter position.
     */
    public void onReply(String hintText, int position, String replyName, String commentId) {
        if (actionListener != null) {
            actionListener.onReply(hintText, position, getAuthorId(position), replyName, commentId);
        }
    }

    /**
     * like is the new state after the toggle; the call is dropped when no listener was given.
     */
    public void onLike(boolean like, String commentId) {
        if (actionListener != null) {
            actionListener.onLike(like, commentId);
        }
    }

    /**
     * Receives user actions after the adapter has resolved the author id and comment ids.
     */
    public interface CommentActionListener {
        void onReply(String hintText, int position, String authorId, String replyName, String commentId);
        void onLike(boolean like, String commentId);
    }

    public interface ItemClickListener {

    }
}
