/*
 * Article feed entry wrapping a VeeuPostBean: it draws through the holder and counts as an
 * article. Its view type comes from the post's content type unless a stored value of 10 overrides
 * it. Two items are equal when their posts share a doc id.
 */
package com.daltedex.veeu.feeds.view.items;

import android.content.Context;
import android.view.View;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.network.bean.VeeuPostBean;

public class VeeuPicTextItem extends FeedsBaseItem {

    private String from;


    private VeeuPostBean postBean;

    public VeeuPicTextItem(VeeuPostBean postBean) {
        this.postBean = postBean;
    }

    private View  itemView;

    @Override
    public boolean isSend() {
        return false;
    }

    @Override
    public void render(Context context, BaseViewHolder holder, int position, Object... payloads) {
        holder.render(context, this);
    }

    @Override
    public boolean isVideoItem() {
        return false;
    }

    @Override
    public boolean isArticle() {
        return true;
    }

    @Override
    public void deActivate() {

    }

    @Override
    public void setActive() {

    }

    public VeeuPostBean getPostBean() {
        return postBean;
    }

    @Override
	public boolean isValidForVisibilityCalculate(){
	    return false;
	}

    public View getItemView() {
        return itemView;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public int getItemViewType() {
        // -1 is returned only when no override is stored and postBean is null. Example: after
        // setItemViewType(10) the result is 10 whatever the content type; otherwise the post's
        // content_type is looked up in VeeuConstant.contentTypeIds.
        int itemType = -1;
        if(super.getItemViewType() == 10){
            itemType = super.getItemViewType();
        } else if (postBean != null){
            String content_type = postBean.getContent_type();
            itemType = VeeuConstant.contentTypeIds.get(content_type);
        }
        return itemType;
    }

    @Override
    public boolean equals(Object obj) {
        if( obj != null && obj instanceof VeeuPicTextItem) {
            VeeuPicTextItem secondItem = (VeeuPicTextItem) obj;
            // Compares doc ids only, so two items wrapping different bean objects for the same doc
            // are equal; postBean must be non-null on both sides.
            return this.postBean.getDoc_id().equals(secondItem.getPostBean().getDoc_id());
        }
        return false;
    }
}
