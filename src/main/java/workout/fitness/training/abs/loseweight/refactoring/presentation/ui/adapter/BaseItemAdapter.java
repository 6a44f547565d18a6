/*
 * Generic RecyclerView adapter base that holds a replaceable list of items and a LayoutInflater
 * built once from the context. Binding attaches one shared click listener to each row and tags the
 * row view with its item and position, so that listener can report both to an IndexedCallback.
 * Items are read through getItem, which returns null rather than throwing. onCreateViewHolder here
 * returns null, so a usable adapter has to supply its own holders.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.IndexedCallback;

public abstract class BaseItemAdapter<V, D extends android.support.v7.widget.RecyclerView.ViewHolder> extends android.support.v7.widget.RecyclerView.Adapter<D> {
    protected List<V> dataList;
    protected Context context;
    private IndexedCallback<V> listener;

    /**
     * inflater对象会在多个地方使用
     */
    protected LayoutInflater inflater;

    public BaseItemAdapter(Context context) {
        this(context, null);
    }

    public BaseItemAdapter(Context context, List<V> data) {

        this.dataList = data;

        this.context = context;

        /**
         * 当前对象会频繁调用，在构造函数中赋值
         */
        inflater = LayoutInflater.from(this.context);
    }

    public void setData(List<V> data) {
        setDataWithRefresh(data, true);
    }

    /**
     * With needRefresh false the list reference is swapped without notifying, so nothing redraws
     * until the caller notifies the adapter itself.
     */
    public void setDataWithRefresh(List<V> data, boolean needRefresh) {
        this.dataList = data;
        if (needRefresh) {
            notifyDataSetChanged();
        }
    }

    @Override
    public D onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(D holder, int position) {

        // One listener instance serves every row; it tells rows apart only through the two tags
        // set below.
        holder.itemView.setOnClickListener(clickListener);
        V object = this.getItem(position);
        // clickListener reads these two keys back. The position stored is the one at bind time.
        holder.itemView.setTag(R.id.key_first, object); //第1组数据是data对象
        holder.itemView.setTag(R.id.key_second, position); //第2组数据是位置信息
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        int count = 0;
        if (dataList != null) {
            count = dataList.size();
        }
        return count;
    }

    /**
     * Returns null when the list is null or the position is at or past its end; e.g. position 3 on
     * a 3-item list gives null.
     */
    public V getItem(int position) {
        V v = null;
        if (dataList != null) {
            if (position < dataList.size()) {
                v = dataList.get(position);
            }
        }
        return v;
    }

    public void setItemClickListener(IndexedCallback<V> listener) {
        this.listener = listener;
    }

    /**
     * item点击监听器,这个方法在某些情况下不能指定position,通常是则一般是fragment或者activity确定其位置
     */

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Object vObj = view.getTag(R.id.key_first);

            Object pos = view.getTag(R.id.key_second);

            //通知外部监听着
            if (listener != null) {
                // The tags are cast back to the item type and Integer, so the callback receives
                // the bound item and its bind-time position.
                listener.onIndexedResult((V) vObj, (Integer) pos);
            }

        }
    };


}
