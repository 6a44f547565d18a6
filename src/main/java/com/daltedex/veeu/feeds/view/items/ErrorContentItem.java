/*
 * Feed entry for the error state, with view type 0 and drawing handed to the view holder; it
 * reports false for send, article, video and visibility handling.
 */
package com.daltedex.veeu.feeds.view.items;

import android.content.Context;

import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public class ErrorContentItem extends FeedsBaseItem {
	@Override
	public boolean isSend() {
		return false;
	}

    @Override
    public int getItemViewType() {
        // Constant 0, overriding the base field, so setItemViewType is ignored for this item.
        return 0;
    }

    @Override
    public void render(Context context, BaseViewHolder holder, int position, Object... payloads) {
        holder.render(context, this);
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
