/*
 * Generic RecyclerView adapter base that keeps a list of items and, when clicks are enabled,
 * reports a tapped row's item and position to one callback. Subclasses build the views. Binding
 * here only sets the click listener and tags, so an override must call it to keep taps reported.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.IndexedCallback;

/**
 * list 基类
 *
 */

public abstract class BaseListAdapter<V> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<V> items;
    protected Context context;
    protected LayoutInflater inflater;
    private IndexedCallback<V> clickCallback;

    public BaseListAdapter(Context context) {
        this(context, null);
    }

    public BaseListAdapter(Context context, List<V> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<V> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Null or empty input does nothing. Otherwise the entries are added in place to the current
     * list object. If there is no list yet, the given list itself is kept.
     */
    public void appendItems(List<V> list) {
        if (list != null && !list.isEmpty()) {
            if (items != null) {
                items.addAll(list);
            } else {
                items = list;
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item goes under key_first and the position under key_second, which is the order the
        // shared listener reads them back.
        if (isClickable()) {
            //set click listener
            holder.itemView.setOnClickListener(itemClickListener);
            //bean
            V bean = getItem(position);
            //set tag
            holder.itemView.setTag(R.id.key_first, bean);
            holder.itemView.setTag(R.id.key_second, position);
        }
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public V getItem(int position) {
        // Returns null for a null list or for a position outside 0..size-1, such as a spacer row
        // that a subclass appends.
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /*
     * 默认设置点击事件
     */
    protected boolean isClickable() {
        return true;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Item and position come from the tags set in onBindViewHolder. A tap with no callback
            // set is ignored.
            V bean = (V) v.getTag(R.id.key_first);
            Integer position = (Integer) v.getTag(R.id.key_second);
            if (null != clickCallback) {
                clickCallback.onIndexedResult(bean, position);
            }
        }
    };

    public void setClickCallback(IndexedCallback<V> callback) {
        clickCallback = callback;
    }
}
