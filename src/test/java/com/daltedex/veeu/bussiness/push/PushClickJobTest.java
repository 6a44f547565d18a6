/*
 * Acts out a tap on a veeu notification by sending the broadcast that tap sends, then reads which
 * activity was started. The reply test takes a doc id from the feed and checks the started
 * intent's deep link, doc id and feature id. It then builds the comments activity from that intent
 * and waits for the video's title. The default test expects the app's launcher activity.
 */
package com.daltedex.veeu.bussiness.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.daltedex.veeu.VeeuJobs;
import com.daltedex.veeu.comments.CommentsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped veeu notification is broadcast to NotificationReceiver, which opens the page it is about. */
@RunWith(RobolectricTestRunner.class)
public class PushClickJobTest {
    private Application app;

    @Before
    public void setUp() {
        VeeuJobs.activatedDevice();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aTappedReplyNotificationOpensTheVideosCommentsFromTheServer() {
        // Only the title's start is matched here; the full title is what the comments page must
        // show later.
        String docId = VeeuJobs.feedVideo("Zumba").getPostBean().getDoc_id();

        tap("comment_reply_push", docId);

        // peek leaves the intent queued, so nextStarted below can still take it.
        Intent opened = shadowOf(app).peekNextStartedActivity();
        assertNotNull(opened);
        assertEquals("daltedex://veeu/detail_page", opened.getDataString());
        assertEquals(docId, opened.getStringExtra("COMMENT_DOC_ID"));
        // The feature id sent in the broadcast is passed on into the started intent.
        assertEquals("push-7", opened.getStringExtra("feature_id"));
        CommentsActivity comments = VeeuJobs.nextStarted(CommentsActivity.class);
        assertTrue(VeeuJobs.waitFor(() -> comments.findViewById(com.daltedex.veeu.sdk.R.id.titleTextView_new) != null));
        assertEquals("Zumba party warm-up", ((android.widget.TextView) comments.findViewById(com.daltedex.veeu.sdk.R.id.titleTextView_new)).getText().toString());
    }

    @Test
    public void aTappedDefaultNotificationOpensTheApp() {
        tap("default_push_type", null);

        Intent opened = shadowOf(app).getNextStartedActivity();
        // Only the component is compared, not the action or flags of the intent.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), opened.getComponent());
    }

    /** The broadcast the notification's tap sends. */
    private void tap(String pushType, String docId) {
        Intent click = new Intent("ACTION_NOTIFICATION_BROADCAST");
        // setPackage limits delivery to receivers in the app's own package.
        click.setPackage(app.getPackageName());
        // For the default push the doc id is null, so the extra is present but empty.
        click.putExtra("EXTRA_DOC_ID", docId);
        click.putExtra("feature_id", "push-7");
        click.putExtra("feature_type", pushType);
        app.sendBroadcast(click);
        // Runs the receiver and whatever it posts, so the started activity is recorded before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
