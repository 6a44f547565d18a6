/*
 * One-row section showing a WorkoutPlankItemView whose top margin and challenge data can be
 * changed at any time. Each setter stores the value and, if a view already exists, pushes it into
 * that view. createItemView applies the stored values to each new view. Binding does nothing, so
 * content is set only at creation and through the setters.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParam;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem.WorkoutPlankItemView;

public class PlankAdapter extends DelegateAdapter {
    private static final String TAG = PlankAdapter.class.getSimpleName();

    /**
     * Holds the last view built by createItemView; only that view receives later setter updates.
     */
    private WorkoutPlankItemView plankView;
    /**
     * Defaults to true, so a view created before setMarginTopVisible is called shows its top
     * margin.
     */
    private boolean marginTopVisible = true;
    private ActionChallengeParam challengeParam;

    public PlankAdapter(Context context, int headerCount) {
        super(context, headerCount, true);

        super.setDelegate(new Delegate() {
            @Override
            public View createItemView() {
                bbase.log(TAG, "createItemView: guide");
                plankView = new WorkoutPlankItemView(context);
                plankView.setMarginTopVisible(marginTopVisible ? View.VISIBLE : View.GONE);
                // With a null param, the new view gets no data until setChallengeParam is called.
                if (challengeParam != null) {
                    plankView.setData(challengeParam);
                }
                return plankView;
            }

            @Override
            public void bindItemView(RecyclerView.ViewHolder holder, int position) {

            }
        });
    }

    public void setChallengeParam(ActionChallengeParam param) {
        challengeParam = param;
        if (plankView != null) {
            plankView.setData(challengeParam);
        }
    }

    public void setMarginTopVisible(boolean visible) {
        marginTopVisible = visible;
        if (plankView != null) {
            if (visible) {
                plankView.setMarginTopVisible(View.VISIBLE);
            } else {
                plankView.setMarginTopVisible(View.GONE);
            }
        }
    }
}
