/*
 * Shows today's workout count, minutes and kcal, plus the current month name and day, on a
 * full-screen page, and lets the user close it, share the figures, or open the main page. onCreate
 * creates the stats logic and clears its cache, then binds the views before filling them, because
 * showStatistics writes into the views that bindViews looks up. The display strings are kept in
 * fields so that shareWorkout passes exactly the text shown on screen to the share detail page.
 * Every handled click ends with finish().
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.activity.ShareDetailActivity;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.WorkoutExerciseStatisticsBean;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.WorkoutLogic;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.SMBaseActivity;
import workout.fitness.training.abs.loseweight.utils.DateLocaleUtils;

public class DailyWorkoutShareActivity extends SMBaseActivity
        implements View.OnClickListener {

    private View closeButton;
    private View shareButton;
    private View contentView;
    private TextView daysView;
    private TextView minsView;

    private TextView kcalView;
    private TextView timesView;

    /**
     * Set in showStatistics and reused by shareWorkout, so they hold nothing until onCreate has
     * run.
     */
    private String minutesText;
    private String timesText;
    private String kcalText;

    /**
     * Created in onCreate, and clearCache is called on it before the first statistics read.
     */
    private WorkoutLogic statsManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_daily_wokout_share;
    }

    @Override
    protected ActivityConfig getStatusBarConfig() {
        SMBaseActivity.ActivityConfig.Builder config = new SMBaseActivity.ActivityConfig.Builder();
        config.setStatusBarMode(StatusBarMode.TRANSPARENT_STATUS);
        return config.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);

        statsManager = LogicFactory.createWorkoutLogic();
        statsManager.clearCache();

        bindViews();
        showStatistics();
    }

    private void bindViews() {
        minsView = (TextView) findViewById(R.id.tv_mins);
        kcalView = (TextView) findViewById(R.id.tv_kcal);
        timesView = (TextView) findViewById(R.id.tv_times);
        daysView = (TextView) findViewById(R.id.tv_days);

        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        contentView = findViewById(R.id.view_content);
        contentView.setOnClickListener(this);
    }

    private void showStatistics() {
        WorkoutExerciseStatisticsBean stats = statsManager.getWorkoutStatistics();
        long time = stats.getTodayTimes();
        long minute = stats.getTodayMinutes();
        long kcal = stats.getTodayKcal();
        // Minutes carry a trailing space, so 12 becomes "12 ", and that same string is shared.
        // Kcal and count have no space.
        minutesText = minute + " ";
        minsView.setText(minutesText);
        kcalText = "" + kcal;
        kcalView.setText(kcalText);
        timesText = "" + time;
        timesView.setText(timesText);

        daysView.setText(formatDate());
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields set in bindViews. A click on any other
        // view does nothing.
        if (v == closeButton) {
            finish();
        } else if (v == shareButton) {
            shareWorkout();
            // shareWorkout only starts the share page, so this page closes right after it.
            finish();
        } else if (v == contentView) {
            // Tapping the content area opens the main page, with false as its flag, and closes
            // this page.
            PageNavigator.getInstance().openMain(this, false);
            finish();
        }
    }

    private void shareWorkout() {
        Intent intent = new Intent();
        Bundle args = new Bundle();
        intent.setClass(getActivity(), ShareDetailActivity.class);

        // The formatted date goes under the name key, and null text becomes an empty string. Note
        // the swap below: minutes go under PROGRAM_TIMES and the count goes under
        // PROGRAM_EXERCISES.
        args.putString("PROGRAM_NAME", daysView.getText() == null ? "" : daysView.getText().toString());
        args.putString("PROGRAM_TIMES", minutesText);
        args.putString("PROGRAM_EXERCISES", timesText);
        args.putString("PROGRAM_KCAL", kcalText);
        args.putBoolean("NEEDS_SHOW_TOTAL", false);
        args.putBoolean("NEEDS_SHOW_DAY", true);
        args.putInt("PROGRAM_SHARE_TYPE", 1);
        intent.putExtras(args);

        startActivity(intent);
    }

    private String formatDate() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added before the month-name lookup. For example,
        // March 7 gives month 3 and yields that month's name followed by " 7".
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String dateStr = "";
        dateStr += DateLocaleUtils.getMonthName(month);
        dateStr += " " + day;
        return dateStr;
    }
}
