/*
 * Feed row shown when content failed to load. Its retry button asks the owning FeedsAdapter to
 * retry for this holder.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.veeu.feeds.view.feedsadapter.FeedsAdapter;
import com.daltedex.veeu.sdk_wrap.R;

@Keep
public class ErrorContentViewHolder extends BaseViewHolder implements View.OnClickListener{

    private TextView tvRetry;
    public ErrorContentViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);

        tvRetry = (TextView) itemView.findViewById(R.id.btn_retry);
        tvRetry.setOnClickListener(this);
    }

    @Override
    public void initView() {
    }

    @Override
    public void bindClickListener() {

    }

    /**
     * This cast requires that the adapter passed at construction is a FeedsAdapter.
     */
    void refresh(View v) {
        ((FeedsAdapter)getAdapter()).retry(this);
    }

    @Override
    public void onClick(View v) {
        // Only a click from the retry button triggers a retry.
        if (v.getId() == R.id.btn_retry) {
            refresh(v);
        }
    }
}
