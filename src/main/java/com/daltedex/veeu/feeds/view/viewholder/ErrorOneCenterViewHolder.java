/*
 * Centered error row whose single retry button asks the owning FeedsAdapter to retry for this
 * holder.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.feeds.view.feedsadapter.FeedsAdapter;
import com.daltedex.veeu.sdk_wrap.R;

@Keep
public class ErrorOneCenterViewHolder extends BaseViewHolder implements View.OnClickListener{

    public ErrorOneCenterViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);

        // The holder listens only on this button, so onClick needs no id check.
        itemView.findViewById(R.id.btn_retry).setOnClickListener(this);
    }

    @Override
    public void initView() {
    }

    @Override
    public void bindClickListener() {

    }

    /**
     * The adapter must be a FeedsAdapter, otherwise the cast throws.
     */
    void refresh() {
        ((FeedsAdapter)getAdapter()).retry(this);
    }

    @Override
    public void onClick(View v) {
        refresh();
    }
}
