/*
 * Turns Firebase messages into system notifications and later acts on the extras those
 * notifications carry back. showNotification copies the message's data map into the app's launch
 * intent, lets the push listener wrap it, and posts a notification whose tap fires that intent.
 * handleIntent reads url, play, view and deep_link extras from an intent and sends each to the
 * browser, the store, an ACTION_VIEW activity or the dynamic link handler. Static fields are
 * shared across calls: the used notification ids, the resolved small icon and the last downloaded
 * bitmaps. Image downloads run synchronously on the calling thread.
 */
package com.daltedex.business.func.firebase.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.dynamiclink.DynamicLinkHandler;
import com.daltedex.business.func.firebase.push.model.Message;
import com.daltedex.business.utils.ChannelUtils;
import com.daltedex.business.utils.StoreUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

public class PushNotifier {

    public final static String TAG = PushNotifier.class.getSimpleName();
    /**
     * Every id handed out by generateNotificationId in this process; nothing removes entries, so
     * the list grows by one per posted notification.
     */
    private static ArrayList<Integer> notificationIds = new ArrayList<>();

    /**
     * Each of the four keys is tried on its own, so a bundle carrying both url and play opens
     * both. The result is true when at least one dispatch reported success, and usage is flushed
     * whenever a bundle exists, even if nothing ran.
     */
    public static boolean handleIntent(Context context, Intent intent) {
        boolean handled = false;
        if (null != intent) {
            bbase.log("handle intent ");
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                String url = "";
                try {
                    // getString yields null for an absent key, replacing the "" default;
                    // TextUtils.isEmpty below treats null and "" alike.
                    url = bundle.getString("url");
                    Log.d(TAG, "url: " + url);
                    bundle.remove("url");
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                String play = "";
                try {
                    play = bundle.getString("play");
                    bundle.remove("play");
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                String view = "";
                try {
                    view = bundle.getString("view");
                    bundle.remove("view");
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                String dynamicLink = "";
                try {
                    dynamicLink = bundle.getString("deep_link");
                    bundle.remove("deep_link");
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // openUrl always returns true, so any non-empty url counts as handled even when
                // the browser call threw.
                if (!TextUtils.isEmpty(url) && openUrl(url)) {
                    handled = true;
                }
                if (!TextUtils.isEmpty(play) && openPlayStore(context, play)) {
                    handled = true;
                }
                // view holds one URI or two joined by ",,,", the second used only if the first
                // cannot be started.
                if (!TextUtils.isEmpty(view) && openUrlWithFallback(context, view)) {
                    handled = true;
                }
                if (!TextUtils.isEmpty(dynamicLink) && openDeepLink(context, dynamicLink)) {
                    handled = true;
                }
                bbase.usage().flush();
            }
        }

        return handled;
    }

    /**
     * Always reports success; what handleLink does with the parsed URI is not checked.
     */
    private static boolean openDeepLink(Context context, String dynamicLink) {
        DynamicLinkHandler dynamicLinkHandler = new DynamicLinkHandler();
        dynamicLinkHandler.handleLink(context, Uri.parse(dynamicLink));
        return true;
    }

    /**
     * Example: "a,,,b" tries a and, if startActivity throws, retries with b; with a single entry
     * the retry repeats the same URI. Returns false only when both attempts throw.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity.
     */
    private static boolean openUrlWithFallback(Context context, String urls) {
        String[] array = urls.split(",,,");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(array[0]));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean handled = true;
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            if (array.length > 1) {
                intent.setData(Uri.parse(array[1]));
            }
            try {
                context.startActivity(intent);
            } catch (Exception e2) {
                ThrowableExtension.printStackTrace(e2);
                handled = false;
                ThrowableExtension.printStackTrace(e);
            }
        }
        return handled;
    }

    /**
     * The usage event is recorded before the store opens, so it is logged even when openStore
     * throws and false is returned.
     */
    private static boolean openPlayStore(Context context, String packageName) {
        try {
            bbase.usage().record("/B/FP_OPEN_PLAY");
            StoreUtils.openStore(context, packageName);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shows nothing when data has a non-empty not_show_alive (only an intercept event is
     * recorded), when the package has no launch intent, or when title and body are both empty
     * after merging the data and notification payloads.
     */
    public static void showNotification(Context context, RemoteMessage remoteMessage) {
        if (remoteMessage != null) {
            bbase.log(TAG, "handleMessage");
            Map<String, String> data = remoteMessage.getData();
            if (data != null && !TextUtils.isEmpty(data.get("not_show_alive"))) {
                bbase.usage().record("/B/FP_INTERCEPT_NOTI");
            } else {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (intent != null) {
                    // Tapping starts the launcher activity in a fresh task, clearing activities
                    // already in it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    if (data != null && data.size() != 0) {
                        // Every data entry becomes a string extra, so keys such as url, play, view
                        // and deep_link ride along to whatever handles the launched intent.
                        for (Map.Entry<String, String> entry : data.entrySet()) {
                            intent.putExtra(entry.getKey(), entry.getValue());
                        }
                    }
                    if (bbase.push().getListener() != null) {
                        // The listener may return a different intent; whatever it returns is what
                        // the PendingIntent fires.
                        intent = bbase.push().getListener().wrapIntent(intent);
                    }
                    int notificationId = generateNotificationId();
                    // The same id serves as the PendingIntent request code and the notification
                    // id, so each notification keeps its own PendingIntent and extras instead of
                    // matching an earlier one; FLAG_ONE_SHOT lets it fire once.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

                    String largeImage = null;
                    String largeIcon = null;
                    String title = null;
                    String body = null;
                    if (data != null) {
                        largeImage = data.get("large_image");
                        largeIcon = data.get("large_icon");
                        // Data-type messages carry their text under bb_title and bb_body, which is
                        // where Message's factories put it.
                        title = data.get(Message.MESSAGE_DATA_MARK_TITLE);
                        body = data.get(Message.MESSAGE_DATA_MARK_BODY);
                    }
                    RemoteMessage.Notification notification = remoteMessage.getNotification();
                    // A notification payload overrides the data values, replacing them with null
                    // when its title or body is absent.
                    if (notification != null) {
                        title = notification.getTitle();
                        body = notification.getBody();
                    }
                    if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(body)) {
                        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        // Only one of the two needs text; the other becomes "" so the builder
                        // never gets null.
                        if (TextUtils.isEmpty(title)) {
                            title = "";
                        }
                        if (TextUtils.isEmpty(body)) {
                            body = "";
                        }
                        // -1 means no colour was configured and skips setColor below.
                        int notificationIconColor = -1;
                        try {
                            ApplicationInfo app_info = bbase.app().getPackageManager().getApplicationInfo(bbase.app().getPackageName(), PackageManager.GET_META_DATA);
                            if (app_info != null && app_info.metaData != null) {
                                // notificationIcon is resolved once per process and reused: the
                                // first non-zero of the preset value, the Firebase
                                // default_notification_icon meta-data and the application icon.
                                if (notificationIcon == 0) {
                                    notificationIcon = app_info.metaData.getInt("com.google.firebase.messaging.default_notification_icon");
                                    if (notificationIcon == 0) {
                                        notificationIcon = app_info.icon;
                                    }
                                }
                                // The meta-data holds a colour resource id, which
                                // ContextCompat.getColor resolves below; an id it cannot resolve
                                // is caught there.
                                notificationIconColor = app_info.metaData.getInt("com.google.firebase.messaging.default_notification_color");
                            }
                            // Covers the case where metaData itself is null, so the application
                            // icon is still used.
                            if (app_info != null && notificationIcon == 0) {
                                notificationIcon = app_info.icon;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        NotificationCompat.Builder notificationBuilder =
                                new NotificationCompat.Builder(bbase.app(), ChannelUtils.getChannelId());
                        if (largeIcon != null) {
                            // Downloaded over the network on every call; on failure the bitmap is
                            // null and the notification goes without it. The static field keeps
                            // only the latest result.
                            largeBitmap = downloadBitmap(largeIcon);
                            if (largeBitmap != null) {
                                notificationBuilder.setLargeIcon(largeBitmap);
                            }
                        }
                        if (largeImage != null) {
                            largeImageBitmap = downloadBitmap(largeImage);
                            if (largeImageBitmap != null) {
                                // BigPictureStyle shows the large image when the notification is
                                // expanded.
                                notificationBuilder.setStyle(
                                        new NotificationCompat.BigPictureStyle()
                                                .bigPicture(largeImageBitmap));
                            }
                        }
                        if (notificationIconColor != -1) {
                            try {
                                notificationBuilder.setColor(ContextCompat.getColor(context, notificationIconColor));
                            } catch (Resources.NotFoundException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                        // setAutoCancel removes the notification once it is tapped.
                        Notification notificationInstance = notificationBuilder.setContentTitle(title)
                                .setContentText(body)
                                .setContentIntent(pendingIntent)
                                .setSound(defaultSoundUri)
                                .setSmallIcon(notificationIcon)
                                .setAutoCancel(true)
                                .build();

                        // The literal "null" stands only when data is missing; data without
                        // bbase_mark yields a real null from get.
                        String markKey = "null";

                        if (data != null)
                            markKey = data.get(Message.MESSAGE_DATA_MARK_KEY);
                        // The show event and the listener callback both run before notify, so they
                        // happen even if posting fails.
                        bbase.usage().record("/B/FIREBASE_NOTIFICATION_SHOW_FOREGROUND", markKey);

                        if (data != null) {
                            if (bbase.push().getListener() != null) {
                                bbase.push().getListener().onDataReceived(data);
                            }
                        }

                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            try {
                                notificationManager.notify(notificationId, notificationInstance);
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                        bbase.usage().flush();
                    }
                }
            }
        }
    }

    // Picks a request/notification id that has not been used yet in this process
    private static int generateNotificationId() {
        // Starts at 0, so the first call returns 0; later calls draw from 0..9999 until a value is
        // not in the list. Example: with only 0 taken, a draw of 4821 is accepted, stored and
        // returned.
        int notificationId = 0;
        Random random = new Random();
        while (notificationIds.contains(notificationId)) {
            notificationId = random.nextInt(10000);
        }
        notificationIds.add(notificationId);
        return notificationId;
    }

    /**
     * Always returns true; an exception from the browser only skips the usage record.
     */
    private static boolean openUrl(String targetUrl) {
        boolean handled = true;
        bbase.log(TAG, "open url" + targetUrl);

        try {
            bbase.browser().openUrl(targetUrl);
            bbase.usage().record("/B/FP_SHOW_URL");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return handled;
    }

    private static Bitmap largeImageBitmap;
    /**
     * Zero means not yet resolved; showNotification fills it lazily, and a non-zero value set
     * beforehand is used as is.
     */
    public static int notificationIcon;
    private static Bitmap largeBitmap;

    /**
     * Opens a connection, decodes the response body into a Bitmap and returns it; any exception
     * returns null, and decodeStream also gives null for data it cannot decode.
     */
    public static Bitmap downloadBitmap(String albumArtUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(albumArtUrl);
            HttpURLConnection connection =
                    (HttpURLConnection) url
                            .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return bitmap;
    }

}
