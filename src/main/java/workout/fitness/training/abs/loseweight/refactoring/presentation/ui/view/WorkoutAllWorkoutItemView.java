/*
 * Shows a single button that logs "allworkouts_click", opens the all-workouts page and plays a
 * right-in transition. The context must be an Activity because the click handler casts it for the
 * transition. Only a one-argument constructor exists, so this view is built in code.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

public class WorkoutAllWorkoutItemView extends FrameLayout {

    private View allWorkoutButton;

    public WorkoutAllWorkoutItemView(Context context) {
        super(context);
        inflate(context, R.layout.item_all_workout, this);

        allWorkoutButton = findViewById(R.id.btn_all_workout);
        allWorkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatLogger.logEvent("allworkouts_click");
                PageNavigator.getInstance().openAllWorkout(getContext());
                PageNavigator.getInstance().transitionRightIn((Activity) getContext());
            }
        });
    }
}
