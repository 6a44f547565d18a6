/*
 * Shows a preview strip of an exercise's actions: a thin leading spacer, at most five action cards
 * and, when the exercise has any action, a trailing "more" footer. updateExercise stores the
 * exercise, pulls its action list and recomputes the footer flag before refreshing the whole list,
 * so view types and counts all derive from that one snapshot. Tapping a card opens the action
 * preview at that card's index. Tapping the footer records a usage event and opens the workout
 * detail page. Both taps cast the context to an Activity.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.bbase;

import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourseAction;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.other.ItemViewHolder;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.SubCourseActionItemView;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class ActionPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private Context context;

    /**
     * Taken from the exercise in updateExercise; may be null, which getActionCount treats as zero
     * actions.
     */
    List<HiCourseAction> actionList;

    /**
     * True only when the current exercise has at least one action; it adds the footer slot to the
     * item count.
     */
    private boolean hasFooter;

    private ExerciseExt exercise;

    public ActionPreviewAdapter(Context context)
    {
        this.context = context;
    }

    public void setExercise(ExerciseExt exercise)
    {
        updateExercise(exercise, false);
    }

    /**
     * With compare true, passing the exercise already held (same reference, not equal content)
     * returns without rebinding; setExercise passes false, so it always rebinds.
     */
    public void updateExercise(ExerciseExt exercise, boolean compare)
    {
        if (compare && this.exercise == exercise )
        {
            return;
        }

        this.exercise = exercise;
        this.actionList = exercise.getActionList();
        this.hasFooter = getActionCount() > 0;
        notifyDataSetChanged();
    }

    /**
     * Type 1 is the spacer at position 0, type 2 the footer in the last slot, type 0 every card
     * between. Example: seven actions give seven items, so 1 to 5 are cards and 6 is the footer.
     */
    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
        {
            return 1;
        }
        else if (hasFooter && position == getItemCount() -1 )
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
        ItemViewHolder holder;
        if (viewType == 0)
        {
            SubCourseActionItemView itemView = new SubCourseActionItemView(context);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(itemView);
        }
        else if (viewType == 1)
        {
            // The spacer is 8dp wide and 1px high, only offsetting the first card from the edge.
            View itemView = new View(context);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.dpToPx(context, 8f),1));
            holder = new ItemViewHolder(itemView);
        }
        else
        {
            View itemView = LayoutInflater.from(context).inflate(R.layout.view_action_preview_horizon_footer, parent, false);
            itemView.setOnClickListener(moreClickListener);
            holder = new ItemViewHolder(itemView);
        }
        return holder;
    }

    private SubCourseActionItemView.SubCourseActionListener actionItemListener = new SubCourseActionItemView.SubCourseActionListener()
    {
        @Override
        public void onActionClick(HiCourseAction action, int index)
        {
            // The card index maps straight into the exercise's action list, and the exercise's
            // full action count is passed, not the five-card cap used by this strip.
            PageNavigator.getInstance().openWorkoutActionPreview((Activity)context, exercise, index, exercise.getActionCount(), false);
            PageNavigator.getInstance().transitionBottomIn((Activity)context);
        }
    };

    private View.OnClickListener moreClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            bbase.usage().record("course_action_more_click");
            PageNavigator.getInstance().openWorkoutDetail((Activity)context, exercise.getCourseId(), exercise.getChallengeIndex(), false);
            PageNavigator.getInstance().transitionRightIn((Activity) context);
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder.itemView instanceof SubCourseActionItemView)
        {
            // Position 0 is the spacer, so card positions shift down by one to get the action
            // index; the bound check keeps a stale position from reading past the list.
            int index = position - 1;
            if (index < getActionCount())
            {
                SubCourseActionItemView itemView = (SubCourseActionItemView) holder.itemView;
                itemView.setData(actionList.get(index), index);
                itemView.setInnerListener(actionItemListener);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // Caps the cards at five, then adds the spacer and, if present, the footer. Example: three
        // actions give 3 + 2 = 5 items; no actions give only the spacer.
        int count = getActionCount();
        if (count > 5)
        {
            count = 5;
        }
        count += hasFooter ? 2 : 1;
        return count;
    }

    private int getActionCount()
    {
        if (actionList != null)
        {
            return actionList.size();
        }
        return 0;
    }

}
