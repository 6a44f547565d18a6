/*
 * Renders one day of a multi-day course as a timeline row whose look is driven by an integer
 * sub-course state, and lets the user fold or unfold a horizontal preview of that day's exercises.
 * The host calls setDataWithState on each bind. It restyles the row when the state or the
 * sub-course object differs, and it applies the expanded flag the host passes in. Tapping the top
 * area toggles expansion, writes the flag back into the sub-course, and reports it with the bound
 * position to an optional InnerListener. The exercise preview is built from the course and
 * sub-course of the latest bind.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiSubCourseExpandable;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.ActionPreviewAdapter;

public class MultiCourseItemView extends FrameLayout implements View.OnClickListener {
    private HiSubCourseExpandable subCourse;
    private HiCourse course;

    private TextView nameText;
    private TextView dateText;
    private ImageView dateBg;
    private ImageView currentIndicator;
    private ImageView doneIcon;
    private TextView kcalText;
    private TextView minutesText;
    private TextView exerciseText;
    private ImageView lockIcon;
    private ImageView expandIcon;

    private View lineView;
    private View topView;
    private View detailContainer;

    private RecyclerView recyclerView;
    private ActionPreviewAdapter adapter;

    private int lastState = -1;
    private InnerListener innerListener;
    /**
     * Adapter position from the latest bind, handed back unchanged in onExpandChanged so the host
     * knows which row toggled.
     */
    private int position;

    /**
     * The other constructors chain here. The layout is inflated before initViews so every
     * findViewById lookup finds its child, and all views exist before any bind.
     */
    public MultiCourseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.item_multi_course, this);
        initViews();
    }

    public MultiCourseItemView(Context context) {
        this(context, null);
    }

    public MultiCourseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        lineView = findViewById(R.id.view_item_course_line);
        topView = findViewById(R.id.view_item_course_top);
        topView.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.tv_item_course_date);
        dateBg = (ImageView) findViewById(R.id.iv_item_course_date_bg);
        currentIndicator = (ImageView) findViewById(R.id.iv_item_course_current_indicator_iv);
        doneIcon = (ImageView) findViewById(R.id.iv_item_course_date_done);
        nameText = (TextView) findViewById(R.id.tv_item_course_name);
        minutesText = (TextView) findViewById(R.id.tv_item_course_minutes_value);
        kcalText = (TextView) findViewById(R.id.tv_item_course_kcal_value);
        exerciseText = (TextView) findViewById(R.id.tv_item_course_exercise_value);
        detailContainer = findViewById(R.id.view_item_course_detail_container);
        lockIcon = (ImageView) findViewById(R.id.iv_item_course_lock);
        expandIcon = (ImageView) findViewById(R.id.iv_item_course_expand);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_item_course);
        // Horizontal list of exercise previews. The adapter is created once per view and only
        // receives data in applyExpand when the row is expanded.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new ActionPreviewAdapter(getContext());
        recyclerView.setAdapter(adapter);

    }

    /**
     * position and course are stored on every call, before the change check, so clicks and
     * getExerciseExt always use the latest bind. isTimeLineReminder is the expanded flag to apply.
     */
    public void setDataWithState(HiSubCourseExpandable subCourse, HiCourse hiCourse, int position, boolean isTimeLineReminder) {
        this.position = position;
        this.course = hiCourse;

        int state = subCourse.getSubCourseState();
        if (lastState != state || this.subCourse != subCourse) {
            // Must be assigned before applyExpand and getExerciseExt below, since both read this
            // field.
            this.subCourse = subCourse;
            setDateBg(state);

            // state 4 is the locked state
            boolean isLight = state != 4;

            lineView.setSelected(isLight);
            // States 1 and 2 show the done icon over the date.
            boolean isTimeDisplay = state == 2 || state == 1;
            // State 3 gets gray date text and every other state white; updateIndicators then
            // decides whether the date text is shown at all.
            dateText.setTextColor(ContextCompat.getColor(getContext(), state == 3 ? R.color.hi_course_text_gray : R.color.white));
            // The challenge index is zero-based, so index 2 shows the day string with 3 appended
            // and no separator.
            dateText.setText(getContext().getString(R.string.hi_day) + (subCourse.getChallengeIndex() + 1));
            doneIcon.setVisibility(isTimeDisplay ? View.VISIBLE : View.GONE);
            lockIcon.setVisibility(isLight ? View.GONE : View.VISIBLE);
            // Locked rows hide the expand icon, and onClick refuses to toggle unless that icon is
            // visible, so a locked row cannot be expanded by tapping.
            expandIcon.setVisibility(isLight ? View.VISIBLE : View.GONE);

            kcalText.setText(subCourse.getKcalValue() + "");
            minutesText.setText(CourseUtils.toMinutes(subCourse.getDuration()) + "");
            exerciseText.setText(subCourse.getActionCount() + "");
            applyExpand(isTimeLineReminder);
            nameText.setText(SMDataHelper.getSMName(subCourse.getCourseId(), SMDataHelper.SM_NAME_TYPE.PROGRAME_SUBTITLE));
            // Runs last so the date-text visibility it sets overrides nothing set later.
            updateIndicators(state);
        }
    }

    /**
     * Only state 0 shows the current-day indicator. The date text is visible only for states 4 and
     * 3; the other states show the background and done icon instead.
     */
    private void updateIndicators(int state) {
        if (state == 0) {
            currentIndicator.setVisibility(View.VISIBLE);
        } else {
            currentIndicator.setVisibility(View.GONE);
        }
        if (state == 4 || state == 3) {
            dateText.setVisibility(View.VISIBLE);
        } else {
            dateText.setVisibility(View.GONE);
        }

    }

    /**
     * Writes the flag into the sub-course so isExpanded reads it on the next tap. The adapter is
     * fed only when expanding; collapsing just hides the list.
     */
    private void applyExpand(boolean isTimeLineReminder) {
        subCourse.setExpand(isTimeLineReminder);
        detailContainer.setVisibility(isTimeLineReminder ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isTimeLineReminder ? View.VISIBLE : View.GONE);
        if (isTimeLineReminder) {
            adapter.setExercise(getExerciseExt());
        }
        expandIcon.setSelected(isTimeLineReminder);
    }

    /**
     * State 4 maps to the lock background and state 3 to the miss background; every other state,
     * including 0, 1 and 2, shares the current-day background.
     */
    private void setDateBg(int state) {

        int dateBgRes;
        switch (state) {
            case 4:
                dateBgRes = R.drawable.bg_course_date_lock;
                break;
            case 3:
                dateBgRes = R.drawable.bg_course_date_miss;
                break;
            default:
                dateBgRes = R.drawable.bg_course_date_cur;

        }
        dateBg.setImageDrawable(ContextCompat.getDrawable(getContext(), dateBgRes));
    }

    /**
     * Returns false before the first bind, so the first tap expands.
     */
    private boolean isExpanded() {
        return subCourse != null && subCourse.isExpand();
    }

    /**
     * Builds a new ExerciseExt on each call from the most recently bound course and sub-course.
     */
    public ExerciseExt getExerciseExt() {
        return CourseUtils.buildExerciseExt(course, subCourse);
    }

    @Override
    public void onClick(View v) {
        if (v == topView) {
            if (expandIcon.getVisibility() != View.VISIBLE) {
                return;
            }
            // Toggles from the flag stored in the sub-course, so a later bind with a different
            // flag overrides the user's choice.
            boolean expand = !isExpanded();
            StatLogger.logFlagEvent("course_open_fold_click", expand);
            applyExpand(expand);
            if (innerListener != null) {
                innerListener.onExpandChanged(position, expand);
            }
        }
    }

    public interface InnerListener {
        void onExpandChanged(int position, boolean isTimeLineReminder);
    }

    public void setMultiCourseItemViewInnerListener(InnerListener listener) {
        this.innerListener = listener;
    }
}
