/*
 * Shows one selectable workout goal as a text item and reports taps, with the goal and its index,
 * to an OnGoalClickListener. setGoal binds the goal, the index and the selected state. A tap
 * selects only this item; clearing the selection elsewhere is left to whoever rebinds the other
 * items.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.WorkoutGoal;

/**
 * Item view showing one workout goal.
 */
public class WorkoutGoalItemView extends FrameLayout implements View.OnClickListener {

    private WorkoutGoal goal;
    /**
     * Returned unchanged to the listener, so the caller can locate the goal in its own list.
     */
    private int goalIndex;
    private TextView goalTextView;
    private OnGoalClickListener innerListener;

    public WorkoutGoalItemView(Context context) {
        this(context, null);
    }

    public WorkoutGoalItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutGoalItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.hi_item_goal, this);
        goalTextView = (TextView) findViewById(R.id.tv_goal);
        goalTextView.setOnClickListener(this);
    }

    /**
     * The selected state is applied even when goal is null; in that case the text keeps its
     * earlier value.
     */
    public void setGoal(WorkoutGoal goal, int goalIndex, boolean selected) {
        this.goal = goal;
        this.goalIndex = goalIndex;
        goalTextView.setSelected(selected);

        if (goal != null) {
            goalTextView.setText(goal.getDisplayName());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == goalTextView) {
            // The item is marked selected before the listener runs, even when no listener is set.
            goalTextView.setSelected(true);

            if (innerListener != null) {
                innerListener.onGoalClick(goal, goalIndex);
            }
        }
    }

    public void setInnerListener(OnGoalClickListener innerListener) {
        this.innerListener = innerListener;
    }

    public interface OnGoalClickListener {
        void onGoalClick(WorkoutGoal goal, int index);
    }

}
