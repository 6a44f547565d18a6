/*
 * Shows one course card in a workout list: the name, cover image and a lock badge for paid
 * courses, plus either a challenge progress block or calorie, minute and times-done info.
 * setProgramData binds the data and refreshes the badges, while setCourseClickSource and
 * setInnerListener decide what a tap does. On click, handleClick either hands the data to the
 * listener or, when there is no listener, reports analytics for the configured source and usage
 * paths and opens the course page itself. handleClick is protected, so a subclass can override the
 * tap behaviour.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.common.EventTracker;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.common.usage.CourseClickUsageSource;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.HiProgressBean;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.GradientTextSpan;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class WorkoutExerciseItemView extends FrameLayout implements View.OnClickListener {

    /**
     * Stays null until setProgramData runs. handleClick dereferences it, so the card must be bound
     * before it is tapped.
     */
    protected CourseWithExerciseData programData;

    private View containerView;
    TextView programNameView;
    TextView kcalView;
    TextView minsView;
    ImageView programImageView;
    ImageView lockIconView;
    ImageView hotIconView;
    View challengeContainerView;
    View courseInfoView;
    TextView timesView;
    TextView tagView;
    LinearLayout timesContainer;
    TextView challengeProgressView;
    private ProgressBar challengeProgressBar;

    private boolean hotFlagEnabled = true;
    /**
     * clickSource and usagePath each trigger their report in handleClick only when not empty; null
     * or "" skips that report.
     */
    String clickSource;
    String usagePath;
    /**
     * Optional source object that adds its own parameters to the usage event and supplies a second
     * usage path.
     */
    CourseClickUsageSource clickUsageSource;

    private OnProgramClickListener innerListener;

    public WorkoutExerciseItemView(Context context) {
        this(context, null);
    }

    public WorkoutExerciseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutExerciseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.item_workout_exercise, this);
        initViews();
        setOnClickListener(this);
    }

    private void initViews() {
        containerView = findViewById(R.id.view_item_container);
        programNameView = (TextView) findViewById(R.id.tv_program_name);
        minsView = (TextView) findViewById(R.id.tv_exercise_mins);
        kcalView = (TextView) findViewById(R.id.tv_program_karl);
        programImageView = (ImageView) findViewById(R.id.iv_program_image);
        challengeContainerView = findViewById(R.id.view_challenge_container);
        courseInfoView = findViewById(R.id.view_course_info);
        timesView = (TextView) findViewById(R.id.tv_times);
        tagView = (TextView) findViewById(R.id.x_tag_tv);
        timesContainer = (LinearLayout) findViewById(R.id.times_container_ll);
        challengeProgressView = (TextView) findViewById(R.id.tv_challenge_progress);
        challengeProgressBar = (ProgressBar) findViewById(R.id.pb_challenge);
        hotIconView = (ImageView) findViewById(R.id.iv_program_hot);
        lockIconView = (ImageView) findViewById(R.id.iv_program_lock);
    }

    public void setProgramData(CourseWithExerciseData programData) {
        this.programData = programData;

        // The display name is looked up by course id through SMDataHelper, not read from the data
        // object.
        String programName = SMDataHelper.getSMName(programData.getCourseId(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
        programNameView.setText(programName);

        // Challenge courses swap the info block (INVISIBLE, so its space is kept) for the
        // challenge block and remove the times row.
        if (programData.isChallenge()) {
            challengeContainerView.setVisibility(View.VISIBLE);
            courseInfoView.setVisibility(View.INVISIBLE);
            timesContainer.setVisibility(View.GONE);
            HiProgressBean progressBean = CourseUtils.buildProgress(programData, programData.getChallengeCourseBean());
            // sofar decides both the text format and whether the progress bar is shown.
            int sofar = progressBean.getSofar();

            String progressText;
            boolean passed;
            // For example, sofar 3 with 7 sub-courses gives "3/7" and passed=true, while sofar 0
            // gives just "7" with no span.
            if (sofar > 0) {
                passed = true;
                progressText = sofar + "/" + programData.getSubCourseCount();
            } else {
                passed = false;
                progressText = programData.getSubCourseCount() + "";
            }
            SpannableString spannableString = new SpannableString(progressText);
            if (passed) {
                // The span covers index 0 to 1, only the first character: the "3" in "3/7", or
                // just the "1" in "12/30".
                spannableString.setSpan(new GradientTextSpan(ContextCompat.getColor(getContext(), R.color.sm_btn_start),
                        ContextCompat.getColor(getContext(), R.color.sm_btn_end)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            }
            challengeProgressView.setText(spannableString);
            // The bar appears only once sofar is above zero; its value comes from getProgressInt.
            challengeProgressBar.setVisibility(sofar > 0 ? View.VISIBLE : View.GONE);
            challengeProgressBar.setProgress(progressBean.getProgressInt());
        } else {
            challengeContainerView.setVisibility(View.INVISIBLE);
            courseInfoView.setVisibility(View.VISIBLE);
            kcalView.setText(programData.getKcalValue() + " ");
            // Both texts get a trailing space, and minutes come from CourseUtils.toMinutes applied
            // to the duration.
            minsView.setText(CourseUtils.toMinutes(programData.getDuration()) + " ");

            // The times row appears only when workout info exists and its total is positive: a
            // total of 4 shows "4", while null info or 0 removes the row.
            if (programData.getCourseWorkoutInfoBean() != null && programData.getCourseWorkoutInfoBean().getTotalCount() > 0) {
                int workoutTimes = programData.getCourseWorkoutInfoBean().getTotalCount();
                timesView.setText(String.valueOf(workoutTimes));
                timesContainer.setVisibility(View.VISIBLE);
            } else {
                timesContainer.setVisibility(View.GONE);
            }
        }

        Glide.with(getContext()).load(programData.getCoverUrl())
                .asBitmap()
                .placeholder(R.drawable.hi_default_place_holder_gray)
                .centerCrop()
                .into(programImageView);

        // The badges depend on programData, so they are refreshed after each binding.
        refreshBadges();
    }

    /**
     * Stores the flag and reruns refreshBadges so the change takes effect at once.
     */
    public void setHotFlagEnable(boolean hotFlagEnable) {
        this.hotFlagEnabled = hotFlagEnable;
        refreshBadges();
    }

    /**
     * The hot icon is hidden on every refresh. The lock icon shows only when data is bound and
     * paid; otherwise it is INVISIBLE and its space is kept.
     */
    private void refreshBadges() {
        hotIconView.setVisibility(INVISIBLE);

        boolean isPaid = false;
        if (programData != null && programData.isPaid()) {
            isPaid = true;
        }
        lockIconView.setVisibility(isPaid ? VISIBLE : INVISIBLE);
    }

    /**
     * Passing null clears the stored source object but leaves earlier clickSource and usagePath
     * values unchanged.
     */
    public void setCourseClickSource(CourseClickUsageSource clickUsageSource) {
        this.clickUsageSource = clickUsageSource;
        if (clickUsageSource != null) {
            setCourseClickSource(clickUsageSource.getSource(), clickUsageSource.getUsagePath());
        }
    }

    public void setCourseClickSource(String clickSource, String usagePath) {
        this.clickSource = clickSource;
        this.usagePath = usagePath;
    }

    /**
     * The height is given in dp and converted to pixels, but the Rect margins are applied as
     * given, with no conversion.
     */
    public void setCardSize(int dp, Rect margin) {
        FrameLayout.LayoutParams layoutParams = (LayoutParams) containerView.getLayoutParams();
        layoutParams.height = ScreenUtils.dpToPx(getContext(), dp);
        layoutParams.leftMargin = margin.left;
        layoutParams.rightMargin = margin.right;
        layoutParams.topMargin = margin.top;
        layoutParams.bottomMargin = margin.bottom;
        containerView.setLayoutParams(layoutParams);
    }

    /**
     * A set listener takes over completely: no analytics are reported and no page is opened here.
     */
    protected void handleClick() {
        if (innerListener != null) {
            innerListener.onProgramClick(programData);
        } else {

            if (!TextUtils.isEmpty(clickSource)) {
                EventTracker.reportCourseClick(programData, clickSource);
            }

            // Logs usagePath with course_id plus any parameters the source object fills in.
            if (!TextUtils.isEmpty(usagePath)) {
                Map<String, Object> params = new HashMap<>();
                params.put("course_id", programData.getCourseId());

                if (clickUsageSource != null) {
                    clickUsageSource.fillUsageParam(params);
                }

                StatLogger.logEventWithParams(usagePath, params);
            }

            // The second event carries only course_id and fires whether or not usagePath is set.
            if (clickUsageSource != null && !TextUtils.isEmpty(clickUsageSource.getUsagePath2())) {
                Map<String, Object> params = new HashMap<>();
                params.put("course_id", programData.getCourseId());
                StatLogger.logEventWithParams(clickUsageSource.getUsagePath2(), params);
            }

            PageNavigator.getInstance().openCourse(getContext(), programData.getCourseId(),
                    programData.getType());
            // The context must be an Activity because it is cast for the transition.
            PageNavigator.getInstance().transitionRightIn((Activity) getContext());
        }
    }

    @Override
    public void onClick(View v) {
        handleClick();
    }

    public void setInnerListener(OnProgramClickListener innerListener) {
        this.innerListener = innerListener;
    }

    public interface OnProgramClickListener {
        void onProgramClick(CourseWithExerciseData programData);
    }
}
