/*
 * Expandable group whose children are themselves Comment objects, so groups can nest. It adds a
 * group title, an optional CommentItem payload and a view type picked from the integer constants
 * below.
 */
package com.daltedex.veeu.comments.model.item;

import com.daltedex.veeu.feeds.view.expandable_recyclerview.ExpandableGroup;

import java.util.List;

public class Comment extends ExpandableGroup<Comment> {
    private String groupTitle;
    private CommentItem item;
    /**
     * Distinct integer codes meant to be passed to the constructor as viewType.
     */
    public static final int ITEM_COMMENTS = 1099;
    public static final int ITEM_NO_COMMENTS=1100;
    public static final int ITEM_TOP_COMMENTS=1101;
    public static final int ITEM_LOADING=2011;
    public Comment(String title, List<Comment> items, int viewType) {
        super(title, items);
        setGroupTitle(title);
        setViewType(viewType);
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public CommentItem getItem() {
        return item;
    }

    public void setItem(CommentItem item) {
        this.item = item;
    }
}
