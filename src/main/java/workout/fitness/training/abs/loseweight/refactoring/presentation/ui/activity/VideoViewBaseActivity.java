/*
 * Declares an empty abstract subclass of SMBaseActivity, adding no members or behavior.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

public abstract class VideoViewBaseActivity extends SMBaseActivity {
}
