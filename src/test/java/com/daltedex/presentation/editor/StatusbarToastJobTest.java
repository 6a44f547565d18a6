/*
 * Puts a statusbar toast on the local SDK server and backdates the stored install time by two
 * hours. It then broadcasts START_WORK to the app's own package. It polls the notification manager
 * for up to ten seconds, looking for the notification whose id is the toast id's hashCode. That
 * notification must show the toast's title and content, carry FLAG_NO_CLEAR for clearable false,
 * and be the only one posted.
 */
package com.daltedex.presentation.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.usage.UsageUploads;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import server.LocalServers;
import workout.fitness.training.abs.loseweight.TestServers;

/**
 * A status bar toast of the presentation server: pulled for the activated device when the presentation work starts,
 * and posted as a notification once due (an hour after the app was installed).
 */
@RunWith(RobolectricTestRunner.class)
public class StatusbarToastJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void aStatusbarToastOfTheServerIsPostedAsANotification() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        UsageUploads.activateDevice();
        // The nanoTime suffix keeps the id unique; its hashCode is the notification id looked up
        // below.
        String toastId = "toast-" + System.nanoTime();
        JsonObject toast = new JsonObject();
        toast.addProperty("id", toastId);
        toast.addProperty("type", "statusbar");
        toast.addProperty("title", "New plan: flat belly in 21 days");
        toast.addProperty("content", "Start it today");
        // This false is expected to come back as FLAG_NO_CLEAR on the posted notification.
        toast.addProperty("clearable", false);
        LocalServers.sdk().addToast(toast);
        // toasts are due from an hour after the app was installed
        PreferenceStore.getInstance().putLong("FIRST_INSTALL_TIME", System.currentTimeMillis() - 2 * 60 * 60 * 1000L);

        // setPackage limits the broadcast to this app's own receivers.
        app.sendBroadcast(new Intent("com.daltedex.presentation.action.START_WORK").setPackage(app.getPackageName()));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(toastId.hashCode());
        // Wall-clock time bounds the wait. Each turn sleeps 50 ms for background threads, runs 100
        // ms of main-looper time, and then looks again.
        long end = System.currentTimeMillis() + 10000;
        while (posted == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            posted = shadowOf(manager).getNotification(toastId.hashCode());
        }

        assertTrue("no notification of the toast", posted != null);
        assertEquals("New plan: flat belly in 21 days", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Start it today", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((posted.flags & Notification.FLAG_NO_CLEAR) != 0);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // No notification other than the toast's may have been posted.
        assertEquals(1, all.size());
    }
}
