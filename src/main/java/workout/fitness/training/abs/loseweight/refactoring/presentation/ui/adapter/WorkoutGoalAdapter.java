/*
 * Shows the goals between two 7dp-wide spacer items, with the goal at selectedIndex drawn as
 * selected. A tap on a goal row goes through internalGoalListener. It updates selectedIndex,
 * refreshes the row that was selected before and then forwards the goal to the caller's listener.
 * A goal's index and its list position differ by one because of the leading spacer.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.WorkoutGoal;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.WorkoutGoalItemView;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class WorkoutGoalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private Context context;

    private List<WorkoutGoal> goals;

    /**
     * -1 means no goal is selected; an index maps to list position index + 1.
     */
    private int selectedIndex = -1;

    public WorkoutGoalAdapter(Context context)
    {
        this.context = context;
    }

    public void setGoals(List<WorkoutGoal> goals)
    {
        this.goals = goals;
    }

    public void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Type 0 is the leading spacer, type 2 the trailing one, type 1 each goal; both spacer types
     * fall into the same branch in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
        {
            return 0;
        }
        else if (position < getItemCount() -1 )
        {
            return 1;
        }
        else
        {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;
        if (viewType == 1)
        {
            WorkoutGoalItemView itemView = new WorkoutGoalItemView(context);
            itemView.setInnerListener(internalGoalListener);
            holder = new RecyclerView.ViewHolder(itemView)
            {
            };
        }
        else
        {
            View headerView = new View(context);
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.dpToPx(context, 7), 1));
            holder = new RecyclerView.ViewHolder(headerView)
            {
            };
        }
        return holder;
    }

    private WorkoutGoalItemView.OnGoalClickListener internalGoalListener = new WorkoutGoalItemView.OnGoalClickListener()
    {
        @Override
        public void onGoalClick(WorkoutGoal goal, int index)
        {
            // Example: with goal 2 selected, tapping goal 4 refreshes position 3, so that row
            // rebinds as unselected; with nothing selected, pos is 0, the leading spacer, which
            // binding ignores. The tapped row itself is not notified here.
            if (selectedIndex != index)
            {
                int pos = selectedIndex+1;
                selectedIndex = index;
                if (pos >= 0 && pos < getItemCount())
                {
                    notifyItemChanged(pos);
                }
            }
            else
            {
                selectedIndex = index;
            }
            // The caller is told of every tap, including a repeat tap on the goal already
            // selected.
            if (goalListener != null)
            {
                goalListener.onGoalClick(goal, index);
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder.itemView instanceof WorkoutGoalItemView)
        {
            WorkoutGoalItemView itemView = (WorkoutGoalItemView) holder.itemView;

            // The leading spacer takes position 0, so goal rows shift down by one.
            int index = position -1 ;
            if (index >= 0 && index < getGoalCount())
            {
                WorkoutGoal goal = goals.get(index);
                itemView.setGoal(goal, index, index == selectedIndex);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // No goals gives no items at all, not even the spacers; otherwise the two spacers wrap the
        // goals.
        int count = getGoalCount();
        if (count > 0) {
            return count + 2;
        } else {
            return 0;
        }
    }

    private int getGoalCount()
    {
        return goals == null ? 0 : goals.size();
    }

    private WorkoutGoalItemView.OnGoalClickListener goalListener;

    public void setGoalListener(WorkoutGoalItemView.OnGoalClickListener listener)
    {
        this.goalListener = listener;
    }
}
