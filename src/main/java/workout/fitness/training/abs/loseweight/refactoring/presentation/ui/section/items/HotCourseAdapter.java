/*
 * Section showing a hot-courses title row followed by one row per course from setData. The title
 * sits at position 0, and each course at its position minus one. Both row kinds are built in code.
 * Every course row shares one click listener, which reports the click, logs it with the course id
 * and opens the course page. The section has no rows while the list is empty or null.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.items;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.EventTracker;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.BaseSectionAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.WorkoutExerciseItemView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem.WorkoutTitleItemView;

public class HotCourseAdapter extends BaseSectionAdapter {
    private List<CourseWithExerciseData> data;
    /**
     * One listener instance serves all course rows; the clicked course arrives as the argument.
     * The adapter's context must be an Activity, because it is cast for the transition.
     */
    private WorkoutExerciseItemView.OnProgramClickListener itemListener = new WorkoutExerciseItemView.OnProgramClickListener() {
        @Override
        public void onProgramClick(CourseWithExerciseData data) {
            // Order on click: report to EventTracker with source "hi", log hotcourse_click with
            // the course id, open the course by id and type, then run the right-in transition.
            EventTracker.reportCourseClick(data, "hi");
            Map map = new HashMap<>();
            map.put("course_id", data.getCourseId());
            StatLogger.logEventWithParams("hotcourse_click", map);
            PageNavigator.getInstance().openCourse(getContext(), data.getCourseId(), data.getType());
            PageNavigator.getInstance().transitionRightIn((Activity) getContext());
        }
    };

    public HotCourseAdapter(Context context, int headerCount) {
        super(context, headerCount);
    }

    public void setData(List<CourseWithExerciseData> data) {
        this.data = data;
    }

    @Override
    protected int getDataItemType(int position) {
        // Position 0 is the title row (type 0); every other position is a course row (type 1).
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            WorkoutTitleItemView itemView = new WorkoutTitleItemView(getContext());
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new RecyclerView.ViewHolder(itemView) {
            };
        } else {
            WorkoutExerciseItemView itemView = new WorkoutExerciseItemView(getContext());
            // Only course rows get the shared listener; title rows have no click handling here.
            itemView.setInnerListener(itemListener);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new RecyclerView.ViewHolder(itemView) {
            };
        }

        return holder;
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position, int itemType) {
        if (itemType == 1) {
            // Subtract the title row: position 1 is the first course, index 0.
            int idx = position - 1;

            if (idx >= 0 && idx < getDataSize()) {
                CourseWithExerciseData item = data.get(idx);
                // A null item, or a view of another class, leaves the row without new course data.
                if (item != null && holder.itemView instanceof WorkoutExerciseItemView) {
                    ((WorkoutExerciseItemView) holder.itemView).setProgramData(item);
                }
            }
        } else if (itemType == 0 && holder.itemView instanceof WorkoutTitleItemView) {
            ((WorkoutTitleItemView) holder.itemView).setTitle(getContext().getString(R.string.hi_hot_courses));
        }
    }

    @Override
    protected int getDataItemCount() {
        int size = getDataSize();
        if (size != 0) {
            // Adds the title row: 5 courses give 6 rows. An empty or null list gives 0, which
            // hides the title too.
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
        return type >= 0 && type <= 1;
    }
}
