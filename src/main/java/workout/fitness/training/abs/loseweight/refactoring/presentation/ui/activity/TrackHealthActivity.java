/*
 * Hosts a TrackFragment in a plain fragment container under the track title and records a
 * page-view event on each creation.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.os.Bundle;

import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.fragment.TrackFragment;

public class TrackHealthActivity extends SMBaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleView().setTitle(R.string.title_track);
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the earlier fragment, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            TrackFragment fragment = new TrackFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_root_container, fragment).commit();
        }
        bbase.usage().record("track_page_pv");
    }
}
