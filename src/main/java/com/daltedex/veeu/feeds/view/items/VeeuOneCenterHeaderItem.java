/*
 * Abstract header entry holding a uid, user name, feed type and follow flag. It hands drawing to
 * the holder, opts out of activation and visibility calculation, and reports itself as not
 * clearable.
 */
package com.daltedex.veeu.feeds.view.items;

import android.content.Context;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public abstract class VeeuOneCenterHeaderItem extends FeedsBaseItem {

    private String uid;
    private String userName;
    private VeeuConstant.FeedsType feedsType;
    /**
     * Package-private and not final, so classes in this package can change the follow state that
     * isFollow reports.
     */
    boolean follow;

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public VeeuConstant.FeedsType getFeedsType() {
        return feedsType;
    }

    public boolean isFollow() {
        return follow;
    }

    public VeeuOneCenterHeaderItem(String uid, String userName, VeeuConstant.FeedsType feedsType, boolean follow) {
        this.uid = uid;
        this.userName = userName;
        this.feedsType = feedsType;
        this.follow = follow;
    }

    @Override
    public boolean isSend() {
        return false;
    }

    @Override
    public void render(Context context, BaseViewHolder holder, int position, Object... payloads) {
        holder.render(context, this);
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
    public boolean isClearable(){
        return false;
    }

	@Override
	public boolean isValidForVisibilityCalculate(){
	    return false;
	}

    @Override
    public abstract int getItemViewType();
}
