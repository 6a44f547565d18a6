/*
 * Shows MsgLikeBean entries, each in a MessageLikeItemView that is built in code rather than
 * inflated from XML. Rows fill the parent's width and wrap their content's height. Binding hands
 * the bean at that position to the view.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.MsgLikeBean;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.MessageLikeItemView;

public class MessageLikeAdapter extends BaseListAdapter<MsgLikeBean> {


    public MessageLikeAdapter(Context context) {
        this(context, null);
    }

    public MessageLikeAdapter(Context context, List<MsgLikeBean> dataList) {
        super(context, dataList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MessageLikeItemView itemView = new MessageLikeItemView(context);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to wrap
        // the item view.
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MsgLikeBean bean = getItem(position);
        // A null bean, such as one from a position past the list's end, leaves the row as it was.
        if (bean != null && holder.itemView instanceof MessageLikeItemView) {
            MessageLikeItemView itemView = (MessageLikeItemView) holder.itemView;
            itemView.setLikeMsgBean(bean);
        }
    }

}
