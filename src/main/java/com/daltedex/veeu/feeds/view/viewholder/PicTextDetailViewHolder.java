/*
 * Related-article row on a picture-text detail screen that shows a title, a publisher name and the
 * first cover image. It tags each bound item with a "pic_detail_recommend" origin, which the
 * inherited click handler forwards when it opens the detail screen. A long press shows the post's
 * identifiers through the base helper.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.sdk_wrap.R;

import java.util.List;

public class PicTextDetailViewHolder extends PicTextViewHolder implements View.OnClickListener{

    private ImageView image;
    private TextView title;
    private TextView source;

    /**
     * Holds the last item rendered, already cast to the picture-text type.
     */
    private VeeuPicTextItem item;

    public PicTextDetailViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    /**
     * The inherited activity field is still null here, because the base constructor calls this
     * hook before ActivityViewHolder assigns it.
     */
    @Override
    public void initView() {
        image = (ImageView)itemView.findViewById(R.id.item_detial_imageLayout);
        title = (TextView) itemView.findViewById(R.id.item_detial_titleTextView);
        source = (TextView) itemView.findViewById(R.id.item_detial_sourceTextView);
    }

    @Override
    public void bindClickListener() {
        // Keeps the inherited whole-row click that opens the detail screen.
        super.bindClickListener();
    }

    @Override
    public void render(Context mContext, FeedsBaseItem item) {
        super.render(mContext, item);
        this.item = (VeeuPicTextItem)item;
        // The origin tag is written on each render, so the click handler always forwards this
        // value for items shown here.
        this.item.setFrom("pic_detail_recommend");

        VeeuPostBean postBean = ((VeeuPicTextItem) item).getPostBean();
        // An item without a post gets no text, image or long-press binding.
        if (postBean == null) {
            return;
        }

        title.setText(postBean.getTitle());
        source.setText(postBean.getPublisher_name());

        List<String> images = postBean.getCover_img_urls();
        if (images != null && images.size() > 0) {
            // An opaque light-gray placeholder is shown while the cover loads; only the first
            // cover URL is used.
            int color = 0xFFF2F2F2;
            ColorDrawable cd = new ColorDrawable(color);
            Glide.with(mContext).load(images.get(0)).placeholder(cd).crossFade().into(image);
        }

        setLongClickListener(postBean);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }
}
