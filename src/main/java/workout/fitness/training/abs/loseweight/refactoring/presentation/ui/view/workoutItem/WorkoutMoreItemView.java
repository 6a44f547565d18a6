/*
 * A "more" entry in the workout list; a tap records home_more_click and posts IntValue(1) on the
 * default EventBus, which is the same event the header card posts on its click.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.business.bbase;

import org.greenrobot.eventbus.EventBus;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.values.IntValue;

public class WorkoutMoreItemView extends FrameLayout implements View.OnClickListener {
    public WorkoutMoreItemView(Context context) {
        this(context, null);
    }

    public WorkoutMoreItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutMoreItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates the layout into this view itself; the view keeps no other state.
        inflate(context, R.layout.item_workout_more, this);

        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        bbase.usage().record("home_more_click");
        EventBus.getDefault().post(new IntValue(1));
    }
}
