/*
 * Guesses soft keyboard changes by watching the root view's bottom edge on each global layout
 * pass. The first pass only records the bottom; later passes compare it with the last recorded
 * value, store the new one, and report a change only when the edge moved more than 100dp.
 * Subclasses supply the two callbacks, and the caller must add the instance to the view's
 * ViewTreeObserver.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.helpers;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public abstract class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = KeyboardVisibilityListener.class.getSimpleName();
    private int lastBottom;
    private View rootView;

    public KeyboardVisibilityListener(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        // Zero means no baseline yet, so that pass only records the bottom.
        if (lastBottom != 0) {

            int differ = rootView.getBottom() - lastBottom;
            lastBottom = rootView.getBottom();
            // only bottom changes larger than 100dp count as keyboard changes
            int height = ScreenUtils.dpToPx(rootView.getContext(), 100f);
            if (Math.abs(differ) > height) {
                // Example: the bottom goes from 1800 to 1100 px, so differ is -700; that exceeds
                // 100dp on common densities and, being negative, counts as the keyboard being
                // shown.
                if (differ > 0) {

                    Log.d(TAG, "onGlobalLayout: hide");
                    onKeyboardHidden();

                } else {

                    onKeyboardShown();
                    Log.d(TAG, "onGlobalLayout: open");

                }
            }
        } else {
            lastBottom = rootView.getBottom();
        }
    }


    public abstract void onKeyboardShown();

    public abstract void onKeyboardHidden();
}
