/*
 * Walks the upload flow from the select-video page to the post screen, against a fake media store
 * that holds one video file. setUp writes a small file into the app's external files dir and
 * registers DeviceMediaStore for the media authority with a row describing that file. It also
 * grants storage read permission. The first test picks a tag through SelectTagActivity and is
 * refused with a dialog while the title is too short. It then posts with a longer title and waits
 * for the file to appear under the local bucket path named by its MD5, checking the broadcast and
 * the bytes. The second test presses back and confirms the discard dialog.
 */
package com.daltedex.veeu.bussiness.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.veeu.VeeuJobs;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.HashUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.ScreenJobKit;
import workout.fitness.training.abs.loseweight.ScreenTestKit;

@RunWith(RobolectricTestRunner.class)
public class UploadVideoJobTest {
    private Application app;
    /**
     * The file the media store row points to; the upload is later compared with it byte for byte.
     */
    private File video;

    @Before
    public void setUp() throws IOException {
        VeeuJobs.activatedDevice();
        app = RuntimeEnvironment.getApplication();
        video = new File(app.getExternalFilesDir(null), "squats.mp4");
        // The bytes are not a real video; the test only hashes, copies and compares them.
        Files.write(video.toPath(), "a recorded workout".getBytes());
        deviceHasVideo(video, 15000);
        // Granted so the select page can read the media store.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void aChosenVideoIsTaggedTitledAndUploadedToTheBucketOnceItsTitleIsLongEnough() throws IOException {
        ScreenJobKit.signIn("Ann");
        List<String> broadcasts = new ArrayList<>();
        // Registered before posting so the broadcast sent during the upload is caught; it records
        // only each intent's action.
        LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new android.content.IntentFilter("INTENT_ACTION_UPLOAD_VIDEO"));

        PostVideoActivity post = openPostScreen();

        ScreenTestKit.tap(post.findViewById(R.id.post_tag));
        // The request intent is kept, because receiveResult below needs it to deliver the tag
        // screen's result.
        ShadowActivity.IntentForResult toTags = shadowOf(post).getNextStartedActivityForResult();
        SelectTagActivity tags = Robolectric.buildActivity(SelectTagActivity.class, toTags.intent).setup().get();
        ListView categories = tags.findViewById(R.id.mainListView);
        // Waits until the category list has three entries before clicking the first.
        assertTrue(VeeuJobs.waitFor(() -> categories.getAdapter().getCount() == 3));
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        ListView channels = tags.findViewById(R.id.subListView);
        // populateItems makes the ListView create child views for its adapter; until then
        // getChildAt returns null.
        shadowOf(channels).populateItems();
        channels.performItemClick(channels.getChildAt(0), 0, 0);
        assertTrue(tags.isFinishing());
        // The two activities were built separately, so nothing carries the tag screen's result
        // back; the test hands it over with the request intent.
        shadowOf(post).receiveResult(toTags.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals("Abs workout", ((TextView) post.findViewById(R.id.post_tag)).getText().toString());

        ((EditText) post.findViewById(R.id.post_title)).setText("  abc  ");
        ScreenTestKit.tap(post.findViewById(R.id.post_video));
        assertFalse(post.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Idles so the dialog's views are laid out before its button is tapped.
        ScreenTestKit.idle();
        ScreenTestKit.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));

        ((EditText) post.findViewById(R.id.post_title)).setText("My squat routine");
        ScreenTestKit.tap(post.findViewById(R.id.post_video));

        assertTrue(post.isFinishing());
        // 100 is the result code the screen sets when it posts.
        assertEquals(100, shadowOf(post).getResultCode());
        // The upload lands under the app's files dir at s3, the bucket, ugc_raw and the file's MD5
        // with .mp4, so it is found by content, not by file name.
        File uploaded = new File(app.getFilesDir(), "s3/example-upload-bucket/ugc_raw/" + HashUtils.md5File(video) + ".mp4");
        assertTrue(VeeuJobs.waitFor(uploaded::exists));
        // Exactly one upload broadcast is expected, not one per attempt.
        assertEquals(List.of("INTENT_ACTION_UPLOAD_VIDEO"), broadcasts);
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(uploaded.toPath()));
    }

    @Test
    public void backOnThePostScreenAsksBeforeDiscardingAndItsOkLeaves() {
        PostVideoActivity post = openPostScreen();

        // Both down and up are sent, because back handling acts on the full key press.
        post.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        post.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertFalse(post.isFinishing());
        Dialog discard = ShadowDialog.getLatestDialog();
        assertTrue(discard.isShowing());
        ScreenTestKit.idle();
        ScreenTestKit.tap(discard.findViewById(R.id.btn_ok));
        assertTrue(post.isFinishing());
    }

    /** The device's media store lists the file as a video (the gallery the screen reads), without thumbnails. */
    private static void deviceHasVideo(File file, int durationMs) {
        // Values are in the order of the projection the screen queries with; addRow throws if
        // their count differs from the number of columns. The last value is the file's
        // modification time in seconds.
        DeviceMediaStore.videos = new Object[]{7, file.getPath(), durationMs, file.length(), 720, 1280, file.getName(), file.lastModified() / 1000};
        // Creating the provider under MediaStore.AUTHORITY makes content-resolver queries for that
        // authority reach it.
        Robolectric.buildContentProvider(DeviceMediaStore.class).create(MediaStore.AUTHORITY);
    }

    /** The device's media store (authority "media"): one video. */
    public static class DeviceMediaStore extends ContentProvider {
        /**
         * Static, because Robolectric builds the provider instance itself; it must be set before
         * the first query.
         */
        static Object[] videos;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the external video URI gets the row; any other URI gets an empty cursor with
            // the same columns.
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(videos);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The post screen, as the select-video page opens it for the chosen video. */
    private static PostVideoActivity openPostScreen() {
        // Any activity can launch the select page; this one exists only to start it.
        Activity tasks = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openSelectVideo(tasks);
        SelectVideoActivity select = VeeuJobs.nextStarted(SelectVideoActivity.class);
        RecyclerView videos = select.findViewById(R.id.rv_video_list);
        // Exactly one child, since the media store lists one video.
        assertTrue(VeeuJobs.waitFor(() -> videos.getChildCount() == 1));
        ScreenTestKit.tap(videos.getChildAt(0).findViewById(R.id.img_video_cover_container));

        ShadowActivity.IntentForResult toPost = shadowOf(select).getNextStartedActivityForResult();
        // The post screen is reached through its deep link, which is checked before the activity
        // is built from that intent.
        assertEquals("daltedex://veeu/post_video_page", toPost.intent.getDataString());
        return Robolectric.buildActivity(PostVideoActivity.class, toPost.intent).setup().get();
    }
}
