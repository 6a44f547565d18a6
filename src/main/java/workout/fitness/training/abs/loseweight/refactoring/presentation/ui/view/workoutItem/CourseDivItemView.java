/*
 * Renders the row for one course division: a clickable title above a horizontal list of that
 * division's courses. setDiv stores the division, picks the title and refreshes the adapter. The
 * "hot_workouts" id gets a fixed string as its title; any other id gets a name looked up by that
 * id. Tapping the title logs a stat event and opens the full course list for the division. Several
 * rows can share one RecycledViewPool through setRecycledViewPool.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.common.util.ToastUtils;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.CourseOfDivision;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.WorkoutCourseAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.DivisionCourseListActivity;

public class CourseDivItemView extends FrameLayout implements View.OnClickListener {
    private View titleView;
    private TextView titleText;
    private RecyclerView courseRecycler;
    private WorkoutCourseAdapter courseAdapter;

    /**
     * Holds the last value passed to setDiv, even when setDiv returns early, so onClick always
     * sees the latest division, including null.
     */
    private CourseOfDivision division;

    public CourseDivItemView(Context context) {
        this(context, null, 0);
    }

    public CourseDivItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseDivItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.item_course_div, this);
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.view_div_title);
        titleView.setOnClickListener(this);

        titleText = findViewById(R.id.tv_course_div_name);

        courseRecycler = findViewById(R.id.recyclerView_course_div);
        courseRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        courseAdapter = new WorkoutCourseAdapter(getContext());

        courseRecycler.setAdapter(courseAdapter);
    }

    public void setDiv(CourseOfDivision div) {
        // The division is stored before the check, so a null or id-less division leaves the
        // previous title and list on screen while clicks see the new value.
        this.division = div;

        if (division == null || TextUtils.isEmpty(div.getDivId())) {
            return;
        }

        boolean isHot = TextUtils.equals(div.getDivId(), "hot_workouts");
        if (isHot) {
            titleText.setText(R.string.hi_div_hot_workouts);
        } else {
            titleText.setText(SMDataHelper.getSMName(div.getDivId(), SMDataHelper.SM_NAME_TYPE.COURSE_DIV_NAME));
        }

        // The hot flag is turned off for the hot division itself and on for every other division.
        courseAdapter.setHotFlagEnabled(!isHot);
        courseAdapter.setDivision(div);
        // A full refresh is requested because the adapter's whole division has changed.
        courseAdapter.notifyDataSetChanged();
    }

    public void setRecycledViewPool(RecyclerView.RecycledViewPool pool) {
        courseRecycler.setRecycledViewPool(pool);
    }

    @Override
    public void onClick(View v) {
        // A null division, or one with no courses or an empty course list, shows a failure toast
        // instead of opening a page.
        if (division == null || division.getCourses() == null || division.getCourses().isEmpty()) {
            ToastUtils.showToast(R.string.hi_failed);
            return;
        }
        Map<String, String> statParam = new HashMap<>();
        // The stat event records which division's title was tapped, keyed as "module".
        statParam.put("module", division.getDivId());
        StatLogger.logEventWithParams("module_all_click", statParam);

        TextUtils.equals(division.getDivId(), "hot_workouts");
        DivisionCourseListActivity.start(getContext(), division.getCourses(), division);
        // The cast requires the view to have been created with an Activity context; any other
        // context throws ClassCastException here.
        PageNavigator.getInstance().transitionRightIn((Activity) getContext());
    }
}
