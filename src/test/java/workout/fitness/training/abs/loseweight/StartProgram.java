package workout.fitness.training.abs.loseweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.business.bbase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import workout.fitness.training.abs.loseweight.activity.LauncherActivity;
import workout.fitness.training.abs.loseweight.activity.MainActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.GuideActivity;

/**
 * Starts the program as a user does: the launcher's MAIN/LAUNCHER intent opens LauncherActivity (Robolectric has created
 * CApplication, the replacement servers run and the app is pointed at them), the consent asked of a user in the EU is
 * accepted with a click, the splash finishes, PageNavigator leads to the guide (gender, then goal, chosen by clicks)
 * and on to MainActivity. Each screen's visible texts are printed (the home's list a screen at a time, scrolled). A second start opens MainActivity directly.
 * Run: mvn -B -q test -Dtest=StartProgram -Dsurefire.useFile=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB")
public class StartProgram {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test, so the app talks to the local servers from its first screen on.
        System.out.println("== CApplication created; replacement servers at " + TestServers.pointAppAtLocalServers());
    }

    @Test
    public void startsThroughConsentAndGuideToTheMainScreenAndNextTimeStraightThere() {
        System.out.println("== first start");
        // Read before the launch, since accepting the dialog changes the answer. The second start
        // checks that it turned false.
        boolean asked = bbase.privacy().needConsent();
        Activity launcher = launchFromTheLauncher();
        if (asked) {
            Dialog consent = ShadowDialog.getLatestDialog();
            assertTrue("the consent dialog is shown", consent != null && consent.isShowing());
            printDialog(consent);
            ScreenTestKit.tap(((AlertDialog) consent).getButton(AlertDialog.BUTTON_POSITIVE));
        }

        Activity guide = follow(GuideActivity.class);
        print("GuideActivity (gender)", guide);
        click(guide, R.id.ll_male);
        click(guide, R.id.btn_start);
        print("GuideActivity (goal)", guide);
        click(guide, R.id.lose_fat_ll);
        click(guide, R.id.btn_start);
        // Both screens must have finished themselves, so back does not return to them.
        assertTrue(launcher.isFinishing() && guide.isFinishing());

        Activity main = follow(MainActivity.class);
        printHome(main);
        // Ends the first run. The second start must then reach MainActivity without the consent
        // dialog or the guide.
        main.finish();

        System.out.println("== second start");
        launchFromTheLauncher();
        assertFalse(bbase.privacy().needConsent());
        printHome(follow(MainActivity.class));
    }

    // ---- the walk

    /** The intent the launcher sends for the app's MAIN/LAUNCHER activity, and that activity started with it. */
    private Activity launchFromTheLauncher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one activity may answer the launcher intent, and it must be LauncherActivity.
        assertEquals(1, found.size());
        assertEquals(LauncherActivity.class.getName(), found.get(0).activityInfo.name);
        // The flags a launcher adds when it starts an app.
        main.setClassName(app, found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, main).setup().get();
        print("LauncherActivity", launcher);
        return launcher;
    }

    /**
     * Lets the main thread run (the clock moving, up to 10 s) until the app starts its next screen, which must be the
     * given one, and opens that screen with the app's intent.
     */
    private <T extends Activity> T follow(Class<T> screen) {
        // 100 rounds of 100 ms on the looper clock give up to 10 s.
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // The first screen started must be the expected one; any other fails rather than
                // being skipped.
                assertEquals(screen.getName(), next.getComponent().getClassName());
                T activity = Robolectric.buildActivity(screen, next).setup().get();
                // A second of looper time lets the new screen's posted work and animations run
                // before it is read.
                idle(Duration.ofSeconds(1));
                return activity;
            }
            idle(Duration.ofMillis(100));
        }
        throw new AssertionError("no next screen after " + screen.getSimpleName() + " was awaited");
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void click(Activity activity, int id) {
        ScreenTestKit.tap(ScreenTestKit.shown(activity.getWindow().getDecorView(), id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- what a screen shows

    private static void print(String screen, Activity activity) {
        System.out.println("== " + screen + " shows: " + shows(activity.getWindow().getDecorView()));
    }

    /**
     * The main screen once the home's list holds its courses (more rows than the header, banner, plank and ad rows of an
     * empty home; the course sync runs on the app's threads: up to 10 s), then a screen at a time as a user scrolls it.
     */
    private static void printHome(Activity main) {
        RecyclerView list = main.findViewById(R.id.recyclerView_program);
        long end = System.currentTimeMillis() + 10_000;
        // More than 4 items means courses have arrived. The sleep lets the sync's threads run, and
        // the idle runs what they post. When the 10 s run out, the home is printed as it is.
        while (list.getAdapter().getItemCount() <= 4 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            idle(Duration.ofMillis(100));
        }
        print("MainActivity", main);
        // Scrolls one list height at a time while more lies below, at most 9 times.
        for (int screen = 1; screen < 10 && list.canScrollVertically(1); screen++) {
            list.scrollBy(0, list.getHeight());
            idle(Duration.ofMillis(100));
            print("MainActivity (home scrolled " + screen + " screen down)", main);
        }
    }

    private static void printDialog(Dialog dialog) {
        System.out.println("== dialog shows: " + shows(dialog.getWindow().getDecorView()));
    }

    /** The visible texts of a window, and the ids of the shown views that take a tap. */
    private static String shows(View root) {
        Set<String> texts = new LinkedHashSet<>();
        Set<String> taps = new LinkedHashSet<>();
        collect(root, texts, taps);
        return texts + ", taps " + taps;
    }

    private static void collect(View view, Set<String> texts, Set<String> taps) {
        // A hidden view's whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped, the rest trimmed with line breaks flattened. The sets drop
            // duplicates but keep first-seen order.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        // Only views with an id are listed, by their resource entry name.
        if (view.hasOnClickListeners() && view.getId() != View.NO_ID) {
            taps.add(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, taps);
            }
        }
    }
}
