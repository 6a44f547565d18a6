/*
 * Checks the settings page on Robolectric. It tests which entries are visible for the guide and
 * gender values held in SMSettings, and which page or result request each entry starts, read back
 * from the shadow's queue of started intents. The gender test opens the gender page directly,
 * since the settings' gender entry is hidden. It then checks that choosing the second item and
 * confirming stores the gender and closes the page. Each test sets the SMSettings values it
 * depends on before opening the settings page.
 */
package workout.fitness.training.abs.loseweight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.app;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.nextStarted;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.open;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.openSettingsFromHome;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.tap;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.GenderSettingActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.HiDebugActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.LanguageSettingActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.PremiumPurchaseActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.WorkoutTargetSettingActivity;

/** The settings page and the pages its entries open; the gender page saves the chosen gender. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    private static SettingActivity openSettings() {
        return openSettingsFromHome();
    }

    /**
     * Expects a tap to have started an activity; when none was started, nextStarted gives null and
     * reading its component fails the test.
     */
    private static String nextStartedClass() {
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void settingEntriesOpenTheirPages() {
        // The goal entry is only shown once the guide has been marked shown, as the next test
        // checks from the other side.
        SMSettings.getInstance().setGuideShown(true);
        SettingActivity settings = openSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.tv_setting_gender).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_setting_premium_redPoint).getVisibility());

        tap(settings.findViewById(R.id.tv_setting_language));
        assertEquals(LanguageSettingActivity.class.getName(), nextStartedClass());
        tap(settings.findViewById(R.id.tv_setting_workout_goal));
        assertEquals(WorkoutTargetSettingActivity.class.getName(), nextStartedClass());

        tap(settings.findViewById(R.id.setting_item_premium_entry));
        // The premium page is started for a result, so it is read from the for-result queue, and
        // its request code is checked as the fixed value 107.
        ShadowActivity.IntentForResult premium = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(PremiumPurchaseActivity.class.getName(), premium.intent.getComponent().getClassName());
        assertEquals(107, premium.requestCode);
        // The same tap also records that premium was clicked, and the page then shows the hot
        // marker.
        assertTrue(SMSettings.getInstance().hasClickedPremium());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_setting_premium_hot).getVisibility());

        tap(settings.findViewById(R.id.share));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share entry wraps its text intent in a system chooser; the real intent sits in the
        // chooser's EXTRA_INTENT and must carry non-empty text.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).length() > 0);

        View version = settings.findViewById(R.id.tv_setting_version);
        for (int i = 0; i < 6; i++) {
            // Six taps in a row on the version label are expected to open the debug page.
            tap(version);
        }
        assertEquals(HiDebugActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void goalEntryHiddenUntilGuideShown() {
        SMSettings.getInstance().setGuideShown(false);
        SettingActivity settings = openSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.tv_setting_workout_goal).getVisibility());
    }

    @Test
    public void genderPageSavesChosenGender() {
        SMSettings.getInstance().setGender(1);
        SettingActivity settings = openSettings();
        // the first commit hides the settings' gender entry (SettingActivity.initViews): its onClick's intent is opened here
        assertEquals(View.GONE, settings.findViewById(R.id.tv_setting_gender).getVisibility());
        GenderSettingActivity gender = (GenderSettingActivity) open(new Intent(settings, GenderSettingActivity.class)).get();
        LinearLayout items = gender.findViewById(R.id.ll_gender_rootView);
        assertEquals(2, items.getChildCount());
        // The second of the two gender items is tapped; with the gender at 1 before, a stored
        // value of 2 after shows that the confirm button saved the choice.
        tap(items.getChildAt(1));
        tap(gender.findViewById(R.id.tv_title_right));
        assertEquals(2, SMSettings.getInstance().getGender());
        assertTrue(gender.isFinishing());
    }
}
