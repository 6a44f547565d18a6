/*
 * Minimal RecyclerView view holder that only wraps an item view and adds no fields or binding.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
