/*
 * Common base for every feed list entry: it keeps selection, visibility, follow-ad and view-type
 * flags, and measures how much of an item's view is on screen. Subclasses supply the view type,
 * rendering, the article, video and send flags, and the VisibilityTarget hooks.
 * getVisibilityPercents writes into one Rect held by the item, so that rect always reflects the
 * last view measured.
 */
package com.daltedex.veeu.feeds.view.items;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.util.visibility.VisibilityTarget;

public abstract class FeedsBaseItem implements VisibilityTarget{
    /**
     * Package-private default of 1, returned unless a subclass overrides getItemViewType or
     * setItemViewType changes it.
     */
    int mItemViewType = 1;
    private boolean mIsSelected;
    private boolean mIsVisible;
    private final Rect mCurrentViewRect = new Rect();
    private boolean isFollowAd;
    private String TAG = getClass().getSimpleName();

    public boolean isFollowAd() {
        return isFollowAd;
    }

    public void setFollowAd(boolean followAd) {
        isFollowAd = followAd;
    }

    public int getItemViewType() {
        return mItemViewType;
    }

    public void setItemViewType(int itemViewType) {
        mItemViewType = itemViewType;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setVisible(boolean visible) {
        mIsVisible = visible;
    }

    /**
     * Defaults to true; VeeuOneCenterHeaderItem overrides it to return false.
     */
    public boolean isClearable(){
        return true;
    }

    public abstract boolean isArticle();

    public abstract boolean isVideoItem();

    public abstract boolean isSend();

    public abstract void render(Context context, BaseViewHolder holder, int position, Object... payloads);

    /**
     * Returns a value from 0 to 100. A null view or a zero height gives 0, which also keeps the
     * divisions below from dividing by zero. A top clip is checked before a bottom clip. With
     * height 200 and a visible rect top of 50, the result is (200-50)*100/200 = 75; with a rect
     * bottom of 150 it is 150*100/200 = 75; a fully shown view stays at 100.
     */
    public int getVisibilityPercents(View currentView) {
        int percents = 100;
        if (currentView == null || currentView.getHeight() == 0){
            return 0;
        }
        if (currentView.getLocalVisibleRect(mCurrentViewRect)) {
            int height = currentView.getHeight();

            if (viewIsPartiallyHiddenTop()) {
                percents = (height - mCurrentViewRect.top) * 100 / height;
            } else if (viewIsPartiallyHiddenBottom(height)) {
                percents = mCurrentViewRect.bottom * 100 / height;
            }

        } else {
            // getLocalVisibleRect returned false, meaning no part of the view is visible.
            percents = 0;
        }

        return percents;
    }

    private boolean viewIsPartiallyHiddenBottom(int height) {
        return mCurrentViewRect.bottom > 0 && mCurrentViewRect.bottom < height;
    }

    private boolean viewIsPartiallyHiddenTop() {
        return mCurrentViewRect.top > 0;
    }

    @Override
    public String toString() {
        return "FeedsBaseItem{" +
                "mIsSelected=" + mIsSelected +
                ", mIsVisible=" + mIsVisible +
                ", mCurrentViewRect=" + mCurrentViewRect +
                '}';
    }
}
