/*
 * Shows up to five courses of one division as fixed-width cards between two narrow spacer rows.
 * setDivision takes the course list from the division, and the count and view types are derived
 * from how many courses are visible. Each bound card gets a usage source tagged with the division
 * id, plus the current hot flag setting.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.common.usage.CourseClickUsageSource;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.CourseOfDivision;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.WorkoutExerciseItemView;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

/**
 * workout course list
 *
 */

public class WorkoutCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<CourseWithExerciseData> courses;
    private CourseOfDivision division;

    private boolean hotFlagEnabled = true;

    public WorkoutCourseAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setDivision(CourseOfDivision data) {
        this.division = data;
        // courses is whatever the division's getCourses returns, or null when there is no
        // division. No refresh is sent here.
        this.courses = division == null ? null : data.getCourses();
    }

    public void setHotFlagEnabled(boolean enabled) {
        this.hotFlagEnabled = enabled;
    }

    // 0: leading spacer, 1: course item, 2: trailing spacer
    @Override
    public int getItemViewType(int position) {
        // With 8 courses, 5 are visible and the count is 7: position 0 is type 0, positions 1 to 5
        // are type 1, and position 6 is type 2. With no courses the count is 2, and position 1 is
        // type 2.
        return position == 0 ? 0 : position < getItemCount() - 1 ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            WorkoutExerciseItemView itemView = new WorkoutExerciseItemView(context);
            int cm = ScreenUtils.dpToPx(context, 5);
            // A card size and a rect with 5dp on the left and right are passed to the item view,
            // while the row itself is 245dp wide.
            itemView.setCardSize(120, new Rect(cm, 0, cm, 0));
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.dpToPx(context, 245), ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new RecyclerView.ViewHolder(itemView) {
            };
        } else if (viewType == 0) {
            View v = new View(context);
            // The spacer is 7dp wide and 1px tall. It holds no data and gets nothing on bind.
            v.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.dpToPx(context, 7), 1));
            holder = new RecyclerView.ViewHolder(v) {
            };
        } else {
            View v = new View(context);
            v.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.dpToPx(context, 7), 1));
            holder = new RecyclerView.ViewHolder(v) {
            };
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof WorkoutExerciseItemView) {
            WorkoutExerciseItemView view = (WorkoutExerciseItemView) holder.itemView;

            // Shifts past the leading spacer, so position 1 shows course 0.
            int realPos = position - 1;
            if (realPos >= 0 && realPos < getVisibleCourseCount()) {
                //set statistics param
                CourseClickUsageSource sds = new CourseClickUsageSource("module", "module_course_click");
                if (null != division) {
                    sds.putExtra("module", division.getDivId());
                }
                sds.setUsagePath2("workout_course_click_v2");
                view.setCourseClickSource(sds);
                view.setProgramData(courses.get(realPos));
            }
            // Set even when no course was bound, so every card row reflects the flag.
            view.setHotFlagEnable(hotFlagEnabled);
        }
    }

    @Override
    public int getItemCount() {
        int len = getVisibleCourseCount();
        return len + 2;
    }

    private int getVisibleCourseCount() {
        int len = courses == null ? 0 : courses.size();
        // Caps the visible courses at 5: 3 courses stay 3, and 9 become 5.
        if (len >= 5) {
            len = 5;
        }
        return len;
    }

}
