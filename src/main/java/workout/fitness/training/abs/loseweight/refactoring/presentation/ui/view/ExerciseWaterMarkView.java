/*
 * Shows workout figures as a watermark built from outlined text views inflated from a layout.
 * initViews gives the views a thin stroke, collects them into one list and applies the default
 * colours. setColorType switches between light text with a dark outline and the reverse.
 * setParamInfo fills in the times, program name, calories, minutes and exercise count from an
 * ExerciseWaterMarkParam.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseWaterMarkParam;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.StrokeTextView;
import workout.fitness.training.abs.loseweight.utils.FontLoader;

public class ExerciseWaterMarkView extends BaseWaterMarkView
{
    private StrokeTextView timesView;
    private StrokeTextView programNameView;
    private StrokeTextView calView;
    private StrokeTextView minutesView;
    private StrokeTextView programCountView;

    /**
     * Groups the five text views so that stroke width and colours can be set in one loop each.
     */
    private List<StrokeTextView> strokeViews;


    public ExerciseWaterMarkView(Context context)
    {
        this(context, null);
    }

    public ExerciseWaterMarkView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ExerciseWaterMarkView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_watermark_exercise, this);
        initViews();
    }

    private void initViews()
    {
        timesView = (StrokeTextView) findViewById(R.id.tv_watermark_exercise_times);
        programNameView = (StrokeTextView) findViewById(R.id.tv_watermark_exercise_program_name);
        // Only the program name gets a separate typeface, loaded by path through FontLoader.
        programNameView.setTypeface(FontLoader.getTypeface(getContext(), "fonts/CenturyGothic.TTF"));
        calView = (StrokeTextView) findViewById(R.id.tv_watermark_exercise_carl);
        minutesView = (StrokeTextView) findViewById(R.id.tv_watermark_exercise_minutes);
        programCountView = (StrokeTextView) findViewById(R.id.tv_watermark_exercise_programcount);

        strokeViews = new ArrayList<>();
        strokeViews.add(timesView);
        strokeViews.add(programNameView);
        strokeViews.add(calView);
        strokeViews.add(minutesView);
        strokeViews.add(programCountView);

        for (StrokeTextView view : strokeViews)
        {
            view.setStrokeWidth(0.8f);
        }

        // Starts with scheme 0, so the views have colours before any caller picks one.
        setColorType(0);
    }


    @Override
    public void setColorType(int type)
    {
        // Type 0 gives white-resource text with a black-resource outline; any other value swaps
        // the two.
        if (type == 0)
        {
            for (StrokeTextView view : strokeViews)
            {
                view.setTextColor(getResources().getColor(R.color.white_mark_tv_color));
                view.setStrokeColor(getResources().getColor(R.color.black_mark_tv_color));
            }
        } else
        {
            for (StrokeTextView view : strokeViews)
            {
                view.setTextColor(getResources().getColor(R.color.black_mark_tv_color));
                view.setStrokeColor(getResources().getColor(R.color.white_mark_tv_color));
            }
        }
    }


    public void setParamInfo(ExerciseWaterMarkParam info)
    {
        int times = info.getTimes();
        // The quantity string uses times both to choose the plural form and as its format
        // argument; e.g. 1 selects the singular form.
        timesView.setText(getResources().getQuantityString(R.plurals.x_time, times, times));
        programNameView.setText(info.getProgramName());
        // Numbers are joined straight onto the unit strings with no separator added here; e.g. a
        // cal value of 120 gives 120 followed by the kcal string.
        calView.setText(info.getCal() + getContext().getResources().getString(R.string.exercise_kcal));
        minutesView.setText(info.getMinutes() + getResources().getString(R.string.min));
        programCountView.setText(info.getActionCount() + getResources().getString(R.string.exercises));
    }


}
