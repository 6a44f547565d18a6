/*
 * Shows LikeBean entries, each in a PostLikeItemView built in code with full width and wrapped
 * height. Binding hands the bean at each position to its view and skips null beans.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import workout.fitness.training.abs.loseweight.bean.LikeBean;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.PostLikeItemView;

public class PostLikeAdapter extends BaseListAdapter<LikeBean> {

    public PostLikeAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PostLikeItemView itemView = new PostLikeItemView(context);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LikeBean bean = getItem(position);
        // A null bean leaves the row unbound instead of passing null to the view.
        if (bean != null && holder.itemView instanceof PostLikeItemView) {
            PostLikeItemView itemView = (PostLikeItemView) holder.itemView;
            itemView.setPostLikeBean(bean);
        }
    }
}
