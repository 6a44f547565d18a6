/*
 * Checks the track page's weight dialog end to end, and the BMI helpers it relies on. The first
 * test enters a weight in pounds and a height in centimetres, switches the height to feet and
 * inches, saves, and reads the one stored record back with its units, values, BMI and category.
 * The other two tests pin the category limits and the unit conversions directly, without any
 * screen. Each test starts on a fresh database.
 */
package workout.fitness.training.abs.loseweight.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.app;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.findText;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.idle;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.nextStarted;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.open;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.tap;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import workout.fitness.training.abs.loseweight.AppJobs;
import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.utils.BmiUtils;
import workout.fitness.training.abs.loseweight.utils.UnitConverter;

@RunWith(RobolectricTestRunner.class)
public class BmiJobTest {

    @Before
    public void setUp() {
        AppJobs.freshDatabase();
    }

    @Test
    public void aWeightLoggedInPoundsAndFeetIsStoredWithItsBmiAndCategory() {
        // in the weight dialog of the track page: the unit that reads "lb" tapped, 132 typed, 165 (cm) typed, then ft/in tapped
        PageNavigator.getInstance().openTrackHealth(app());
        // The weight dialog is opened from the track page's weight setting; getLatestDialog then
        // returns it.
        tap(open(nextStarted()).findViewById(R.id.setting_weight));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pending main-looper work runs before the dialog's views are tapped.
        idle();
        // The pound unit is found by its visible text.
        tap(findText(dialog.getWindow().getDecorView(), "lb"));
        ((EditText) dialog.findViewById(R.id.edit_weight)).setText("132");
        ((EditText) dialog.findViewById(R.id.edit_height)).setText("165");
        // Switching to feet and inches converts the 165 cm already typed: 165 / 2.54 ≈ 64.96 in,
        // that is 5 ft and about 4.96 in, so the height field shows the feet, 5.0.
        tap(dialog.findViewById(R.id.btnIn));
        assertEquals("5.0", ((EditText) dialog.findViewById(R.id.edit_height)).getText().toString());
        tap(dialog.findViewById(R.id.btnSave));

        SMBMI latest = DaoFactory.getBmiDao().queryLatest();
        // Both flags false means the record keeps pounds and feet rather than kilograms and
        // centimetres.
        assertFalse(latest.isKG() || latest.isCM());
        assertEquals(132f, latest.getWeight_lb(), 0.001f);
        assertEquals(5f, latest.getHeight_ft(), 0f);
        // The roughly 4.96 remaining inches are stored as 5.
        assertEquals(5f, latest.getHeight_in(), 0.001f);
        // 132 lb ≈ 59.87 kg and 5 ft 5 in ≈ 1.651 m, so 59.87 / 1.651² ≈ 21.97; the test expects
        // 22.0 within 0.001.
        assertEquals(22.0f, latest.getBmi(), 0.001f);
        assertEquals("Healthy weight", BmiUtils.getBmiDescription(latest.getBmi()));
        // Saving once gives exactly one row on the first page.
        assertEquals(1, DaoFactory.getBmiDao().queryPage(0).size());
    }

    @Test
    public void bmiCategoriesChangeAtTheirLimits() {
        // The limits are 18.5, 25 and 30, each the first value of the higher category; 18.4, 24.9
        // and 29.9 stay below them.
        assertEquals("Underweight", BmiUtils.getBmiDescription(18.4f));
        assertEquals("Healthy weight", BmiUtils.getBmiDescription(18.5f));
        assertEquals("Healthy weight", BmiUtils.getBmiDescription(24.9f));
        assertEquals("Overweight", BmiUtils.getBmiDescription(25f));
        assertEquals("Overweight", BmiUtils.getBmiDescription(29.9f));
        assertEquals("Obese", BmiUtils.getBmiDescription(30f));
    }

    @Test
    public void unitsConvertBothWaysAsTheWeightDialogSwitchesThem() {
        // 165 lb × 0.4536 ≈ 74.84 kg, and converting back must give 165 again within 0.01.
        assertEquals(74.84f, UnitConverter.poundToKg(165f), 0.01f);
        assertEquals(165f, UnitConverter.kgToPound(UnitConverter.poundToKg(165f)), 0.01f);
        // 5 ft 9 in is 69 in, and 69 × 2.54 = 175.26 cm.
        float cm = UnitConverter.inchToCm(9f + 5 * 12f);
        assertEquals(175.26f, cm, 0.01f);
        // Converting back splits into exactly 5 feet and 9 inches, with zero tolerance.
        assertEquals(5f, UnitConverter.cmToFeet(cm), 0f);
        assertEquals(9f, UnitConverter.cmToFeetRemainder(cm), 0f);
    }
}
