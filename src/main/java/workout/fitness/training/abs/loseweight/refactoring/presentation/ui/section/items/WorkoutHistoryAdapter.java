/*
 * Section that shows workout history as a title with a view-all button, one row per
 * CourseWithExerciseData from setData, and a closing divider. Data types are 0 for the title, 1
 * for history rows and 2 for the divider, chosen from the position and the current row count. Only
 * history rows are bound; the title and divider are fully set up when they are created.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.items;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.WorkoutHistoryActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.BaseSectionAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.data.DataBindable;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem.WorkoutHistoryV2ItemView;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

/**
 * Section with a title row, the workout history items and a closing divider row.
 */
public class WorkoutHistoryAdapter extends BaseSectionAdapter implements DataBindable<CourseWithExerciseData> {
    private List<CourseWithExerciseData> data;

    /**
     * Logs the click and starts the history screen. The adapter's context must be an Activity,
     * since it is cast for the enter transition.
     */
    private View.OnClickListener viewAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            StatLogger.logEvent("viewall_click");
            WorkoutHistoryActivity.start(getContext());
            PageNavigator.getInstance().transitionRightIn((Activity) getContext());
        }
    };

    public WorkoutHistoryAdapter(Context context, int headerCount) {
        super(context, headerCount);
    }

    @Override
    public void setData(List<CourseWithExerciseData> data) {
        this.data = data;
    }

    @Override
    protected int getDataItemType(int position) {
        if (position == 0) {
            return 0;
        } else if (position < getItemCount() - 1) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 1) {
            WorkoutHistoryV2ItemView itemView = new WorkoutHistoryV2ItemView(getContext());
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new RecyclerView.ViewHolder(itemView) {
            };
        } else if (viewType == 0) {
            // The view-all button gets the shared listener when the title row is created, so
            // binding has nothing to do for this row.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_historyv2_title, null, false);
            view.findViewById(R.id.btn_view_all).setOnClickListener(viewAllListener);

            holder = new RecyclerView.ViewHolder(view) {
            };
        } else {
            View view = new View(getContext());
            // Divider row: a plain full-width view, 10 dp tall, with a fixed background color.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getContext(), 10f)));
            view.setBackgroundColor(Color.parseColor("#2e3852"));

            holder = new RecyclerView.ViewHolder(view) {
            };
        }

        return holder;
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position, int itemType) {
        if (holder.itemView instanceof WorkoutHistoryV2ItemView) {
            WorkoutHistoryV2ItemView itemView = (WorkoutHistoryV2ItemView) holder.itemView;
            // Position 0 is the title, so position 1 is data index 0.
            int idx = position - 1;
            int dataSize = getDataSize();

            if (idx >= 0 && idx < dataSize) {
                itemView.setData(data.get(idx));
                // The bottom line is hidden only on the last history row. With 3 items, indexes 0
                // and 1 show it and index 2 does not.
                itemView.setBottomLineVisible(idx < dataSize - 1);
            }
        }
    }

    @Override
    protected int getDataItemCount() {
        int size = getDataSize();
        if (size > 0) {
            // Two extra rows, the title and the divider. An empty or null list gives 0, so neither
            // is shown on its own.
            return size + 2;
        }
        return 0;
    }

    @Override
    protected boolean isDataViewType(int type) {
        // Accepts the three data types produced by getDataItemType.
        return type >= 0 && type <= 2;
    }

    private int getDataSize() {
        return data == null ? 0 : data.size();
    }
}
