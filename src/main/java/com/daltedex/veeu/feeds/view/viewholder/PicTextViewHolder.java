/*
 * Makes a whole picture-text row clickable. A tap looks up the row's item in the FeedsAdapter,
 * opens the news detail screen with that item's origin tag, and then reports a click-to-read event
 * tagged with the host Activity's class name.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.feedsadapter.FeedsAdapter;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.tracker.EventBuilder;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.ActivityUtils;

public abstract class PicTextViewHolder extends ActivityViewHolder {

    public PicTextViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void bindClickListener() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout position minus one is the index into the adapter's items; for
                // example, layout position 4 reads item 3.
                int pos = getLayoutPosition() - 1;
                VeeuPicTextItem item = (VeeuPicTextItem) ((FeedsAdapter)getAdapter()).getItems().get(pos);
                // A missing item or post stops the click before anything is opened or reported.
                if (item == null || item.getPostBean() == null) {
                    return;
                }

                // The clicked row view is attached to the item before it is passed to the detail
                // launcher.
                item.setItemView(itemView);
                IntentLauncher.openNewsDetail(ActivityUtils.getActivity(v), item.getFrom(), item, VeeuConstant.FeedsType.RELATED_FOR_YOU);
                // The tab value is the fully qualified class name of the Activity hosting the row.
                String tab = ActivityUtils.getActivity(itemView).getClass().getName();
                EventLog.DocData docData = EventBuilder.build(item);
                item.getPostBean().getContent_type();
                // The event uses the current wall-clock time in milliseconds as its click
                // timestamp.
                EventTracker.getInstance().reportClickToReadArticle(docData, tab, System.currentTimeMillis());
            }
        });
    }
}
