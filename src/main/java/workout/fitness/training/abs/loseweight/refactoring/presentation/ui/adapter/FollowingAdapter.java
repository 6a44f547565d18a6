/*
 * Shows followed users, each in a FollowingItemView filled from one FollowingUserBean through its
 * setFollowerBean method.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.FollowingUserBean;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.FollowingItemView;

public class FollowingAdapter extends BaseListAdapter<FollowingUserBean> {

    public FollowingAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is created in code rather than inflated, so full width and wrapped height are
        // set explicitly.
        FollowingItemView itemView = new FollowingItemView(context);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips the base bind, so no click tags or listener are set. The instanceof check guards
        // the cast, and a null bean leaves the view untouched.
        FollowingUserBean bean = getItem(position);
        if (bean != null && holder.itemView instanceof FollowingItemView) {
            FollowingItemView v = (FollowingItemView) holder.itemView;
            v.setFollowerBean(bean);
        }
    }

}
