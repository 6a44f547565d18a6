/*
 * Tests the language settings page, which is reached from home through settings. Picking a
 * language and saving applies it, stores it and relaunches the main screen. Saving with no new
 * choice starts nothing and stores nothing. openLanguagePage holds the shared navigation, so both
 * tests begin on the same page.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.app;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.idle;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.nextStarted;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.open;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.openSettingsFromHome;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.tap;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.activity.MainActivity;
import workout.fitness.training.abs.loseweight.refactoring.common.util.LocaleUtil;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.SettingsPreferences;

/** The language page switches the app's language, keeps it, and reopens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LanguageJobTest {

    /**
     * Taps the language entry on the settings screen, then opens whatever activity that tap
     * started and casts it to the language page.
     */
    private static LanguageSettingActivity openLanguagePage() {
        tap(openSettingsFromHome().findViewById(R.id.tv_setting_language));
        return (LanguageSettingActivity) open(nextStarted()).get();
    }

    @Test
    public void chosenLanguageIsAppliedKeptAndHomeReopened() {
        LanguageSettingActivity page = openLanguagePage();
        RecyclerView list = page.findViewById(R.id.rv_language);
        // Row 1 of the list must be German ("de"). idle lets the selection settle before the save
        // button in the title bar is tapped.
        tap(list.getChildAt(1));
        idle();
        tap(page.findViewById(R.id.tv_title_right));

        // The choice must land both in the app locale and in the key_app_language preference. Home
        // is restarted with FLAG_ACTIVITY_CLEAR_TASK, which removes the existing task's activities
        // from the back stack.
        assertEquals("de", LocaleUtil.getCurrentLocale(app()).getLanguage());
        assertEquals("de", SettingsPreferences.getInstance().getString("key_app_language", ""));
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(page.isFinishing());
    }

    @Test
    public void savingTheCurrentLanguageChangesNothing() {
        LanguageSettingActivity page = openLanguagePage();
        tap(page.findViewById(R.id.tv_title_right));
        // With nothing picked, no activity starts and the preference keeps its empty default, yet
        // the page still closes.
        assertNull(nextStarted());
        assertEquals("", SettingsPreferences.getInstance().getString("key_app_language", ""));
        assertTrue(page.isFinishing());
    }
}
