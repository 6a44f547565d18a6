package com.daltedex.lamech.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.daltedex.business.func.firebase.push.FMessagingService;
import com.daltedex.lamech.push.core.PresentationService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A lamech push message arriving through Firebase goes through the presentation service and is shown by the
 * handler the business SDK registers, as a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class LamechPushJobTest {

    @Test
    public void aLamechMessageFromFirebaseIsPostedAsANotification() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // binding the app to its presentation service, as the system does
        Intent serviceIntent = new Intent(app, PresentationService.class);
        PresentationService service = Robolectric.setupService(PresentationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(serviceIntent,
                new ComponentName(app, PresentationService.class), service.onBind(serviceIntent));

        String pushId = "lamech-" + System.nanoTime();
        Map<String, String> data = new HashMap<>();
        data.put("tppf", "cos");
        data.put("msgs", "[{\"push_id\":\"" + pushId + "\",\"timestamp\":" + System.currentTimeMillis()
                + ",\"schema\":\"RecommendAndroidPushSchemaV1\",\"data\":{\"notification\":"
                + "{\"title\":\"Day 4 is waiting\",\"body\":\"Seven minutes for your abs\"}}}]");
        Robolectric.setupService(FMessagingService.class)
                .onMessageReceived(new RemoteMessage(data, null, System.currentTimeMillis()));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        long end = System.currentTimeMillis() + 10000;
        while (posted.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            posted = shadowOf(manager).getAllNotifications();
        }

        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Day 4 is waiting", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Seven minutes for your abs", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent launch = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(launch.getStringExtra("lamech_push_analyze_info").contains(pushId));
    }
}
