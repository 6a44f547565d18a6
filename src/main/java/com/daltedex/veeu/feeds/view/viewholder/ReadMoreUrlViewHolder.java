/*
 * Read-more row that expands in place. Tapping the read-more text shows the expanded layout and
 * hides the collapsed container, and collapse switches back. Three preview images are loaded from
 * fixed remote addresses once, when the holder is created. The moreUrl argument is stored only
 * after the base constructor has already run initView and bindClickListener.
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

public class ReadMoreUrlViewHolder extends BaseViewHolder implements View.OnClickListener {

    private LinearLayout moreLayout;
    private TextView readMoreText;

    private ViewGroup readMoreContainer;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    /**
     * This is set after the constructor hooks run, so it is still null inside initView and
     * bindClickListener.
     */
    private String moreUrl;


    public ReadMoreUrlViewHolder(View itemView, RecyclerView.Adapter adapter, String moreUrl) {
        super(itemView, adapter);
        // The assignment happens after super returns, which is why the hooks cannot see the URL.
        this.moreUrl = moreUrl;
    }

    @Override
    public void initView() {
        moreLayout = (LinearLayout) itemView.findViewById(R.id.ll_more);
        readMoreContainer = (ViewGroup) itemView.findViewById(R.id.ll_read_more);
        readMoreText = (TextView) itemView.findViewById(R.id.tv_read_more);
        image1 = (ImageView) itemView.findViewById(R.id.iv_talor1);
        image2 = (ImageView) itemView.findViewById(R.id.iv_talor2);
        image3 = (ImageView) itemView.findViewById(R.id.iv_talor3);

        // The previews load once at creation and are not reloaded when the holder is bound again.
        Glide.with(itemView.getContext())
                .load("http://media.example/news/img/e6f6f0641cd216c1cb269835cd6d1b50.jpeg")
                .into(image1);
        Glide.with(itemView.getContext())
                .load("http://media.example/news/img/b5be6019f1ddf2a7d3fc1b926c6b8b42.jpeg")
                .into(image2);
        Glide.with(itemView.getContext())
                .load("http://media.example/news/img/3677cb08f5fb68c25aae0e6c0d064a2c.jpeg")
                .into(image3);
    }

    @Override
    public void bindClickListener() {
        // readMoreText is non-null here because the base constructor calls initView before
        // bindClickListener.
        readMoreText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Expanding shows the full layout and hides the read-more prompt; the two visibilities
        // always change together.
        moreLayout.setVisibility(View.VISIBLE);
        readMoreContainer.setVisibility(View.GONE);
    }

    /**
     * Reverses onClick, bringing back the read-more prompt and hiding the expanded layout.
     */
    public void collapse() {
        moreLayout.setVisibility(View.GONE);
        readMoreContainer.setVisibility(View.VISIBLE);
    }
}
