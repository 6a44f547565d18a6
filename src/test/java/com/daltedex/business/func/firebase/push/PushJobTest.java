/*
 * Drives a Firebase push message end to end under Robolectric. The message goes straight into
 * FMessagingService, and the test reads the single notification from the shadow
 * NotificationManager and fires its content intent. It then follows the launcher activity that
 * intent starts to a VIEW intent for the message's url, and finds the click uploaded under the
 * message's bbase_mark. A second test activates without any Firebase token and expects topic
 * subscription to fail with no push device registered on the local server.
 */
package com.daltedex.business.func.firebase.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.BusinessJobs;
import com.daltedex.usage.UsageUploads;
import com.google.gson.JsonObject;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.observers.TestObserver;
import server.LocalServers;
import workout.fitness.training.abs.loseweight.ScreenTestKit;
import workout.fitness.training.abs.loseweight.TestServers;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void aPushMessageIsShownAsANotificationWhoseTapOpensItsUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The returned token is the key under which the click record is later looked up on the
        // usage server.
        String token = UsageUploads.activateDevice();
        FMessagingService service = Robolectric.buildService(FMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("bbase_mark", "topic_msg");
        data.put("url", "https://app.example/streak");

        // The message carries both a notification payload, whose title and body become the content
        // title and text, and a data map whose url and bbase_mark must survive into the tap.
        service.onMessageReceived(new RemoteMessage(data,
                new RemoteMessage.Notification("Your streak is at risk", "Your 7 minutes are waiting"), 1L));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your streak is at risk", shadowOf(notification).getContentTitle().toString());
        assertEquals("Your 7 minutes are waiting", shadowOf(notification).getContentText().toString());

        // tapped: the system starts the activity the notification's intent names, the app's launcher
        ScreenTestKit.forgetStarted();
        // Sending the PendingIntent records the started activity; forgetStarted has cleared
        // earlier starts, so nextStarted returns this one.
        notification.contentIntent.send();
        Intent launch = ScreenTestKit.nextStarted();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                launch.getComponent());
        // Opening the launcher with the notification's intent is what makes it start the VIEW
        // intent for the url.
        ScreenTestKit.open(launch);

        Intent opened = ScreenTestKit.nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://app.example/streak", opened.getDataString());
        // awaitUploaded waits for the click records; the value.record field carries the bbase_mark
        // sent in the data.
        List<JsonObject> clicks = UsageUploads.awaitUploaded(token, "/B/FIREBASE_NOTIFICATION_CLICK");
        assertEquals(1, clicks.size());
        assertEquals("topic_msg", clicks.get(0).getAsJsonObject("value").get("record").getAsString());
    }

    @Test
    public void withoutAFirebaseTokenNoSubscriptionIsSent() {
        BusinessJobs.activate(RuntimeEnvironment.getApplication());

        // test() subscribes at once, so the error must already have been emitted when it is
        // asserted.
        TestObserver<Boolean> subscribed = bbase.push().subscribeTopic2().test();

        subscribed.assertError(IllegalAccessException.class);
        // Zero push devices on the local server shows that no subscription request reached it.
        assertEquals(0, LocalServers.sdk().pushDeviceCount());
    }
}
