package com.daltedex.veeu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import android.content.Intent;

import com.daltedex.business.config.SettingId;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.model.NewsFeedsFetcher;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.main.immersion.ImmersiveListActivity;
import com.daltedex.business.utils.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import workout.fitness.training.abs.loseweight.TestServers;

/** What the veeu job tests share: an activated device aimed at the replacement servers, and a bounded wait. */
public final class VeeuJobs {
    private VeeuJobs() {
    }

    /** The device has its activation token (the host's VeeuHostInterfaceImpl hands it to veeu) and uses the local servers. */
    public static String activatedDevice() {
        TestServers.pointAppAtLocalServers();
        // nanoTime makes the token unique per call, so one test's server state is not seen under
        // another test's device.
        String token = "device-token-" + System.nanoTime();
        signInAs(token);
        return token;
    }

    /** The device holds this activation token (another device's user, or back to its own). */
    public static void signInAs(String token) {
        // Changing this token changes which user the servers see this device as.
        PreferenceStore.getInstance().put(SettingId.ACTIVATE_TOKEN, token);
    }

    /** A video of the feed, as the feed's list holds it (the first whose title starts so). */
    public static VeeuVideoItem feedVideo(String titleStart) {
        // Only the items of this one fetch are searched. If no video matches, an AssertionError is
        // thrown.
        for (FeedsBaseItem item : new NewsFeedsFetcher().fetchFeeds(VeeuConstant.FeedsType.FOR_YOU, "", 0, 20, null).getNewsItemList()) {
            if (item instanceof VeeuVideoItem && ((VeeuVideoItem) item).getPostBean().getTitle().startsWith(titleStart)) {
                return (VeeuVideoItem) item;
            }
        }
        throw new AssertionError("no video " + titleStart + " in the feed");
    }

    /** Whether the feed (as the server gives it to this device) holds the doc. */
    public static boolean feedHas(String docId) {
        // Every call fetches again, so the answer reflects the server at that moment.
        for (FeedsBaseItem item : new NewsFeedsFetcher().fetchFeeds(VeeuConstant.FeedsType.FOR_YOU, "", 0, 20, null).getNewsItemList()) {
            if (item instanceof VeeuVideoItem && ((VeeuVideoItem) item).getPostBean().getDoc_id().equals(docId)) {
                return true;
            }
        }
        return false;
    }

    /** The full-screen player of a video, opened as a feed opens it when the video is tapped. */
    public static ImmersiveListActivity openFullScreen(VeeuVideoItem video) {
        // A plain activity stands in as the feed that launches the player.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openFeedsVideo(feed, video, VeeuConstant.FeedsType.RELATED_FOR_YOU);
        // Robolectric records the started intent instead of opening it. The intent is taken here
        // and built into the activity.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ImmersiveListActivity.class, opened).setup().get();
    }

    /** The activity an intent the app started opens, built as the system would. */
    public static <T extends Activity> T nextStarted(Class<T> activityClass) {
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Failing here gives a clear message instead of an activity built from no intent.
        if (opened == null) {
            throw new AssertionError("nothing started");
        }
        return Robolectric.buildActivity(activityClass, opened).setup().get();
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        // This is a wall-clock bound of 10 s. idle runs only tasks already due, and the 20 ms
        // sleep gives background threads time.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as failed.
                return false;
            }
        }
        // One more run and check after the deadline, so a result that landed during the last sleep
        // still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
