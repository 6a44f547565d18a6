/*
 * Renders one history card for a course: its name, a cover image, and either challenge progress in
 * days or a workout count. setData fills the views from a CourseWithExerciseData and keeps it for
 * onClick. onClick reports the click twice, through the course click tracker and as mycourse_click
 * with the course id, and then opens the course page with a slide-in transition. The start and end
 * colors passed to setData go into a rounded diagonal GradientDrawable built once in initViews.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.common.EventTracker;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

public class WorkoutHistoryItemView extends FrameLayout implements View.OnClickListener {
    ImageView coverImage;
    private TextView programNameText;
    private TextView timesText;
    private TextView stageText;
    private TextView xTagText;
    private LinearLayout timesContainer;

    private GradientDrawable backgroundDrawable;

    private CourseWithExerciseData courseData;

    public WorkoutHistoryItemView( Context context) {
        this(context, null);
    }

    public WorkoutHistoryItemView( Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutHistoryItemView( Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.item_workout_history, this);

        initViews();

        setOnClickListener(this);
    }

    private void initViews() {
        coverImage = (ImageView) findViewById(R.id.iv_program_image);
        programNameText = (TextView) findViewById(R.id.tv_program_name);
        stageText = (TextView) findViewById(R.id.tv_history_stage);
        timesText = (TextView) findViewById(R.id.tv_history_times);
        xTagText = (TextView) findViewById(R.id.x_tag_tv);
        timesContainer = (LinearLayout) findViewById(R.id.times_container_ll);

        View gradientView = findViewById(R.id.view_gradient);
        int radius = getResources().getDimensionPixelSize(R.dimen.sm_home_card_corner_radius);
        // Eight values are needed because GradientDrawable takes an x and a y radius for each of
        // the four corners; filling them all with one dimension rounds every corner equally.
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadii(radii);
        // TL_BR runs the two colors from the top-left corner to the bottom-right corner.
        backgroundDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
    }

    public void setData(CourseWithExerciseData data, int startColor, int endColor) {
        // The reference is stored before the null check, so a null argument clears it while the
        // views keep whatever they showed before.
        this.courseData = data;
        if(null == data) {
            return;
        }

        backgroundDrawable.setColors(new int[] { startColor , endColor });

        if (data.isChallenge()) {
            stageText.setVisibility(View.VISIBLE);
            timesContainer.setVisibility(GONE);
            // Challenge courses show days done over total: e.g. 3 done of 30 gives "3/30" followed
            // by the sm_days text, while 0 done shows just "30".
            int doneCount = CourseUtils.getProgressCount(data, data.getChallengeCourseBean());
            String sofarStr = doneCount > 0 ? doneCount + "/" + data.getSubCourseCount() : "" + data.getSubCourseCount();
            stageText.setText(sofarStr + " " + getResources().getString(R.string.sm_days));
        } else {
            stageText.setVisibility(View.GONE);
            timesContainer.setVisibility(VISIBLE);
            // Other courses show how many times they were trained; a missing workout info bean
            // counts as 0.
            int totalCount = 0;
            if (null != data.getCourseWorkoutInfoBean()) {
                totalCount = data.getCourseWorkoutInfoBean().getTotalCount();
            }
            timesText.setText(String.valueOf(totalCount));

            // This overrides the VISIBLE set above: with no workouts the container becomes
            // INVISIBLE, which keeps its space so the card layout stays the same.
            if (totalCount > 0) {
                timesContainer.setVisibility(View.VISIBLE);
            } else {
                timesContainer.setVisibility(View.INVISIBLE);
            }
        }

        String title = SMDataHelper.getSMName(data.getCourseId(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
        programNameText.setText(title);

        // Loads the history image with a gray placeholder, cropped to fill the cover view.
        Glide.with(getContext())
                .load(data.getHistoryUrl())
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.hi_default_place_holder_gray)
                .centerCrop()
                .into(coverImage);
    }

    @Override
    public void onClick(View v) {
        // Reports the click under the "history" source and logs mycourse_click with the course id
        // before navigating.
        EventTracker.reportCourseClick(courseData, "history");
        Map<String, Object> params = new HashMap<>();
        params.put("course_id", courseData.getCourseId());
        StatLogger.logEventWithParams("mycourse_click", params);
        PageNavigator.getInstance().openCourse(getContext(), courseData.getCourseId(), courseData.getType());
        // The cast requires the view to live in an Activity context; any other context throws
        // ClassCastException.
        PageNavigator.getInstance().transitionRightIn((Activity) getContext());
    }
}
