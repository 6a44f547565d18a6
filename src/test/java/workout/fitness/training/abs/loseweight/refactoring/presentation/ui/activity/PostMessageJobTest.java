/*
 * Robolectric test of posting from the user's own profile: sign in, open the profile, compose,
 * pick and edit a picture, send, then find the post in the reloaded feed. Helpers from
 * ScreenTestKit and ScreenJobKit drive it: nextStarted yields the latest start, open builds its
 * activity and waitUntil polls a condition. The picker part checks the crop scale and what
 * recreation does to the editor, while the picked file is handed back to the post page directly as
 * the picker's result.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.app;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.findText;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.idle;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.nextStarted;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.open;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.signIn;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.waitUntil;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.tap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.LoginSession;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.utils.BitmapUtils;

/** A post composed from the user's profile, with a picture from the picker, is sent and shows in the feed. */
@RunWith(RobolectricTestRunner.class)
public class PostMessageJobTest {

    @Before
    public void setUp() {
        TestServers.pointAppAtLocalServers();
    }

    @After
    public void tearDown() {
        // Clears the login, so one test's sign-in does not carry into the next.
        LoginSession.getInstance().clearLoginInfo();
    }

    /**
     * Opens through the navigator and waits until the loading view is GONE, so callers see either
     * the loaded feed or the empty view.
     */
    private static UserProfileActivity openProfile(long userId) {
        PageNavigator.getInstance().openUserProfile(app(), userId);
        UserProfileActivity profile = (UserProfileActivity) open(nextStarted()).get();
        assertTrue("profile loaded", waitUntil(() ->
                profile.findViewById(R.id.loading_view).getVisibility() == View.GONE));
        return profile;
    }

    /**
     * Reads the drawMatrix of the crop view's cropper field by reflection; of its nine values,
     * MSCALE_X is the horizontal scale.
     */
    private static float drawScale(ImageView crop) {
        float[] values = new float[9];
        ReflectionHelpers.<Matrix>getField(ReflectionHelpers.getField(crop, "cropper"), "drawMatrix").getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void postWithPictureIsSentAndShowsInTheFeed() {
        long me = signIn("casey");
        UserProfileActivity profile = openProfile(me);
        // A profile with no posts shows the empty view.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.empty_view).getVisibility());

        tap(profile.findViewById(R.id.btn_startPost));
        PostMessageActivity post = (PostMessageActivity) open(nextStarted()).get();
        ((EditText) post.findViewById(R.id.edt_post_msg)).setText("Seven minutes, done!");

        // a post needs a picture
        tap(post.findViewById(R.id.iv_send));
        // Sending without a picture only shows a toast; the page stays open.
        assertEquals(app().getString(R.string.plz_add_photo), ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());

        tap(post.findViewById(R.id.iv_addphoto));
        ShadowActivity.IntentForResult toPicker = shadowOf(post).getNextStartedActivityForResult();
        // The picker is started for a result with request code 1000; that same intent later
        // carries the picked file back.
        assertEquals(1000, toPicker.requestCode);
        ActivityController<PhotoPickerActivity> pickerPage = open(toPicker.intent);
        // For a square crop of side S, filling it needs scale S/240, and showing the whole
        // 480-wide picture needs S/480, exactly half.
        Bitmap picture = Bitmap.createBitmap(480, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ImageView crop = pickerPage.get().findViewById(R.id.ariView);
        crop.setImageBitmap(picture);
        idle();
        // the wide picture fills the square; the preview button shows it whole, at half the size
        float filled = drawScale(crop);
        tap(pickerPage.get().findViewById(R.id.change_preview));
        // One second of looper time lets what the tap posted run before the scale is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(filled / 2, drawScale(crop), 0.001f);
        tap(pickerPage.get().findViewById(R.id.tv_title_next));
        // titleView exists only once the editor is showing.
        assertTrue("photo editor shown", waitUntil(() -> pickerPage.get().findViewById(R.id.titleView) != null));
        // made again (turned sideways), the editor no longer has the picture: the picker shows again to pick it
        PhotoPickerActivity picker = pickerPage.recreate().get();
        // Waits until the recreated page no longer has the editor's originPic view.
        assertTrue(waitUntil(() -> picker.findViewById(R.id.originPic) == null));
        ((ImageView) picker.findViewById(R.id.ariView)).setImageBitmap(picture);
        idle();
        tap(picker.findViewById(R.id.tv_title_next));
        assertTrue("photo editor shown", waitUntil(() -> picker.findViewById(R.id.titleView) != null));
        assertEquals(app().getString(R.string.edit_photo), ((TextView) picker.findViewById(R.id.titleView)
                .findViewById(R.id.tv_title)).getText().toString());
        idle();
        tap(picker.findViewById(R.id.ll_indicator_black));
        // Tapping the black indicator selects its label.
        assertTrue(picker.findViewById(R.id.tv_indicator_black).isSelected());
        // The editor's export draws the watermark through Bitmap.createBitmap(drawingCache), which Robolectric's
        // legacy graphics (the only graphics on this host) answers with the cache itself, recycled right after:
        // the picture is handed back as the picker hands it, a file of its own.
        File photo = new File(app().getCacheDir(), "picked.jpg");
        // JPEG at quality 90 in the cache dir; its path goes back under "file_path" with result
        // code 1.
        assertTrue(BitmapUtils.saveBitmap(photo.getPath(), picture, Bitmap.CompressFormat.JPEG, 90));
        Intent picked = new Intent().putExtra("file_path", photo.getPath());
        // receiveResult matches the stored picker intent, so the post page gets the result for
        // request code 1000.
        shadowOf(post).receiveResult(toPicker.intent, 1, picked);
        tap(post.findViewById(R.id.iv_send));
        // The post page finishes once sending succeeds.
        assertTrue("post sent", waitUntil(post::isFinishing));

        // A new profile page reloads the feed: the empty view is gone and the post's text is found
        // in the list.
        UserProfileActivity again = openProfile(me);
        assertEquals(View.GONE, again.findViewById(R.id.empty_view).getVisibility());
        assertNotNull(findText(again.findViewById(R.id.pull_recyclerView), "Seven minutes, done!"));
    }
}
