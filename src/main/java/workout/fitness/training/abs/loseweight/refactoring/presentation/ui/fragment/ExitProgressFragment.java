/*
 * Inflates the exiting-progress layout for its container without attaching it, leaving the
 * fragment manager to add it; newInstance takes no arguments.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import workout.fitness.training.abs.loseweight.R;

/**
 * Fragment that shows a progress UI while the app is exiting.
 */
public class ExitProgressFragment extends Fragment {

    public static ExitProgressFragment newInstance() {
        return new ExitProgressFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_exiting_progress, container, false);
    }
}
