/*
 * Lets the user choose a new avatar and upload it. On create it asks for storage and camera
 * permissions, showing an explanation dialog first when Android advises one. Once they are
 * granted, showPicker adds the AvatarPickerFragment and creates the user HTTP DAO. A camera shot
 * goes through AvatarCropFragment, whose cropped file is compressed; an album bitmap is written
 * straight to a file. Either file path then goes to modifyAvatar. On success the stored login
 * user's picture URL is updated, a CountEvent is posted, and the new URL is returned as the
 * activity result before finishing.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.gz.gb.gbpermisson.a_2;

import java.lang.ref.WeakReference;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.util.FileUtils;
import workout.fitness.training.abs.loseweight.refactoring.common.util.PermissionUtils;
import workout.fitness.training.abs.loseweight.refactoring.common.util.StatusBarUtil;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.SMLoginUserInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.UserHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.DetailUserInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.ModifyUserAvatarParam;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.LoginSession;
import workout.fitness.training.abs.loseweight.refactoring.data.event.CountEvent;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.AvatarCropFragment;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.AvatarPickerFragment;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.ConfirmDialog;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.LoadingDialog;
import workout.fitness.training.abs.loseweight.utils.BitmapFileTask;
import workout.fitness.training.abs.loseweight.utils.CompressImageTask;
import workout.fitness.training.abs.loseweight.utils.RotatedBitmap;

public class AvatarPickerActivity extends AppCompatActivity implements View.OnClickListener, AvatarCropFragment.AvatarCropListener, AvatarPickerFragment.AvatarPickerListener {
    private static final String logTag = AvatarPickerActivity.class.getSimpleName();

    /**
     * 1 while the picker is in front and 0 while the crop fragment covers it; onBackPressed reads
     * this to pop the crop fragment instead of leaving.
     */
    private int stage;
    private boolean isAvatar = false;
    AvatarPickerFragment pickerFragment;
    AvatarCropFragment cropFragment;
    /**
     * True between onResume and onPause; showCropFragment uses a plain commit only then and
     * commitAllowingStateLoss otherwise.
     */
    private boolean resumed;
    private LoadingDialog loadingDialog;
    /**
     * Assigned only in showPicker, so an upload can only happen after permissions were granted and
     * the picker was shown.
     */
    private UserHttpDao avatarApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        StatusBarUtil.setupFakeStatusBar(this, findViewById(R.id.fake_status_bar));

        if (getIntent() != null) {
            isAvatar = getIntent().getBooleanExtra("IS_AVATAR", false);
        }
        // Marks the first onStart that follows this request, so that start skips the check for a
        // grant made outside the app.
        permissionCheckPending = true;
        if (PermissionUtils.shouldShowRationale(this, getPermissions())) {
            showPermissionDialog(false);
        } else {
            requestPermissions();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A later start with the permission dialog still up and all permissions now held dismisses
        // the dialog and continues as if granted, for example after returning from the system
        // settings.
        if (!permissionCheckPending
                && isPermissionDialogShowing()
                && PermissionUtils.hasPermissions(this, getPermissions())) {
            permissionDialog.cancel();
            permissionDialog = null;
            onPermissionGranted();
        }
        // Cleared after the first start so that every later start runs the check above.
        permissionCheckPending = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    private void showPicker() {
        // A picker already added under the tag, such as after recreation, is reused instead of
        // adding a second one; the commit tolerates an already saved state.
        pickerFragment = (AvatarPickerFragment) getSupportFragmentManager().findFragmentByTag("avatar_picker");
        avatarApi = HttpDaoFactory.createUserDao();
        if (pickerFragment == null) {
            pickerFragment = AvatarPickerFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_main_container, pickerFragment, "avatar_picker")
                    .commitAllowingStateLoss();
        }
        stage = 1;
    }


    private void showCropFragment(RotatedBitmap rotatedBitmap, boolean isBitmap) {
        // The camera preview is paused while the crop fragment covers the picker;
        // removeCropFragment resumes it.
        if (pickerFragment != null && pickerFragment.isAdded()) {
            pickerFragment.pauseCamera();
        }
        // Only one crop fragment exists at a time; a second camera pick while cropping is ignored.
        if (cropFragment == null) {
            cropFragment = AvatarCropFragment.newInstance(rotatedBitmap, isAvatar);
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_main_container, cropFragment);
            if (resumed) {
                transaction.commit();
            } else {
                transaction.commitAllowingStateLoss();
            }
            stage = 0;
        }
    }

    private void removeCropFragment() {
        if (cropFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(cropFragment)
                    .commit();
            // Dropping the reference lets the next camera pick build a fresh crop fragment.
            cropFragment = null;
            stage = 1;
        }

        if (pickerFragment != null && pickerFragment.isAdded()) {
            pickerFragment.resumeCamera();
        }
    }

    @Override
    public void onBackPressed() {
        if (stage == 0) {
            removeCropFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onCancelled() {
        finish();
    }


    @Override
    public void onAvatarPicked(RotatedBitmap rotatedBitmap, boolean isAlbum) {
        // Album images skip cropping: BitmapFileTask writes the bitmap to a file and the resulting
        // path is uploaded. A null or recycled bitmap leads to nothing, with no dialog and no
        // message.
        if (isAlbum) {
            Bitmap bitmap = rotatedBitmap.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                showLoading();
                BitmapFileTask encodeTask = new BitmapFileTask(bitmap, new WeakReference<Context>(this), new Callbacks.SingleCallback<String>() {
                    @Override
                    public void onValue(String uploadPath) {
                        uploadAvatar(uploadPath);
                    }
                });
                encodeTask.execute();
            }

        } else {
            showCropFragment(rotatedBitmap, isAlbum);
        }
    }

    @Override
    public void onAvatarCropped(String pt, boolean isAlbum) {
        // If the crop output file is missing, the failure toast is shown instead of an upload.
        if (FileUtils.fileExists(pt)) {
            showLoading();
            // The task holds the activity only through a WeakReference.
            CompressImageTask task = new CompressImageTask(pt, new WeakReference<android.app.Activity>(this), new Callbacks.SingleCallback<String>() {
                @Override
                public void onValue(String uploadPath) {
                    uploadAvatar(uploadPath);
                }
            });
            task.execute();
        } else {
            showLoadFailed();
        }
    }

    @Override
    public void onCropCancelled() {
        removeCropFragment();
    }

    void returnAvatarUri(String uri) {
        Intent intent = new Intent();
        intent.putExtra("avatar_img_uri", uri);
        // The new URL is returned under avatar_img_uri with RESULT_FIRST_USER, not RESULT_OK, so
        // callers must test for that code.
        setResult(AppCompatActivity.RESULT_FIRST_USER, intent);
        finish();
    }

    void showLoadFailed() {
        hideLoading();
        Toast.makeText(AvatarPickerActivity.this,getResources().getString(R.string.common_loading_failed_check_network_try_later),Toast.LENGTH_SHORT).show();
    }

    public void uploadAvatar(String path) {
        // The request param marks the image type as WEBP.
        final ModifyUserAvatarParam param = new ModifyUserAvatarParam(path, ModifyUserAvatarParam.POST_IMAGE_TYPE_WEBP);
        avatarApi.modifyAvatar(param, new DataCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // An empty URL counts as a failure. On success the cached login user's picture URL
                // is replaced and saved, then CountEvent(2) is posted on the default EventBus.
                // With no logged-in user the session is left alone, but the URL is still returned.
                if (!TextUtils.isEmpty(s)) {
                    SMLoginUserInfo loginUserInfo = LoginSession.getInstance().getLoginUserInfo();
                    if (loginUserInfo != null) {
                        DetailUserInfo userInfo = loginUserInfo.getUserInfo();
                        bbase.log("modify pic before " + userInfo.getPictureUrl());
                        userInfo.setPictureUrl(s);
                        LoginSession.getInstance().saveDetailInfo(userInfo);
                        bbase.log("modify pic after " + userInfo.getPictureUrl());
                        org.greenrobot.eventbus.EventBus.getDefault().post(new CountEvent(2));
                    }
                    hideLoading();
                    returnAvatarUri(s);
                } else {
                    hideLoading();
                    showLoadFailed();
                }

            }

            @Override
            public void onFailure(SMException e) {
                hideLoading();
                showLoadFailed();
            }
        });
    }

    protected void showLoading() {
        showLoadingDialog(false);
    }

    protected void showLoadingDialog(boolean cancelable) {
        // One dialog is created lazily and reused, and cancelable is set again on each show.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    protected void hideLoading() {
        // Does nothing when no dialog was ever created.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog is cancelled and dropped so it does not outlive the window; a
        // still-showing permission dialog is cancelled too.
        hideLoading();
        loadingDialog = null;
        if (isPermissionDialogShowing()) {
            permissionDialog.cancel();
        }
    }

    /**
     * Becomes true once any permission dialog has been shown; from then on a denial finishes the
     * activity instead of asking again.
     */
    private boolean rationaleShown;
    private boolean permissionCheckPending;
    /**
     * Makes onPermissionGranted show the picker only once, even if both onStart and the result
     * callback report a grant.
     */
    private boolean permissionGranted = false;
    private ConfirmDialog permissionDialog;
    private boolean alwaysDenied = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the code passed in requestPermissions; results for any other request are ignored.
        if (requestCode != 100) {
            return;
        }
        // Trace: a first denial where a rationale is advised shows the rationale dialog. A first
        // denial with no rationale advised, meaning the user chose not to be asked again, shows
        // the settings dialog that lists storage and camera. Any denial after a dialog has been
        // shown finishes the activity.
        if (!PermissionUtils.allGranted(grantResults)) {
            if (!rationaleShown) {
                if (PermissionUtils.shouldShowRationale(this, permissions)) {
                    showPermissionDialog(false);
                } else {
                    showPermissionDialog(true);
                }
            } else {
                finish();
            }
        } else {
            onPermissionGranted();
        }
    }

    private void requestPermissions() {
        PermissionUtils.requestPermissions(this,
                100,
                getPermissions());
    }

    private void onPermissionGranted() {
        Log.d(logTag, "onPermissionGrantedAction: ");
        if (!permissionGranted) {
            showPicker();
        }
        permissionGranted = true;
    }

    /**
     * alwaysDenied picks the message and the confirm action. When true, the confirm click calls
     * the permission library helper and leaves the dialog up, and onStart dismisses it later if
     * permissions were granted in the meantime. When false, the confirm click closes the dialog
     * and requests again. Cancel always finishes, and the dialog cannot be dismissed by back or an
     * outside touch.
     */
    private void showPermissionDialog(final boolean alwaysDenied) {
        this.alwaysDenied = alwaysDenied;
        rationaleShown = true;
        permissionDialog = new ConfirmDialog(this);
        permissionDialog.setConfirmText(R.string.permission_setting_action);
        if (alwaysDenied) {
            permissionDialog.setMessage(R.string.message_permission_always_failed);
            permissionDialog.setDetailText(getString(R.string.permission_storage) + ", " + getString(R.string.permission_camera));
        } else {
            permissionDialog.setMessage(R.string.message_permission_rationale);
        }
        permissionDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alwaysDenied) {
                    a_2.a(AvatarPickerActivity.this).a();
                } else {
                    permissionDialog.cancel();
                    requestPermissions();
                }
            }
        });
        permissionDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.cancel();
                finish();
            }
        });
        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    private boolean isPermissionDialogShowing() {
        return permissionDialog != null && permissionDialog.isShowing();
    }

    /**
     * Returns a new array on each call; the same list is used for the request, the rationale
     * checks and the hasPermissions check.
     */
    private String[] getPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
    }
}
