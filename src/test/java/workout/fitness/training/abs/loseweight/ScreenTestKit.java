package workout.fitness.training.abs.loseweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.colibrow.sharekits.ShareActivity;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import workout.fitness.training.abs.loseweight.activity.MainActivity;
import workout.fitness.training.abs.loseweight.activity.SettingActivity;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.DownloadSource;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourseAction;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseDataManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseSyncManager;
import workout.fitness.training.abs.loseweight.refactoring.module.download.FilePaths;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.ActionChallengeActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.WorkoutPlayActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem.WorkoutPlankItemView;

/** What the screen tests share: the bundled courses loaded as the app loads them, bounded waits, views found by type. */
public final class ScreenTestKit {
    private ScreenTestKit() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The course sync the home screen runs: the bundled config (assets/local_courses.json) written to the database. */
    public static void loadBundledCourses() {
        // The sync runs on the app's threads. The wait needs rows in the course table and also a
        // sync state past SYNCING, so callers see a finished sync rather than a table still being
        // written.
        CourseSyncManager.getInstance().sync(0);
        assertTrue("bundled courses loaded", waitUntil(() -> DaoFactory.getHiCourseDao().count() > 0
                && CourseDataManager.getInstance().getSyncState() != CourseDataManager.SYNC_STATE_SYNCING));
        // Runs what the sync's end posted to the main thread.
        idle();
    }

    /**
     * The app's first start as a new user makes it: the launcher's MAIN/LAUNCHER intent, the consent accepted, in the
     * guide a gender and a goal chosen; the main screen the guide opens.
     */
    public static MainActivity firstStart() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // The activity is resolved through the package manager from the launcher intent, and the
        // first match is taken.
        launch.setClassName(app(), app().getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name);
        open(launch);
        Dialog consent = ShadowDialog.getLatestDialog();
        // The consent dialog is tapped only when it is present and showing, since not every user
        // is asked.
        if (consent != null && consent.isShowing()) {
            tap(((AlertDialog) consent).getButton(AlertDialog.BUTTON_POSITIVE));
        }
        Activity guide = open(awaitStarted());
        // The ids are tapped in the guide's order: gender, next, goal, next. btn_start exists on
        // both pages, and shown() returns the one in front.
        for (int id : new int[]{R.id.ll_male, R.id.btn_start, R.id.lose_fat_ll, R.id.btn_start}) {
            tap(shown(root(guide), id));
            idle();
        }
        // The cast fails if the guide starts any screen other than the main one.
        return (MainActivity) open(awaitStarted());
    }

    /** The settings page as a user reaches it: the main screen, its Me tab, the settings entry there. */
    public static SettingActivity openSettingsFromHome() {
        // The main screen is opened on the application, so its intent is read back with
        // nextStarted and opened here.
        PageNavigator.getInstance().openMain(app(), true);
        MainActivity main = open(nextStarted());
        tap(main.findViewById(R.id.tab_main_me));
        idle();
        tap(shown(root(main), R.id.me_setting_view));
        Intent settings = nextStarted();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        return open(settings);
    }

    /** The next screen the app starts, the clock moving (up to 10 s) until it does. */
    private static Intent awaitStarted() {
        // Checked once before the clock moves, so a screen already started is taken at once. 100
        // rounds of 100 ms make the 10 s, counted on the looper's clock, not wall time.
        Intent next = nextStarted();
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = nextStarted();
        }
        assertNotNull("a next screen started", next);
        return next;
    }

    /** The shown view of the id under the root (of pages stacked in one window, the one in front). */
    public static View shown(View view, int id) {
        // A hidden view hides its whole subtree, so the search stops there. This is how, of pages
        // stacked in one window, only the front one's view is found.
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the view as a user does, who can only tap what is on the screen: it must be shown and laid out at a size
     * (a view 0 px wide or high is none a finger can find).
     */
    public static void tap(View view) {
        assertNotNull("a view to tap", view);
        assertTrue(view + " is shown", view.isShown());
        // Width and height stay 0 until layout, so this also fails for a view never laid out.
        assertTrue(view + " has a size: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        // performClick calls the click listener directly; no touch events are dispatched.
        view.performClick();
    }

    /** The videos of the bundled actions and the default music, as finished downloads leave them (files the test writes). */
    public static void placeDownloadedMedia() {
        // Copied into a new list so adding the actions' sources leaves the default music list
        // unchanged.
        List<DownloadSource> sources = new ArrayList<>(FilePaths.defaultMusicSources());
        for (HiCourseAction action : DaoFactory.getHiCourseActionDao().queryAll()) {
            sources.add(action.transferDownloadSource());
        }
        for (DownloadSource source : sources) {
            File file = new File(source.getFullPath());
            // Creates the folders a download would. Folders that already exist are fine, and the
            // return value is not checked.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Every file gets the same fixed eight bytes, so each one exists with a non-zero
                // size.
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The player's intent as the workout detail builds it on Start, the course's videos being there. */
    public static Intent startWorkoutFromDetail(String courseId) {
        // Courses and media are placed first, so the detail page finds the course's videos present
        // when it opens.
        loadBundledCourses();
        placeDownloadedMedia();
        PageNavigator.getInstance().openWorkoutDetail(app(), courseId);
        Activity detail = open(nextStarted());
        tap(detail.findViewById(R.id.view_next));
        Intent play = nextStarted();
        assertEquals(WorkoutPlayActivity.class.getName(), play.getComponent().getClassName());
        return play;
    }

    /** Opens the player on a device whose media player plays every clip (videos, music) it is given. */
    public static Activity openPlayer(Intent play) {
        // Every clip reports a 30 000 ms duration and no preparation delay. This must be set
        // before the player activity creates its media players.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30_000, 0));
        return open(play);
    }

    /**
     * Plays the workout of the intent to its end as a user who follows it (time passes) and skips each rest;
     * answers the done page's intent the player started.
     */
    public static Intent playToTheEnd(Intent play) {
        Activity player = openPlayer(play);
        ShadowApplication shadowApp = shadowOf(app());
        Intent done = null;
        // Each round moves the looper clock one second, for at most 3600 rounds, an hour of
        // workout time. A rest's skip button is tapped whenever it is shown.
        for (int second = 0; second < 3600 && done == null; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View skipRest = player.findViewById(R.id.view_rest_skip);
            if (skipRest != null && skipRest.isShown()) {
                tap(skipRest);
            }
            // Reading an intent removes it from the queue, so it is kept in done.
            done = shadowApp.getNextStartedActivity();
        }
        Intent[] started = {done};
        // The done page may still wait on background work after the loop. The lambda stores the
        // first intent it finds in the array, and if done is already set the condition holds at
        // once.
        waitUntil(() -> started[0] != null || (started[0] = shadowApp.getNextStartedActivity()) != null);
        done = started[0];
        assertNotNull("the workout ended on the done page", done);
        // The player must have finished itself when it started the done page.
        assertTrue(player.isFinishing());
        return done;
    }

    /** Clicks a share button of a share page and answers the share page's intent once the card image is written. */
    public static Intent shareCard(Activity sharePage, int buttonId) {
        // Drops earlier intents, so the one read next is the share's.
        forgetStarted();
        tap(sharePage.findViewById(buttonId));
        Intent[] started = {null};
        assertTrue("share started", waitUntil(() -> (started[0] = nextStarted()) != null));
        return started[0];
    }

    /** The shared file's uri of a share intent of the share kits' ShareActivity (channel "more"). */
    public static String sharedFileUri(Intent share) {
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The CHANNEL_PARAMS extra must hold an OtherParam; another channel's param fails the
        // cast.
        return ((OtherParam) share.getSerializableExtra("CHANNEL_PARAMS")).getFileUri();
    }

    /** The plank challenge as the home's plank card opens it. */
    public static Intent plankFromHome() {
        loadBundledCourses();
        PageNavigator.getInstance().openMain(app(), false, false, 0);
        Activity main = open(nextStarted());
        // The plank card appears only once the home's list is filled, so its presence is awaited
        // before the tap.
        assertTrue("plank card shown", waitUntil(() -> find(root(main), WorkoutPlankItemView.class) != null));
        tap(find(root(main), WorkoutPlankItemView.class));
        Intent plank = nextStarted();
        assertEquals(ActionChallengeActivity.class.getName(), plank.getComponent().getClassName());
        return plank;
    }

    /** The device's text-to-speech engine finishes starting (answers the init listener of the last engine the app opened). */
    public static void speechEngineStarted() {
        // Must run after the screen created its engine, as the last engine created is the one
        // answered.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Answering SUCCESS lets the screen go on as on a device whose engine started.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
    }

    /** A user drags the slider of a slide-to-finish view to its end. */
    public static void slideToTheEnd(View slider) {
        // Down at x = 1, then move and up at the full width, all at the vertical middle and 100 ms
        // apart. The times start at the uptime clock the looper uses.
        long t = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));
        idle();
    }

    /** Holds the plank of an opened challenge screen past its get-ready countdown (its timer runs in real time), then slides to finish; answers the result page's intent. */
    public static Intent holdPlankAndFinish(Activity challenge) {
        speechEngineStarted();
        TextView elapsed = (TextView) challenge.findViewById(R.id.tv_time_tick);
        // A 30 s wall-clock wait, since the plank's timer runs in real time. The tick shows empty
        // or 00:00 until the plank starts.
        assertTrue("plank started", waitUntil(30_000, () -> elapsed.getText().length() > 0 && !"00:00".equals(elapsed.getText().toString())));
        slideToTheEnd(challenge.findViewById(R.id.fl_action_slide_bottom));
        Intent[] started = {null};
        assertTrue("result shown", waitUntil(() -> (started[0] = nextStarted()) != null));
        return started[0];
    }

    public static void idle() {
        // Runs only the tasks due now. Delayed tasks need idleFor to move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 10 s, running the main looper, until the condition holds. */
    public static boolean waitUntil(BooleanSupplier condition) {
        return waitUntil(10_000, condition);
    }

    public static boolean waitUntil(long millis, BooleanSupplier condition) {
        // The deadline is wall-clock time. Unlike ScreenJobKit.waitUntil, the rounds do not move
        // the looper clock; they only run tasks already due.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The intent the last call of the app started (e.g. a PageNavigator method called on the application). */
    public static Intent nextStarted() {
        // Each call removes the intent it returns.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Drops the intents of the activities started so far (the next ones read are those started afterwards). */
    public static void forgetStarted() {
        // Each call removes one intent; the loop ends when none is left.
        while (nextStarted() != null) {
            // drop
        }
    }

    /** The next started activity's intent that is not of the given screen (e.g. past the badge pages a workout opens). */
    public static Intent nextStartedSkipping(Class<? extends Activity> screen) {
        Intent intent = nextStarted();
        // Intents of the skipped screen are consumed. The answer is null once none is left.
        while (intent != null && screen.getName().equals(intent.getComponent().getClassName())) {
            intent = nextStarted();
        }
        return intent;
    }

    /** Opens the activity the intent names, as the system would after startActivity. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            // Unlike ScreenJobKit.open, this returns the activity rather than its controller.
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    public static <T extends View> T find(View root, Class<T> type) {
        List<T> found = findAll(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first shown text view whose text contains the given text. */
    public static TextView findText(View root, String text) {
        // Matches a substring, and hidden views are searched too. The first in tree order wins.
        for (TextView view : findAll(root, TextView.class)) {
            if (view.getText() != null && view.getText().toString().contains(text)) {
                return view;
            }
        }
        return null;
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            // A matching view group is collected and its children are still searched.
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }
}
