/*
 * Drives the avatar change end to end: each test signs a user in, opens main on the Me tab, taps
 * the avatar, confirms the dialog and then works the picker that the tab starts for a result. The
 * shared helper checks each hop before it hands back the picker: the user name on the Me tab, the
 * IS_AVATAR extra and the permission request with code 100. Each test then answers that request
 * itself through onRequestPermissionsResult. One test uploads a picture and checks the returned
 * URL against the local session and the server copy. The others cover the camera direction switch
 * and the path where permissions are denied.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.app;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.idle;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.nextStarted;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.open;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.signIn;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.waitUntil;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.tap;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.UserInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.LoginSession;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

/** A signed-in user changes the avatar from the Me tab; the picture is uploaded and kept. */
@RunWith(RobolectricTestRunner.class)
public class AvatarJobTest {
    /**
     * The permissions in the order the grant and denial arrays are matched against; each test
     * passes an int array of the same length, index for index.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Before
    public void setUp() {
        // Runs before anything signs in, so the sign-in, upload and profile reload all go to the
        // local test servers.
        TestServers.pointAppAtLocalServers();
    }

    @After
    public void tearDown() {
        // The LoginSession singleton outlives a test, so the signed-in user is cleared here to
        // keep it from leaking into the next test.
        LoginSession.getInstance().clearLoginInfo();
    }

    /** The Me tab's avatar, tapped and the change confirmed: the picker the Me tab starts. */
    private static AvatarPickerActivity openPickerFromMeTab(String userName) {
        // Opens main at tab index 2, which the next lines treat as the Me tab by reading its user
        // name view.
        PageNavigator.getInstance().openMain(app(), false, false, 2);
        Activity main = open(nextStarted()).get();
        assertEquals(userName, ((TextView) main.findViewById(R.id.tv_me_user_name)).getText().toString());
        tap(main.findViewById(R.id.me_avatar_container));
        // Taken right after the avatar tap, so this is the confirm dialog that the tap showed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        idle();
        tap(confirm.findViewById(R.id.btn_dialog_confirm));
        // The picker is started for a result, so it is read from the for-result queue rather than
        // from nextStarted().
        ShadowActivity.IntentForResult toPicker = shadowOf(main).getNextStartedActivityForResult();
        assertTrue(toPicker.intent.getBooleanExtra("IS_AVATAR", false));
        AvatarPickerActivity picker = (AvatarPickerActivity) open(toPicker.intent).get();
        // On open, the picker requests permissions with request code 100; the tests reply with the
        // same code.
        assertEquals(100, shadowOf(picker).getLastRequestedPermission().requestCode);
        return picker;
    }

    @Test
    public void pictureChosenFromGalleryBecomesTheAvatar() {
        long me = signIn("avery");
        AvatarPickerActivity picker = openPickerFromMeTab("avery");
        int granted = PackageManager.PERMISSION_GRANTED;
        // No system prompt appears under Robolectric, so the test calls the callback itself with
        // all three permissions granted.
        picker.onRequestPermissionsResult(100, PERMISSIONS, new int[]{granted, granted, granted});
        idle();

        // A solid 640×640 red bitmap set into the picker's image view stands for a picture chosen
        // from the gallery.
        Bitmap picture = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ((ImageView) picker.findViewById(R.id.super_img)).setImageBitmap(picture);
        idle();
        // Next starts the upload, and the picker finishing marks it done; waitUntil polls for that
        // and returns false if it never happens.
        tap(picker.findViewById(R.id.tv_title_next));
        assertTrue("avatar uploaded", waitUntil(picker::isFinishing));

        // RESULT_FIRST_USER is the success code, with the uploaded picture's http URL in
        // avatar_img_uri.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(picker).getResultCode());
        String url = shadowOf(picker).getResultIntent().getStringExtra("avatar_img_uri");
        assertTrue(url, url.startsWith("http"));
        assertEquals(url, UserManager.getInstance().getLoginUserInfo().getUserInfo().getPictureUrl());
        // A one-element array lets the anonymous callback hand back its result; onFailure leaves
        // it null, so a failed load shows up as the wait below returning false.
        UserInfo[] onServer = new UserInfo[1];
        HttpDaoFactory.createUserDao().loadUserInfo(me, new DataCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info) {
                onServer[0] = info;
            }

            @Override
            public void onFailure(SMException e) {
            }
        });
        // loadUserInfo answers asynchronously, so the check polls until the callback has stored
        // the user.
        assertTrue(waitUntil(() -> onServer[0] != null));
        assertEquals(url, onServer[0].getPictureUrl());
    }

    @Test
    public void theCameraTurnsToTheFrontAndItsCancelClosesThePicker() {
        signIn("cody");
        AvatarPickerActivity picker = openPickerFromMeTab("cody");
        int granted = PackageManager.PERMISSION_GRANTED;
        // All three permissions are granted so the picker goes on to its tabs instead of showing
        // the denial dialog.
        picker.onRequestPermissionsResult(100, PERMISSIONS, new int[]{granted, granted, granted});
        idle();
        tap(picker.findViewById(R.id.tabbar_camera));
        idle();

        // A single tap on the switch is expected to leave the preview facing front.
        tap(picker.findViewById(R.id.iv_switch_camera_direction));
        assertEquals(Facing.FRONT, ((CameraView) picker.findViewById(R.id.camera_preview)).getFacing());
        // Cancel on the camera tab closes the picker with no upload.
        tap(picker.findViewById(R.id.iv_title_cancel));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void deniedPermissionsAreExplainedAndThePickerCloses() {
        signIn("blake");
        AvatarPickerActivity picker = openPickerFromMeTab("blake");
        int denied = PackageManager.PERMISSION_DENIED;
        // When all three are denied, the picker shows the explanation dialog
        // (message_permission_always_failed) instead of its tabs.
        picker.onRequestPermissionsResult(100, PERMISSIONS, new int[]{denied, denied, denied});
        Dialog explain = ShadowDialog.getLatestDialog();
        assertTrue(explain.isShowing());
        assertEquals(app().getString(R.string.message_permission_always_failed),
                ((TextView) explain.findViewById(R.id.tv_dialog_message)).getText().toString());
        // The picker stays open while the dialog waits for the user, and it finishes only when the
        // dialog is cancelled.
        assertFalse(picker.isFinishing());
        idle();
        tap(explain.findViewById(R.id.btn_dialog_cancel));
        assertTrue(picker.isFinishing());
    }
}
