/*
 * Feed row that shows an embedded ad. Each render of an ad item inflates a fresh ad material view
 * and hands it, with the row's frame and a text template, to the ad fetch manager for display.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.ad.custom.AdCustomBaseView;
import com.daltedex.veeu.feeds.view.items.AdBaseItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.sdk.R;

@Keep
public class ItemAdShortVideoViewHolder extends BaseViewHolder {
    private static final String TAG = "ItemAdShortVideoViewHolder";

    private FrameLayout mAdFrame;

    /**
     * Holds the last ad item rendered into this holder.
     */
    private AdBaseItem mBaseItem;

    public ItemAdShortVideoViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
        mAdFrame = (FrameLayout) itemView.findViewById(R.id.adview_bbase_normal);
    }

    @Override
    public void bindClickListener() {

    }

    @Override
    public void render(Context context, FeedsBaseItem item) {
        super.render(context, item);
        // Items that are not ads are ignored, leaving the frame as it was.
        if (item instanceof AdBaseItem) {
            mBaseItem = (AdBaseItem) item;

            // Inflating with attachToRoot false keeps the layout params from XML without adding
            // the view; the ad manager is handed the frame separately.
            BBaseMaterialViewCompat adView = (BBaseMaterialViewCompat) LayoutInflater.from(context).inflate(R.layout.ad_item_material, mAdFrame, false);
            if (adView.getLayoutParams() == null) {
                // Falls back to full width and wrap-content height when the inflated view has no
                // layout params.
                adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // The adapter position minus one gives the item-list index, e.g. adapter position 5
            // becomes index 4.
            AdFetchManager. showEmbeddedAd(mBaseItem, adView, mAdFrame, new AdCustomBaseView(R.layout.ad_feeds_text_template), getAdapterPosition() - 1);
        }


    }


}
