/*
 * Opens the track-health page for a user with no stored BMI and enters values through its weight
 * dialog. With 70 kg and 175 cm, the dialog closes, and the page shows and stores a BMI of 22.9
 * and a weight of "70.0KG"; the BMI info view then opens a BmiDetailDialog. With no weight
 * entered, saving shows the input error toast, leaves the dialog open and stores nothing.
 */
package workout.fitness.training.abs.loseweight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

/** Weight and height entered on the track page; the BMI shown and explained. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class WeightBmiJobTest {

    @Before
    public void aUserWhoNeverEnteredTheirWeight() {
        // Courses are loaded and every BMI entry removed, so queryLatest starts at null and the
        // page shows its not-available layout.
        loadBundledCourses();
        DaoFactory.getBmiDao().deleteAll();
    }

    private static Activity openTrack() {
        // This call only starts an intent; open builds it into the running page.
        PageNavigator.getInstance().openTrackHealth(app());
        return open(nextStarted());
    }

    private static Dialog openWeightDialog(Activity track) {
        tap(track.findViewById(R.id.setting_weight));
        // The dialog is taken right after the tap, then the looper is idled so it is showing
        // before the check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        assertTrue(dialog instanceof WeightDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void weightAndHeightEnteredGiveTheBmiShownAndExplained() {
        Activity track = openTrack();
        assertEquals(View.VISIBLE, track.findViewById(R.id.not_available_layout).getVisibility());

        Dialog dialog = openWeightDialog(track);
        ((EditText) dialog.findViewById(R.id.edit_weight)).setText("70");
        ((EditText) dialog.findViewById(R.id.edit_height)).setText("175");
        tap(dialog.findViewById(R.id.btnSave));
        idle();

        assertFalse(dialog.isShowing());
        // 70 / 1.75² = 70 / 3.0625 ≈ 22.857, shown with one decimal as "22.9".
        assertEquals("22.9", ((TextView) track.findViewById(R.id.currentBMI)).getText().toString());
        assertEquals("70.0KG", ((TextView) track.findViewById(R.id.currentWeight)).getText().toString());
        // Compared with a 0.01 tolerance because the stored BMI is a float.
        assertEquals(22.9f, DaoFactory.getBmiDao().queryLatest().getBmi(), 0.01f);

        tap(track.findViewById(R.id.bmiInfo));
        assertTrue(ShadowDialog.getLatestDialog() instanceof BmiDetailDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savingWithoutAWeightIsRefused() {
        Activity track = openTrack();
        Dialog dialog = openWeightDialog(track);
        ((EditText) dialog.findViewById(R.id.edit_height)).setText("175");

        tap(dialog.findViewById(R.id.btnSave));

        // The refusal is a toast; the dialog stays open so the user can fill in the weight.
        assertEquals(track.getString(R.string.input_error), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Nothing was stored, since the database was emptied before the test.
        assertNull(DaoFactory.getBmiDao().queryLatest());
    }
}
