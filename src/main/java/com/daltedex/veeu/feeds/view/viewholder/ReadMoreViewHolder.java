/*
 * Read-more row that expands in place, like the URL variant but with no URL argument. Tapping the
 * read-more text swaps the collapsed container for the expanded layout, and collapse swaps them
 * back. Three fixed preview images are loaded once from remote addresses when the holder is
 * created.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.sdk_wrap.R;

public class ReadMoreViewHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * Expanded section, shown after a tap on the read-more text.
     */
    private LinearLayout moreLayout;
    private TextView readMoreText;

    /**
     * Collapsed section that holds the read-more prompt and the previews.
     */
    private ViewGroup readMoreContainer;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;


    public ReadMoreViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
        moreLayout = (LinearLayout) itemView.findViewById(R.id.ll_more);
        readMoreContainer = (ViewGroup) itemView.findViewById(R.id.ll_read_more);
        readMoreText = (TextView) itemView.findViewById(R.id.tv_read_more);
        image1 = (ImageView) itemView.findViewById(R.id.iv_talor1);
        image2 = (ImageView) itemView.findViewById(R.id.iv_talor2);
        image3 = (ImageView) itemView.findViewById(R.id.iv_talor3);

        // Each preview is fetched with the item view's context as soon as the holder is built,
        // before any data is bound.
        Glide.with(itemView.getContext())
                .load("http://media.example/news/img/0b8c94dde56d2855d23d8c8261a9cfbf.jpeg")
                .into(image1);
        Glide.with(itemView.getContext())
                .load("http://media.example/news/img/4f519d2759845a849d0a2ed79e44a70d.jpeg")
                .into(image2);
        Glide.with(itemView.getContext())
                .load("http://media.example/news/img/3381460ab5ade9bb966d094a3fe891f6.jpeg")
                .into(image3);
    }

    @Override
    public void bindClickListener() {
        // This depends on initView having already run, which the base constructor guarantees by
        // calling it first.
        readMoreText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The expand step is one-way; nothing in this holder returns to the collapsed state except
        // collapse.
        moreLayout.setVisibility(View.VISIBLE);
        readMoreContainer.setVisibility(View.GONE);
    }

    /**
     * Restores the state that the layout starts in before any tap, with the prompt visible and the
     * expanded section hidden.
     */
    public void collapse() {
        moreLayout.setVisibility(View.GONE);
        readMoreContainer.setVisibility(View.VISIBLE);
    }
}
