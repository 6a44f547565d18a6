/*
 * Tests the report actions in the full-screen player's more menu: "not interested", a fraud
 * report, and an intellectual property report that also needs an email. setUp picks a feed video,
 * keeps its doc id, and opens the player on it, so each test starts with the menu one tap away.
 * Results are checked on the page and in the reports and feedbacks that the local server records.
 * openMoreMenu, assertReport and inPlayer carry the shared steps.
 */
package com.daltedex.veeu.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.daltedex.veeu.VeeuJobs;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.main.immersion.ImmersiveListActivity;
import com.daltedex.veeu.main.immersion.adapter.ImmersiveListAdapter;
import com.daltedex.veeu.sdk.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.LocalServers;

import workout.fitness.training.abs.loseweight.ScreenTestKit;

@RunWith(RobolectricTestRunner.class)
public class ReportJobTest {
    /**
     * The video chosen in setUp; its doc id is kept apart in docId for the server checks.
     */
    private VeeuVideoItem video;
    private String docId;
    private ImmersiveListActivity player;

    @Before
    public void setUp() {
        VeeuJobs.activatedDevice();
        video = VeeuJobs.feedVideo("Five minute");
        docId = video.getPostBean().getDoc_id();
        // The player opened on the chosen video, whose options button opens the more menu.
        player = VeeuJobs.openFullScreen(video);
    }

    @Test
    public void aVideoMarkedNotInterestingLeavesThePlayerAndIsToldToTheServer() {
        PopupWindow menu = openMoreMenu();

        ScreenTestKit.tap(menu.getContentView().findViewById(R.id.btn_not_interested));

        // Choosing "not interested" closes the menu and removes the video from the player's list
        // at once.
        assertFalse(menu.isShowing());
        assertFalse(inPlayer(docId));
        // The report reaches the server asynchronously, so its arrival is polled.
        assertTrue(VeeuJobs.waitFor(() -> LocalServers.veeu().reports().size() == 1));
        assertReport("not_interest");
        // The video also leaves the feed, not only the player.
        assertFalse(VeeuJobs.feedHas(docId));
    }

    @Test
    public void aVideoReportedForFraudIsSentWithItsReason() {
        ScreenTestKit.tap(openMoreMenu().getContentView().findViewById(R.id.btn_report));
        // Idling lets the reasons dialog show before getLatestDialog reads it.
        ScreenTestKit.idle();
        Dialog reasons = ShadowDialog.getLatestDialog();

        // A reason is picked first, then the dialog's own report button sends it.
        ScreenTestKit.tap(reasons.findViewById(R.id.fraud));
        ScreenTestKit.tap(reasons.findViewById(R.id.btn_report));

        assertFalse(reasons.isShowing());
        assertTrue(VeeuJobs.waitFor(() -> LocalServers.veeu().reports().size() == 1));
        assertReport("fraud");
    }

    @Test
    public void anIntellectualPropertyReportAsksForAnEmailAndSendsBoth() {
        ScreenTestKit.tap(openMoreMenu().getContentView().findViewById(R.id.btn_report));
        ScreenTestKit.idle();
        Dialog reasons = ShadowDialog.getLatestDialog();
        ScreenTestKit.tap(reasons.findViewById(R.id.intellectual));
        ScreenTestKit.tap(reasons.findViewById(R.id.btn_report));
        VeeuIntellectualReportActivity form = VeeuJobs.nextStarted(VeeuIntellectualReportActivity.class);

        ((EditText) form.findViewById(R.id.ev_email)).setText("not an email");
        ScreenTestKit.tap(form.findViewById(R.id.btn_send));
        assertFalse(form.isFinishing());
        ((EditText) form.findViewById(R.id.ev_email)).setText("the_owner@example.com");
        ScreenTestKit.tap(form.findViewById(R.id.btn_send));

        assertTrue(form.isFinishing());
        // Both the report and the feedback are polled together, and each must number exactly one.
        assertTrue(VeeuJobs.waitFor(() -> LocalServers.veeu().reports().size() == 1 && LocalServers.veeu().feedbacks().size() == 1));
        assertReport("ip_violation");
        JsonObject feedback = LocalServers.veeu().feedbacks().get(0);
        assertEquals("the_owner@example.com", feedback.get("email").getAsString());
        // The feedback content ends with the reported doc id.
        assertTrue(feedback.get("content").getAsString().endsWith(docId));
    }

    /**
     * Taps the player's options button, idles so the popup shows, and returns the newest popup
     * window.
     */
    private PopupWindow openMoreMenu() {
        ScreenTestKit.tap(player.findViewById(R.id.veeu_immersion_post_options));
        ScreenTestKit.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Reads only the first report, so callers wait for exactly one report before calling it.
     */
    private void assertReport(String type) {
        List<JsonObject> reports = LocalServers.veeu().reports();
        assertEquals(docId, reports.get(0).get("doc_id").getAsString());
        assertEquals(type, reports.get(0).get("report_type").getAsString());
    }

    /**
     * Scans the player's adapter items for a video with the given doc id and returns false when
     * none matches.
     */
    private boolean inPlayer(String id) {
        android.support.v7.widget.RecyclerView list = player.findViewById(R.id.rv_immersive);
        for (FeedsBaseItem item : ((ImmersiveListAdapter) list.getAdapter()).getItems()) {
            if (item instanceof VeeuVideoItem && id.equals(((VeeuVideoItem) item).getPostBean().getDoc_id())) {
                return true;
            }
        }
        return false;
    }
}
