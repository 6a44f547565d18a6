/*
 * Shows comment messages, one MessageCommentItemView per MsgCommentBean, on top of the shared list
 * base.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.MsgCommentBean;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.MessageCommentItemView;

/**
 * message comment
 *
 */
public class MessageCommentAdapter extends BaseListAdapter<MsgCommentBean> {

    /**
     * Starts with no list. getItemCount reads a null list as zero rows until setItems or
     * appendItems supplies one.
     */
    public MessageCommentAdapter(Context context) {
        this(context, null);
    }

    public MessageCommentAdapter(Context context, List<MsgCommentBean> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MessageCommentItemView itemView = new MessageCommentItemView(context);
        // Set in code because the view is not inflated: full width and wrapped height.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind is not called, so no click listener or tags are set on these rows. A null
        // bean leaves the recycled view unchanged.
        MsgCommentBean bean = getItem(position);
        if (bean != null && holder.itemView instanceof MessageCommentItemView) {
            MessageCommentItemView v = (MessageCommentItemView) holder.itemView;
            v.setMessageCommentBean(bean);
        }
    }
}
