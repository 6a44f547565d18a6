/*
 * Builds a list of course divisions framed by a 5dp top spacer and an "all workouts" footer.
 * setDivisions drops divisions without courses, and the item count and view types are derived from
 * how many remain. Every division row gets the same RecycledViewPool, so the nested lists inside
 * the rows can reuse one another's item views.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.CourseOfDivision;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.WorkoutAllWorkoutItemView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem.CourseDivItemView;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

/**
 * workout course division
 *
 */

public class CourseDivAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<CourseOfDivision> divisions;

    private RecyclerView.RecycledViewPool viewPool;

    public CourseDivAdapter(Context context) {
        super();
        this.context = context;

        viewPool = new RecyclerView.RecycledViewPool();
    }

    /**
     * data must not be null, because its size is read without a check. No change notice is sent
     * from here.
     */
    public void setDivisions(List<CourseOfDivision> data) {
        //keep only divisions that have courses
        List<CourseOfDivision> divs = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            CourseOfDivision cd = data.get(i);
            if (null != cd.getCourses() && cd.getCourses().size() > 0) {
                divs.add(cd);
            }
        }
        divisions = divs;
    }

    public boolean isEmpty() {
        return getDivisionCount() == 0;
    }

    // 0: top spacer, 1: division item, 2: "all workouts" footer
    @Override
    public int getItemViewType(int position) {
        // With 3 divisions the count is 5: position 0 is type 0, positions 1 to 3 are type 1, and
        // position 4 is type 2.
        return position == 0 ? 0 : position == getItemCount() - 1 ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View v = new View(context);
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 5)));
            holder = new RecyclerView.ViewHolder(v) {
            };
        } else if (viewType == 2) {
            WorkoutAllWorkoutItemView itemView = new WorkoutAllWorkoutItemView(context);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new RecyclerView.ViewHolder(itemView) {
            };
        } else {
            CourseDivItemView itemView = new CourseDivItemView(context);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Sharing one pool across division rows lets their inner lists recycle views among
            // themselves instead of each keeping its own.
            itemView.setRecycledViewPool(viewPool);
            holder = new RecyclerView.ViewHolder(itemView) {
            };
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof CourseDivItemView) {
            CourseDivItemView view = (CourseDivItemView) holder.itemView;

            // Shifts past the top spacer, so position 1 shows division 0. The spacer and footer
            // are not CourseDivItemView, so they receive no data here.
            int realPos = position - 1;
            if (realPos >= 0 && realPos < getDivisionCount()) {
                view.setDiv(divisions.get(realPos));
            }
        }
    }

    @Override
    public int getItemCount() {
        int len = getDivisionCount();
        // No divisions means no rows at all, not even the spacer and footer. Otherwise two rows
        // are added around the divisions.
        return len == 0 ? 0 : len + 2;
    }

    private int getDivisionCount() {
        return divisions == null ? 0 : divisions.size();
    }
}
