/*
 * Drives the health tracking page through Robolectric to check the BMI report. Each test starts
 * with the bundled courses loaded and every stored BMI record deleted, then opens the track page
 * through the page navigator. One test enters a weight and height in the track page's dialog,
 * opens the report and checks its figures, and checks that its share is a content URI under the
 * app's share authority. The other checks that, with no BMI, the share entry only shows a toast
 * and starts nothing.
 */
package workout.fitness.training.abs.loseweight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

/** The BMI health report opened from the track page, and its share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class HealthReportJobTest {

    @Before
    public void aUserWhoNeverEnteredTheirWeight() {
        loadBundledCourses();
        // Deleting every BMI record means the user starts with no weight entered, which the no-BMI
        // test needs and which keeps one test's saved entry out of the other.
        DaoFactory.getBmiDao().deleteAll();
    }

    private static Activity openTrack() {
        PageNavigator.getInstance().openTrackHealth(app());
        // openTrackHealth only asks for the page to be started; the started intent is taken back
        // from the shadow and turned into a live activity by open.
        return open(nextStarted());
    }

    @Test
    public void theReportShowsTheEnteredBmiAndSharesIt() {
        Activity track = openTrack();
        tap(track.findViewById(R.id.setting_weight));
        Dialog weight = ShadowDialog.getLatestDialog();
        idle();
        ((EditText) weight.findViewById(R.id.edit_weight)).setText("80");
        ((EditText) weight.findViewById(R.id.edit_height)).setText("180");
        tap(weight.findViewById(R.id.btnSave));
        idle();

        tap(track.findViewById(R.id.generate_report));
        Intent reportIntent = nextStarted();
        assertEquals(HealthReportActivity.class.getName(), reportIntent.getComponent().getClassName());
        Activity report = open(reportIntent);
        // 80 kg over 1.80 m squared gives 80 / 3.24 = 24.69..., shown rounded to one decimal as
        // 24.7.
        assertEquals("24.7", ((TextView) report.findViewById(R.id.currentBMI)).getText().toString());
        assertEquals("180.0CM", ((TextView) report.findViewById(R.id.currentHeight)).getText().toString());

        String uri = sharedFileUri(shareCard(report, R.id.shareOthers));
        assertTrue(uri, uri.startsWith("content://" + report.getString(R.string.fit_share_authority) + "/"));
    }

    @Test
    public void withoutABmiTheReportIsNotOffered() {
        Activity track = openTrack();

        tap(track.findViewById(R.id.shareBMI));

        assertEquals(track.getString(R.string.current_data_not_available), ShadowToast.getTextOfLatestToast());
        // A null next intent means the tap launched no page at all.
        assertEquals(null, nextStarted());
    }
}
