/*
 * Runs a two-step photo flow in one container: a camera picker fragment first, then an edit
 * fragment added over it once a photo is chosen. The two fragments report back through listener
 * callbacks. pageState tracks which one is on top, so that back closes the editor before leaving
 * the activity. When the editor saves a file, the path is either returned as this activity's
 * result or handed to the post page, depending on the intent flags. The resumed flag decides how
 * the edit fragment's transaction is committed.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.util.StatusBarUtil;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseWaterMarkParam;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.EditPhotoFragment;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.PhotoPickerFragment;
import workout.fitness.training.abs.loseweight.utils.RotatedBitmap;

public class PhotoPickerActivity extends AppCompatActivity implements View.OnClickListener,
        EditPhotoFragment.PhotoEditListener, PhotoPickerFragment.PhotoPickerListener {

    PhotoPickerFragment pickerFragment;

    EditPhotoFragment editFragment;

    private int pageState; // 0，编辑页，1拍照页

    /**
     * True between onResume and onPause; showEditPhoto reads it to pick the commit mode.
     */
    private boolean resumed;

    /**
     * Intent flags and watermark data, read once in onCreate and passed on to the edit fragment or
     * the post page.
     */
    private boolean autoStartPostPage = false;
    private ExerciseWaterMarkParam waterMarkParam;
    private boolean isAvatar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);

        StatusBarUtil.setupFakeStatusBar(this, findViewById(R.id.fake_status_bar));

        if (getIntent() != null) {
            waterMarkParam = (ExerciseWaterMarkParam) getIntent().getSerializableExtra("param_edit_photo");
            autoStartPostPage = getIntent().getBooleanExtra("key_auto_start_post_page", false);
            isAvatar = getIntent().getBooleanExtra("IS_AVATAR", false);
        }

        // After recreation the fragment manager restores both fragments, so the fields are rebuilt
        // from it instead of adding new fragments. pageState then becomes 0 if an editor was
        // restored and 1 if only the picker was.
        if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof PhotoPickerFragment) {
                    pickerFragment = (PhotoPickerFragment) f;
                } else if (f instanceof EditPhotoFragment) {
                    editFragment = (EditPhotoFragment) f;
                }
            }
        }
        if (pickerFragment == null) {
            showPicker();
        } else {
            pageState = editFragment != null ? 0 : 1;
        }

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

    /**
     * Adds a new picker fragment and marks the camera page as current.
     */
    private void showPicker() {
        pickerFragment = PhotoPickerFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_main_container, pickerFragment)
                .commit();
        pageState = 1;
    }

    private void showEditPhoto(RotatedBitmap bitmap, boolean enableCut) {

        // The camera stops while the editor covers the picker, and hideEditPhoto starts it again.
        if (pickerFragment != null && pickerFragment.isAdded()) {
            pickerFragment.stopCamera();
        }
        // Only one editor exists at a time; a further selection while one is shown is ignored.
        if (editFragment == null) {

            editFragment = EditPhotoFragment.newInstance(bitmap, waterMarkParam, enableCut, isAvatar);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(R.id.fl_main_container, editFragment);
            // A plain commit after the state has been saved throws IllegalStateException. So when
            // a photo arrives while the activity is paused, the transaction is committed allowing
            // state loss.
            if (resumed) {
                transaction.commit();
            } else {
                transaction.commitAllowingStateLoss();
            }
            pageState = 0;
        }
    }

    private void hideEditPhoto() {
        // Clearing the field lets the next selection create a fresh editor.
        if (editFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(editFragment).commit();
            editFragment = null;
            pageState = 1;
        }
        if (pickerFragment != null && pickerFragment.isAdded()) {
            pickerFragment.startCamera();
        }
    }

    @Override
    public void onBackPressed() {
        // In the editor, back returns to the camera page instead of closing the activity.
        if (pageState == 0) {
            hideEditPhoto();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onPhotoCancelled() {
        finish();
    }

    @Override
    public void onPhotoSelected(RotatedBitmap bitmap, boolean enableCut) {
        showEditPhoto(bitmap, enableCut);
    }

    @Override
    public void onSaved(String filePath, boolean returnDirectly) {
        // Result code 1 with the file_path extra is what PostMessageActivity checks for. Returning
        // directly and having autoStartPostPage off both end the same way. Only autoStartPostPage
        // together with returnDirectly false opens the post page, which also receives the
        // watermark data.
        if (returnDirectly) {
            Intent intent = new Intent();
            intent.putExtra("file_path", filePath);
            setResult(1, intent);
            finish();
        } else {
            if (!autoStartPostPage) {
                Intent intent = new Intent();
                intent.putExtra("file_path", filePath);
                setResult(1, intent);
                finish();
            } else {
                PageNavigator.getInstance().startPostMessage(this, filePath, waterMarkParam);
                finish();
            }
        }
    }

    @Override
    public void onBack() {
        hideEditPhoto();
    }
}
