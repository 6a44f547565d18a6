package com.daltedex.business.func.firebase.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.BusinessJobs;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.observers.TestObserver;
import server.LocalServers;
import workout.fitness.training.abs.loseweight.TestServers;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void aPushMessageIsShownAsANotificationThatOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        FMessagingService service = Robolectric.buildService(FMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("bbase_mark", "topic_msg");
        data.put("deep_link", "https://app.example/workout");

        service.onMessageReceived(new RemoteMessage(data,
                new RemoteMessage.Notification("Time to train", "Your 7 minutes are waiting"), 1L));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Time to train", shadowOf(notification).getContentTitle().toString());
        assertEquals("Your 7 minutes are waiting", shadowOf(notification).getContentText().toString());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                opened.getComponent());
        assertEquals("https://app.example/workout", opened.getStringExtra("deep_link"));
    }

    @Test
    public void withoutAFirebaseTokenNoSubscriptionIsSent() {
        BusinessJobs.activate(RuntimeEnvironment.getApplication());

        TestObserver<Boolean> subscribed = bbase.push().subscribeTopic2().test();

        subscribed.assertError(IllegalAccessException.class);
        assertEquals(0, LocalServers.sdk().pushDeviceCount());
    }
}
