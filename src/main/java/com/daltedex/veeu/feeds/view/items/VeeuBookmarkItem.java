/*
 * Bookmark feed entry with view type 100 that draws nothing through render and opts out of sending
 * and visibility activation.
 */
package com.daltedex.veeu.feeds.view.items;

import android.content.Context;

import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public class VeeuBookmarkItem extends FeedsBaseItem {

    @Override
    public boolean isSend() {
        return false;
    }

    @Override
    public int getItemViewType() {
        return 100;
    }

    /**
     * Empty, so the holder gets no call from this item.
     */
    @Override
    public void render(Context context, BaseViewHolder holder, int position, Object... payloads) {

    }

    @Override
	public boolean isVideoItem(){
	    return false;
	}

	@Override
	public boolean isArticle(){
		return false;
	}

	@Override
	public void deActivate(){

	}

	@Override
	public void setActive(){

	}

	@Override
	public boolean isValidForVisibilityCalculate(){
	    return false;
	}
}
