/*
 * Tests the share panel of the full-screen player. Copying the link puts a prefixed short link on
 * the clipboard, and the local server resolves that link to a long URL with the video's share path
 * and source "cp". Sharing to Facebook starts a chooser that wraps an ACTION_SEND whose text is
 * the share URL with source "fb".
 */
package com.daltedex.veeu.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daltedex.veeu.VeeuJobs;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.main.immersion.ImmersiveListActivity;
import com.daltedex.veeu.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServers;

import workout.fitness.training.abs.loseweight.ScreenTestKit;

@RunWith(RobolectricTestRunner.class)
public class ShareVideoJobTest {

    @Before
    public void setUp() {
        VeeuJobs.activatedDevice();
    }

    @Test
    public void aVideoSharedByLinkCopiesAShortLinkToItsPage() {
        // The video is found in the feed by VeeuJobs.feedVideo and opened in the player, whose
        // share button opens the panel.
        VeeuVideoItem video = VeeuJobs.feedVideo("Morning");
        ImmersiveListActivity player = VeeuJobs.openFullScreen(video);

        ScreenTestKit.tap(player.findViewById(R.id.veeu_immersion_share));
        // Idling lets the share dialog show before getLatestDialog reads it.
        ScreenTestKit.idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        ScreenTestKit.tap(panel.findViewById(R.id.veeu_share_copy_link));

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is polled until it holds text, since the copy is not expected straight
        // after the tap.
        assertTrue(VeeuJobs.waitFor(() -> clipboard.getText() != null));
        String text = clipboard.getText().toString();
        // The prefix comes from a string resource formatted with "VeeU"; whatever follows it on
        // the clipboard is the short link.
        String prefix = player.getString(R.string.veeu_share_prefix_1, "VeeU");
        assertTrue(text, text.startsWith(prefix));
        // The local server maps the short link back to the long URL it was made from.
        Uri shared = Uri.parse(LocalServers.veeu().longUrlOf(text.substring(prefix.length())));
        // Only the paths must match, since the long URL adds the sp query parameter that the
        // video's share URL lacks.
        assertEquals(Uri.parse(video.getPostBean().getShare_url()).getPath(), shared.getPath());
        assertEquals("cp", shared.getQueryParameter("sp"));
    }

    @Test
    public void aVideoSharedToFacebookGoesThroughTheHost() {
        VeeuVideoItem video = VeeuJobs.feedVideo("Morning");
        ImmersiveListActivity player = VeeuJobs.openFullScreen(video);

        ScreenTestKit.tap(player.findViewById(R.id.veeu_immersion_share));
        ScreenTestKit.idle();
        ScreenTestKit.tap(ShadowDialog.getLatestDialog().findViewById(R.id.veeu_share_facebook));

        // The started intent is a chooser, and the real ACTION_SEND sits inside it under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is parsed as a URI, so it must be a URL that carries sp=fb after the
        // share URL it starts with.
        assertEquals("fb", Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT)).getQueryParameter("sp"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(video.getPostBean().getShare_url()));
    }
}
