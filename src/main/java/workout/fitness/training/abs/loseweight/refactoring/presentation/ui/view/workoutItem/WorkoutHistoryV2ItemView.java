/*
 * Renders one row of the history list in a second layout: name, small cover, and either challenge
 * progress (text and bar) or a count of completed workouts. setData chooses the visible detail
 * view based on whether the course is a challenge, and keeps the data for onClick. onClick logs
 * the click and opens the course with a right slide-in transition. setBottomLineVisible lets the
 * list hide the divider under a row.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.common.EventTracker;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.HiProgressBean;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.GradientTextSpan;

public class WorkoutHistoryV2ItemView extends FrameLayout implements View.OnClickListener {
    ImageView coverImage;
    private TextView nameText;
    private TextView progressText;
    private TextView timesText;
    private ImageView timesIndicator;
    private ProgressBar progressBar;

    private View multiDetailView;
    private View singleDetailView;

    private View bottomLine;

    private CourseWithExerciseData courseData;

    public WorkoutHistoryV2ItemView( Context context) {
        this(context, null);
    }

    public WorkoutHistoryV2ItemView( Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutHistoryV2ItemView( Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.item_workout_history_v2, this);

        initViews();

        setOnClickListener(this);
    }

    private void initViews() {
        coverImage = (ImageView) findViewById(R.id.iv_history_cover);
        nameText = (TextView) findViewById(R.id.tv_history_name);
        progressText = (TextView) findViewById(R.id.tv_history_progress);
        timesText = (TextView) findViewById(R.id.tv_history_times);
        timesIndicator = (ImageView) findViewById(R.id.iv_history_times_indicator);
        progressBar = (ProgressBar) findViewById(R.id.pb_history);

        multiDetailView = findViewById(R.id.view_history_multi_detail);
        singleDetailView = findViewById(R.id.view_history_single_detail);

        bottomLine = findViewById(R.id.history_bottom_line);
    }

    public void setData(CourseWithExerciseData data) {
        // The reference is stored before the null check, so a null argument clears it while the
        // views keep their previous content.
        this.courseData = data;
        if(null == data) {
            return;
        }

        if (data.isChallenge()) {
            multiDetailView.setVisibility(VISIBLE);
            singleDetailView.setVisibility(GONE);

            // Challenge courses use the multi-detail view; buildProgress yields both the done
            // count for the text and an integer value for the progress bar.
            HiProgressBean p = CourseUtils.buildProgress(data, data.getChallengeCourseBean());
            // E.g. 5 done of 21 reads "5/21" followed by the sm_days text; unlike the other
            // history card, a zero count still shows "0/21".
            String progResult = p.getSofar() + "/" + data.getSubCourseCount();
            String sofarStr = progResult + " " + getResources().getString(R.string.sm_days);
            SpannableString spanStr = new SpannableString(sofarStr);
            // The gradient span covers only index 0 to 1, so just the first character gets the
            // sm_btn_start to sm_btn_end colors; for "12/30" that is only the "1".
            spanStr.setSpan(new GradientTextSpan(ContextCompat.getColor(getContext(),
                    R.color.sm_btn_start), ContextCompat.getColor(getContext(),
                    R.color.sm_btn_end)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            progressText.setText(spanStr);
            // The bar value comes straight from the bean; its range is whatever max the layout's
            // ProgressBar has.
            progressBar.setProgress(p.getProgressInt());

        } else {
            multiDetailView.setVisibility(GONE);
            singleDetailView.setVisibility(VISIBLE);

            // A missing workout info bean counts as 0 workouts.
            int totalCount = 0;
            if (null != data.getCourseWorkoutInfoBean()) {
                totalCount = data.getCourseWorkoutInfoBean().getTotalCount();
            }

            // The selected state lets the indicator's drawable look different once at least one
            // workout exists.
            timesIndicator.setSelected(totalCount > 0);

            // The plural resource picks the singular or plural wording from the count, e.g. 1
            // versus 3.
            timesText.setText(getResources().getQuantityString(R.plurals.x_time, totalCount, totalCount));
        }

        String title = SMDataHelper.getSMName(data.getCourseId(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
        nameText.setText(title);

        // Loads the small cover rather than the history image, cropped to fill the view, with a
        // gray placeholder.
        Glide.with(getContext())
                .load(data.getSmallCoverUrl())
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.hi_default_place_holder_gray)
                .centerCrop()
                .into(coverImage);
    }

    /**
     * INVISIBLE instead of GONE keeps the row height the same whether or not the line is drawn.
     */
    public void setBottomLineVisible(boolean shown) {
        bottomLine.setVisibility(shown ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onClick(View v) {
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
