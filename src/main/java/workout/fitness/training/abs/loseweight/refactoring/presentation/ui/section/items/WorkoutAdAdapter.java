/*
 * One-row section for an ad view. With alwaysVisible true it installs a delegate that creates a
 * WorkoutAdItemView and refreshes its ad on every bind. With alwaysVisible false no delegate is
 * set, so the row appears only once setEmptyView supplies a view, and binding makes no delegate
 * call.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem.WorkoutAdItemView;

public class WorkoutAdAdapter extends DelegateAdapter {
    private static final String TAG = WorkoutAdAdapter.class.getSimpleName();

    public WorkoutAdAdapter(Context context, int headerCount, boolean alwaysVisible) {
        super(context, headerCount, alwaysVisible);

        if (alwaysVisible) {
            super.setDelegate(new Delegate() {
                @Override
                public View createItemView() {
                    bbase.log(TAG, "createItemView: ad");
                    return new WorkoutAdItemView(context);
                }

                @Override
                public void bindItemView(RecyclerView.ViewHolder holder, int position) {
                    // The class check means refreshAd is called only on ad views.
                    if (holder.itemView instanceof WorkoutAdItemView) {
                        bbase.log(TAG, "createItemView: loadAdInfo");
                        ((WorkoutAdItemView) holder.itemView).refreshAd();
                    }
                }
            });
        }
    }
}
