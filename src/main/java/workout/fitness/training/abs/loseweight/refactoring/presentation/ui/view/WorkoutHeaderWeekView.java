/*
 * Builds a row of seven day columns in code, each holding an indicator image and a day-name label,
 * and marks which days of the current week have finished workouts. initDayViews creates the
 * columns once, from the constructor. setWeekData then updates their selected states, which drive
 * a selector drawable and a color state list, and labels today's column. Later calls find each
 * column's children again through fixed ids.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class WorkoutHeaderWeekView extends LinearLayout {

    private View[] dayViews;

    /**
     * The order matches Calendar.DAY_OF_WEEK minus one: index 0 is Sunday (1) and index 6 is
     * Saturday (7).
     */
    private String[] dayNames = new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};


    public WorkoutHeaderWeekView(Context context) {
        this(context, null);
    }

    public WorkoutHeaderWeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutHeaderWeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initDayViews();
    }

    private void initDayViews() {
        setOrientation(HORIZONTAL);

        int margin = ScreenUtils.dpToPx(getContext(), 8f);
        // For example, a 1080 px screen where 8 dp is 24 px gives (1080 - 48) / 7 = 147.4,
        // truncated to 147 px per column. The same margin is then used as side padding.
        int itemWidth = (int) ((ScreenUtils.getScreenWidth(getContext()) - 2 * margin) / 7.0d);

        setPadding(margin, 0, margin, 0);

        dayViews = new View[dayNames.length];

        Typeface typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);

        for (int i = 0; i < dayNames.length; i++) {
            LinearLayout container = new LinearLayout(getContext());
            container.setOrientation(VERTICAL);

            LayoutParams layoutParams = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
            container.setGravity(Gravity.CENTER_HORIZONTAL);
            addView(container, layoutParams);
            dayViews[i] = container;

            ImageView indicatorIV = new ImageView(getContext());
            // Every column reuses the same two ids; lookups are scoped to each container, so they
            // still find the right child.
            indicatorIV.setId(R.id.sm_week_item_iv);
            indicatorIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.hi_workout_expression_selector));
            container.addView(indicatorIV, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            TextView dayNameTV = new TextView(getContext());
            dayNameTV.setId(R.id.sm_week_item_tv);
            dayNameTV.setText(dayNames[i]);
            dayNameTV.setTextSize(10f);
            dayNameTV.setTypeface(typeface);
            dayNameTV.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.text_workout_week_date));

            LayoutParams tvLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvLayoutParams.topMargin = ScreenUtils.dpToPx(getContext(), 8f);
            container.addView(dayNameTV, tvLayoutParams);
        }
    }

    /**
     * Set the week data.
     *
     * @param days
     *         Indexed by day of week, starting with Sunday. A value greater than 0 marks
     *         a day with finished workouts; 0 means no exercise on that day.
     */
    public void setWeekData(int[] days) {

        // A null array is treated as seven zero days, so every indicator is cleared.
        if (days == null) {
            days = new int[7];
            Arrays.fill(days, 0);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int today = calendar.get(Calendar.DAY_OF_WEEK);

        // Stops at the shorter of the array and the seven columns; columns beyond a short array
        // keep their earlier state.
        for (int i = 0; i < days.length && i < days.length && i < dayViews.length; i++) {

            View container = dayViews[i];

            // Any positive value marks the day finished and selects its indicator.
            boolean isFinish = days[i] > 0;

            container.findViewById(R.id.sm_week_item_iv).setSelected(isFinish);

            // On a Wednesday, DAY_OF_WEEK is 4, so column 3 shows the today label in place of
            // "WED" and is selected. Every other column gets its name back and is deselected,
            // which undoes a today label left from an earlier day.
            if (i + 1 == today) {
                ((TextView) container.findViewById(R.id.sm_week_item_tv)).setText(R.string.today);
                container.findViewById(R.id.sm_week_item_tv).setSelected(true);
            } else {
                ((TextView) container.findViewById(R.id.sm_week_item_tv)).setText(dayNames[i]);
                container.findViewById(R.id.sm_week_item_tv).setSelected(false);
            }

        }
    }

}
