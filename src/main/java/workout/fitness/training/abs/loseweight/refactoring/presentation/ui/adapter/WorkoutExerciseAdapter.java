/*
 * Lists course entries with an optional header view at the top and a 40dp blank footer at the
 * bottom. The courses, header, click source and hot-flag setting are plain fields set by the
 * caller. Positions are mapped to courses by subtracting the header count, which is zero or one.
 * The click source reaches a course row only when that row is created, while the hot flag is
 * reapplied on every bind.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.common.usage.CourseClickUsageSource;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.WorkoutExerciseItemView;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class WorkoutExerciseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private Context context;

    private CourseClickUsageSource clickSource;

    List<CourseWithExerciseData> courses;

    private View headerView;

    /**
     * Defaults to true; applied to every course row at bind time.
     */
    private boolean hotFlagEnabled = true;

    public WorkoutExerciseAdapter(Context context)
    {
        this.context = context;
    }

    public void setClickSource(CourseClickUsageSource clickSource)
    {
        this.clickSource = clickSource;
    }

    public void setHotFlagEnabled(boolean hotFlagEnabled)
    {
        this.hotFlagEnabled = hotFlagEnabled;
    }

    public void setCourses(List<CourseWithExerciseData> couses)
    {
        this.courses = couses;
    }

    /**
     * Counts only courses, not the header or footer rows.
     */
    public boolean isEmpty() {
        return getCourseCount() == 0;
    }

    public void setHeaderView(View headerView)
    {
        this.headerView = headerView;
    }

    /**
     * Type 0 for positions inside the header count, type 2 for the last position, type 1 in
     * between. Example: a header and three courses give five items: 0 is the header, 1 to 3 are
     * courses and 4 is the footer. With no header and no courses, the single item is the footer.
     */
    @Override
    public int getItemViewType(int position)
    {
        int headerCount = this.getHeaderCount();
        if (position < headerCount)
        {
            return 0;
        }
        else if (position < getItemCount()-1)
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
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0)
        {
            holder = new RecyclerView.ViewHolder(headerView)
            {
            };
        }
        else if (viewType == 1)
        {
            WorkoutExerciseItemView itemView = new WorkoutExerciseItemView(context);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Set only here, so a click source changed after rows exist reaches only the rows
            // created later.
            itemView.setCourseClickSource(clickSource);
            holder = new RecyclerView.ViewHolder(itemView)
            {
            };
        }
        else
        {
            View itemView = new View(context);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(this.context, 40)));
            holder = new RecyclerView.ViewHolder(itemView)
            {

            };
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder.itemView instanceof WorkoutExerciseItemView)
        {
            WorkoutExerciseItemView itemView = (WorkoutExerciseItemView) holder.itemView;
            // The bound check keeps a stale position from reading outside the course list.
            int curCount = position - getHeaderCount();
            if (curCount >= 0 && curCount < getCourseCount())
            {
                itemView.setProgramData(courses.get(curCount));
            }
            // Applied even when the bound check fails, so every course row gets the current flag.
            itemView.setHotFlagEnable(hotFlagEnabled);
        }
    }

    @Override
    public int getItemCount()
    {
        // Always at least one item, the footer, even when there are no courses.
        return getCourseCount()+ 1 + getHeaderCount();
    }

    private int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    private int getCourseCount()
    {
        return courses == null ? 0 : courses.size();
    }
}
