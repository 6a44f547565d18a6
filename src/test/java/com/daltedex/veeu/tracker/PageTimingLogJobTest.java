/*
 * Drives a player page opened from a feed through pause and resume, and checks that its page
 * events reach the local log server. Pausing records close_page, which first waits in the local
 * usage store instead of being sent. Backdating the stored last upload time by 61 minutes then
 * lets the batch go out on resume. event scans the server's received logs, and heldForTheNextBatch
 * scans the raw store file.
 */
package com.daltedex.veeu.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.veeu.VeeuJobs;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.main.immersion.ImmersiveListActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import server.LocalServers;

/** The pages' open and close events, with the time spent, reach the log server (POST /v1.0/log). */
@RunWith(RobolectricTestRunner.class)
public class PageTimingLogJobTest {

    @Before
    public void setUp() {
        VeeuJobs.activatedDevice();
    }

    @Test
    public void aPageOpenedAndLeftIsLoggedWithItsStayTimeInTheNextBatch() {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openFeedsVideo(feed, VeeuJobs.feedVideo("HIIT"), VeeuConstant.FeedsType.RELATED_FOR_YOU);
        ActivityController<ImmersiveListActivity> player = Robolectric.buildActivity(ImmersiveListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();

        player.pause();
        String page = ImmersiveListActivity.class.getName();
        // Waits for a first upload to reach the server, so the absence of close_page below is
        // checked only after an upload has had its chance to go out.
        VeeuJobs.waitFor(() -> LocalServers.veeu().logCount() > 0);
        assertEquals(null, event("close_page", page));
        assertTrue(VeeuJobs.waitFor(() -> heldForTheNextBatch("close_page")));

        // Done before resume, so the page events sent afterwards are not held back by the hourly
        // limit.
        anHourPassesSinceTheLastUpload();
        player.resume();

        assertTrue(VeeuJobs.waitFor(() -> event("open_page", page) != null && event("close_page", page) != null));
        JsonObject close = event("close_page", page);
        // The check uses >= 0, so a stay of zero passes; the clock may not move between pause and
        // resume here.
        assertTrue(close.getAsJsonObject("user_stay_info").get("page_stay_time").getAsLong() >= 0);
        assertEquals("2.0.1", close.get("client_log_version").getAsString());
    }

    /** The log batches go out at most hourly on a mobile network: the last upload is an hour old now. */
    private static void anHourPassesSinceTheLastUpload() {
        SharedPreferences usage = RuntimeEnvironment.getApplication().getSharedPreferences("veeu_usage_setting", Context.MODE_PRIVATE);
        // Waits for a non-zero time first, since the default 0 would mean no upload yet and the
        // subtraction would go negative.
        assertTrue(VeeuJobs.waitFor(() -> usage.getLong("last_default", 0) > 0));
        // 61 minutes is 3,660,000 ms, one minute past the hour: a stored 10,000,000 becomes
        // 6,340,000. commit writes synchronously, so the value is stored before resume.
        usage.edit().putLong("last_default", usage.getLong("last_default", 0) - Duration.ofMinutes(61).toMillis()).commit();
    }

    /** The event waits in veeu's usage store (its default strategy keeps the records unencrypted) for the next batch. */
    private static boolean heldForTheNextBatch(String name) {
        File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "veeu_usage/default");
        try {
            // ISO_8859_1 turns every byte into one char, so binary parts of the file cannot break
            // decoding; the match needs the exact compact JSON form.
            return new String(Files.readAllBytes(store.toPath()), StandardCharsets.ISO_8859_1).contains("\"action_type\":\"" + name + "\"");
        } catch (IOException e) {
            return false;
        }
    }

    private static JsonObject event(String name, String page) {
        for (JsonElement logged : LocalServers.veeu().logs()) {
            JsonObject event = logged.getAsJsonObject();
            // page_name must match exactly, while the event name only has to appear in quotes
            // anywhere in the event's JSON; the first match in server order is returned.
            if (event.has("page_name") && page.equals(event.get("page_name").getAsString())
                    && event.toString().contains("\"" + name + "\"")) {
                return event;
            }
        }
        return null;
    }
}
