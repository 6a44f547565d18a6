/*
 * Shows the courses of one division. start packs the course list and division id into the intent;
 * onCreate checks both, sets the title from the id and, on first creation only, adds a list
 * fragment into the container.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.common.usage.CourseClickUsageSource;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.CourseOfDivision;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.CourseListFragment;

/**
 * 一个课程分类下的全部课程
 */
public class DivisionCourseListActivity extends SMBaseActivity {

    public static void start(Context context, List<CourseWithExerciseData> courses, CourseOfDivision division) {
        Intent intent = new Intent(context, DivisionCourseListActivity.class);
        // The cast throws ClassCastException unless the list's runtime class is Serializable, as
        // ArrayList is.
        intent.putExtra("course_data", (Serializable) courses);
        intent.putExtra("div_id", division.getDivId());
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_frag_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String divId = getIntent().getStringExtra("div_id");
        List<CourseWithExerciseData> courses = (List<CourseWithExerciseData>) getIntent().getSerializableExtra("course_data");
        // A missing id or an empty list shows a failure toast and closes the page before any view
        // setup.
        if (TextUtils.isEmpty(divId) || courses == null || courses.isEmpty()) {
            showToast(R.string.hi_failed);
            finish();
            return;
        }

        // The "hot_workouts" id uses a fixed title string and is passed on to the fragment as a
        // flag; any other id has its name looked up.
        boolean isHot = TextUtils.equals(divId, "hot_workouts");
        if (isHot) {
            getTitleView().setTitle(R.string.hi_div_hot_workouts);
        } else {
            getTitleView().setTitle(SMDataHelper.getSMName(divId, SMDataHelper.SM_NAME_TYPE.COURSE_DIV_NAME));
        }

        // After recreation the fragment manager restores the fragment itself; adding again would
        // stack a second copy.
        if (savedInstanceState == null) {
            CourseListFragment fragment = CourseListFragment.newInstance(courses, isHot,
                    new CourseClickUsageSource(divId, "module_course_click"));
            getSupportFragmentManager().beginTransaction().add(R.id.fl_act_root_container, fragment).commit();
        }
    }
}
