/*
 * Section listing courses under a title row. Position 0 is the title (data type 0), and each later
 * position shows one CourseWithExerciseData from the list given to setData. Rows exist only while
 * that list is non-empty, and a position maps to a list index by subtracting one for the title.
 * Course rows are built in code as WorkoutExerciseItemView with a fixed click source; the title
 * row is inflated from a layout.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.BaseSectionAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.WorkoutExerciseItemView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem.WorkoutTitleItemView;

public class ForYouAdapter extends BaseSectionAdapter {
    private List<CourseWithExerciseData> data;

    public ForYouAdapter(Context context, int headerCount) {
        super(context, headerCount);
    }

    public void setData(List<CourseWithExerciseData> data) {
        this.data = data;
    }

    @Override
    public int getDataItemType(int position) {
        // Only the first position is the title; every other position is a course row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 1) {
            WorkoutExerciseItemView itemView = new WorkoutExerciseItemView(getContext());
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setCourseClickSource("hi_custom", "foryoucourse_click");
            holder = new RecyclerView.ViewHolder(itemView) {
            };
        } else {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_title_for_you, parent, false);
            // The start icon in the title layout is made visible on every title row created.
            view.findViewById(R.id.iv_start).setVisibility(View.VISIBLE);
            holder = new RecyclerView.ViewHolder(view) {
            };
        }

        return holder;
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position, int itemType) {
        // Each branch also checks the view's class. The title text is set only when the title
        // row's view is a WorkoutTitleItemView; otherwise binding does nothing for that row.
        if (itemType == 1 && holder.itemView instanceof WorkoutExerciseItemView) {
            // Position 0 is the title, so position 2 maps to index 1, the second course.
            int idx = position - 1;

            // Out-of-range or null entries leave the row's view without new course data.
            if (idx >= 0 && idx < getDataSize()) {
                CourseWithExerciseData item = data.get(idx);
                if (item != null) {
                    ((WorkoutExerciseItemView) holder.itemView).setProgramData(item);
                }
            }
        } else if (itemType == 0 && holder.itemView instanceof WorkoutTitleItemView) {
            ((WorkoutTitleItemView) holder.itemView).setTitle(getContext().getString(R.string.hi_customized_for_you));
        }
    }

    @Override
    public int getDataItemCount() {
        int size = getDataSize();
        if (size != 0) {
            // One extra row for the title: 3 courses give 4 rows. An empty or null list gives 0,
            // so the title is never shown on its own.
            size++;
        } else {
            size = 0;
        }
        return size;
    }

    private int getDataSize() {
        return data == null ? 0 : data.size();
    }

    @Override
    protected boolean isDataViewType(int type) {
        // Accepts the two data types used here: title 0 and course 1.
        return type >= 0 && type <= 1;
    }
}
