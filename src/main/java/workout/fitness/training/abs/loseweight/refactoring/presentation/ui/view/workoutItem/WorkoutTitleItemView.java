/*
 * Group heading in the workout list: inflates the title layout, exposes setTitle, and sets the
 * root's bottom padding, 21dp by default.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class WorkoutTitleItemView extends FrameLayout {
    private TextView titleText;

    public WorkoutTitleItemView( Context context) {
        this(context, null);
    }

    public WorkoutTitleItemView( Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutTitleItemView( Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.layout_hi_group_title, this);

        titleText = (TextView) findViewById(R.id.tv_workout_group_title);

        setTitlePaddingBottom(21);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Takes a value in dp and converts it to pixels; the other three paddings are read back and
     * kept, so only the bottom changes.
     */
    public void setTitlePaddingBottom(int padding) {
        LinearLayout rootView = (LinearLayout) findViewById(R.id.ll_hi_group_root_view);
        rootView.setPadding(rootView.getPaddingLeft(),
                rootView.getPaddingTop(),
                rootView.getPaddingRight(),
                ScreenUtils.dpToPx(getContext(), padding));
    }
}
