/*
 * Shows follower entries, each in a FollowerItemView filled from one FollowerBean.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.FollowerBean;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.FollowerItemView;

public class FollowerAdapter extends BaseListAdapter<FollowerBean> {

    public FollowerAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is built in code rather than inflated, so full width and wrapped height are set
        // explicitly.
        FollowerItemView itemView = new FollowerItemView(context);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind is not called here, so these rows carry no click listener or tags. A null
        // bean leaves the recycled view unchanged.
        FollowerBean bean = getItem(position);
        if (bean != null && holder.itemView instanceof FollowerItemView) {
            FollowerItemView v = (FollowerItemView) holder.itemView;
            v.setFollowerBean(bean);
        }
    }
}
