/*
 * Shows a list of courses passed in through the fragment arguments in a WorkoutExerciseAdapter,
 * with an 18dp blank header above the first row. newInstance puts the courses, a hot-division flag
 * and a click-usage source into the arguments. onCreate reads them back, and initViews passes them
 * to the adapter. The adapter's hot flag is turned on only when the list is not the hot division
 * itself.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.refactoring.common.usage.CourseClickUsageSource;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.WorkoutExerciseAdapter;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class CourseListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private WorkoutExerciseAdapter adapter;

    private List<CourseWithExerciseData> courses;
    private boolean hotDivision;
    private CourseClickUsageSource usageSource;

    /**
     * Shortcut for a list that is not the hot division.
     */
    public static CourseListFragment newInstance(List<CourseWithExerciseData> courses, CourseClickUsageSource usageSource) {
        return newInstance(courses, false, usageSource);
    }

    public static CourseListFragment newInstance(List<CourseWithExerciseData> courses, boolean hotDivision, CourseClickUsageSource usageSource) {
        CourseListFragment fragment = new CourseListFragment();

        // Arguments are stored only for a non-empty list; for null or empty input getArguments is
        // null, so courses and usageSource stay null and hotDivision stays false.
        if (courses != null && !courses.isEmpty()) {
            Bundle args = new Bundle();
            // The caller's List must be Serializable at run time, or this cast throws
            // ClassCastException.
            args.putSerializable("course_data", (Serializable) courses);
            args.putBoolean("hot_div", hotDivision);
            args.putSerializable("click_source", usageSource);
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Fields stay at their defaults when newInstance skipped the arguments.
            this.courses = (List<CourseWithExerciseData>) args.getSerializable("course_data");
            this.hotDivision = args.getBoolean("hot_div");
            this.usageSource = (CourseClickUsageSource) args.getSerializable("click_source");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_course);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.adapter = new WorkoutExerciseAdapter(getContext());
        this.adapter.setClickSource(this.usageSource);

        View headerView = new View(getContext());
        // The plain View acts as an 18dp spacer header that is as wide as the list.
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getContext(), 18)));

        // The flag is inverted: a hot-division list turns the adapter's hot flag off, and any
        // other list turns it on.
        this.adapter.setHotFlagEnabled(!this.hotDivision);
        this.adapter.setHeaderView(headerView);
        // May pass null when newInstance stored no arguments.
        this.adapter.setCourses(courses);

        this.recyclerView.setAdapter(adapter);
    }
}
