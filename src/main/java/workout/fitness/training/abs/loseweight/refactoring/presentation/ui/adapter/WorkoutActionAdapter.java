/*
 * Lists every action of an exercise vertically, with an optional caller-supplied header view first
 * and a fixed 70dp blank footer last. While the adapter is locked, actions from index
 * freeActionLimit onward are drawn with a lock. A tap on an action records usage and opens the
 * action preview, limited to the free actions if the exercise is paid and still locked. The
 * exercise and the lock flag are plain fields read at bind and click time; setting them does not
 * refresh the list by itself.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.bbase.UsageCommon;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourseAction;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.WorkoutActionItemView;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class WorkoutActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private Context context;

    private boolean locked;

    /**
     * Number of leading actions usable while locked; indexes at or above it are drawn locked.
     */
    private int freeActionLimit;

    private View headerView;

    private ExerciseExt exercise;

    public WorkoutActionAdapter(Context context, View headerView, boolean locked, int freeActionLimit)
    {
        this.context = context;
        this.headerView = headerView;
        this.locked = locked;
        this.freeActionLimit = freeActionLimit;
    }

    public void setExercise(ExerciseExt exercise)
    {
        this.exercise = exercise;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    /**
     * Type 1 is the header (only when one was given), type 2 the last slot, type 0 an action row.
     * Example: a header and four actions give six items, so 0 is the header, 1 to 4 are actions
     * and 5 is the footer; with no header and no exercise, the single item is the footer.
     */
    @Override
    public int getItemViewType(int position)
    {
        if (position == 0 && headerView != null)
        {
            return 1;
        }
        else if (position == getItemCount()-1)
        {
            return 2;
        }
        else
        {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0)
        {
            WorkoutActionItemView itemView = new WorkoutActionItemView(context);
            // The listener is attached once at creation, so recycled rows keep it and only their
            // data changes on bind.
            itemView.setInnerListener(actionItemListener);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new RecyclerView.ViewHolder(itemView)
            {
            };
        }
        else if (viewType == 1)
        {
            // Wraps the caller's header view directly instead of building a new one.
            holder = new RecyclerView.ViewHolder(headerView)
            {

            };
        }
        else
        {
            View itemView = new View(context);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(this.context, 70)));
            holder = new RecyclerView.ViewHolder(itemView)
            {

            };
        }
        return holder;
    }

    private WorkoutActionItemView.OnActionClickListener actionItemListener = new WorkoutActionItemView.OnActionClickListener()
    {
        @Override
        public void onActionClick(final int index, HiCourseAction action)
        {
            // The click is recorded before the empty check, so it is logged even when the exercise
            // has no actions.
            bbase.usage().record(UsageCommon.Action_Item_Click(), action.get_id());

            if (getActionCount() == 0)
            {
                return;
            }

            if (WorkoutActionAdapter.this.locked == true && index == 0)
            {
                bbase.usage().record(UsageCommon.Unpaid_Action_Click(), exercise.getCourseId());
            }

            int actionCount;
            // Example: a paid, locked exercise with ten actions and a limit of three opens the
            // preview with a count of three; otherwise the full action count is passed.
            if (exercise.isPaid() && WorkoutActionAdapter.this.locked == true)
            {
                actionCount = freeActionLimit;
            }
            else
            {
                actionCount = exercise.getActionCount();
            }

            PageNavigator.getInstance().openWorkoutActionPreview((Activity)context, exercise, index, actionCount, false);
            PageNavigator.getInstance().transitionBottomIn((Activity)context);
        }
    };


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        int index = position;
        if (holder.itemView instanceof WorkoutActionItemView)
        {
            // Shifts past the header so the index matches the exercise's action list.
            if (headerView != null)
            {
                index -= 1;
            }

            if (index >= 0 && index < getActionCount())
            {
                HiCourseAction action = exercise.getAction(index);
                WorkoutActionItemView itemView = (WorkoutActionItemView) holder.itemView;
                itemView.setAction(index, action);
                itemView.setLock(locked && index >= freeActionLimit);
            }
        }

    }

    @Override
    public int getItemCount()
    {
        // The action rows, plus one for the header when present, plus the footer, so there is
        // always at least one item.
        int count = getActionCount();
        if (headerView != null)
        {
            count += 1;
        }
        count += 1; // for footer
        return count;
    }

    private int getActionCount()
    {
        return exercise == null ? 0 : exercise.getActionCount();
    }
}
