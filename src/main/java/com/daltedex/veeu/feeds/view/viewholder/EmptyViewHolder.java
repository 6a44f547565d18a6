/*
 * Feed row shown when there is no content, with a retry button. A tap on the button asks the
 * owning FeedsAdapter to retry on behalf of this holder.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.veeu.feeds.view.feedsadapter.FeedsAdapter;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.sdk_wrap.R;

@Keep
public class EmptyViewHolder extends EmptyItemViewHolder implements View.OnClickListener {

    private TextView tvErrorRetry;
    public EmptyViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);

        // The retry listener is wired in the constructor body, after all superclass construction,
        // while both hooks stay empty.
        tvErrorRetry = (TextView) itemView.findViewById(R.id.btn_error_retry);
        tvErrorRetry.setOnClickListener(this);
    }

    /**
     * The cast throws ClassCastException unless the adapter passed at construction is a
     * FeedsAdapter.
     */
    void refresh(View v) {
        ((FeedsAdapter)getAdapter()).retry(this);
    }

    @Override
    public void initView() {
    }

    @Override
    public void render(Context mContext, FeedsBaseItem item) {
        super.render(mContext, item);
    }


    @Override
    public void bindClickListener() {

    }

    @Override
    public void onClick(View v) {
        // The holder is only registered on the retry button, so this id check accepts exactly that
        // source.
        if (v.getId() == R.id.btn_error_retry) {
            refresh(v);
        }
    }
}
