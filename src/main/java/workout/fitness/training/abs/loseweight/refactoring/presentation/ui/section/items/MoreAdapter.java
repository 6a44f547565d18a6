/*
 * Fixed one-row section showing a full-width WorkoutMoreItemView. It passes alwaysVisible true, so
 * the row is always counted. It installs its delegate in the constructor, so the delegate exists
 * before any holder is created. Binding does nothing, because the view takes no per-position data.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem.WorkoutMoreItemView;

public class MoreAdapter extends DelegateAdapter {
    private static final String TAG = WorkoutAdAdapter.class.getSimpleName();

    public MoreAdapter(Context context, int headerCount) {
        super(context, headerCount, true);

        super.setDelegate(new Delegate() {
            @Override
            public View createItemView() {
                WorkoutMoreItemView itemView = new WorkoutMoreItemView(context);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return itemView;
            }

            @Override
            public void bindItemView(RecyclerView.ViewHolder holder, int position) {
            }
        });
    }
}
