/*
 * Hosts the compose-a-post screen and a full-screen photo preview stacked over it, in the same
 * container layout the photo picker uses. The post and preview fragments call back through their
 * listener interfaces. Adding or retaking a photo opens the picker for a result with request code
 * 1000 or 1001, and the returned path is passed into the post fragment. A new intent reuses this
 * activity with a fresh photo. Every finish deletes the cached temporary picture.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.business.bbase;

import java.io.File;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.refactoring.common.util.FileUtils;
import workout.fitness.training.abs.loseweight.refactoring.common.util.StatusBarUtil;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseWaterMarkParam;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.PostMessageFragment;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.PreviewPhotoFragment;
import workout.fitness.training.abs.loseweight.utils.FileHelper;
import workout.fitness.training.abs.loseweight.utils.KeyboardUtils;

public class PostMessageActivity extends AppCompatActivity
        implements PostMessageFragment.OnPostActionListener, PreviewPhotoFragment.OnPreviewActionListener {

    PostMessageFragment postFragment;

    PreviewPhotoFragment previewFragment;
    private int pageState; // 0，发帖页，1预览页

    private String filePath;

    private ExerciseWaterMarkParam waterMarkParam;
    /**
     * When set, a successful post returns result code 100 to the caller.
     */
    private boolean startForResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);

        StatusBarUtil.setupFakeStatusBar(this, findViewById(R.id.fake_status_bar));

        if (getIntent() != null) {
            filePath = getIntent().getStringExtra("file_path");
            waterMarkParam = (ExerciseWaterMarkParam) getIntent().getSerializableExtra("param_edit_photo");
            startForResult = getIntent().getBooleanExtra("key_start_for_result", false);
        }

        initPostFragment();

        bbase.usage().record("Post_Activity_PV", AnalyticsParams.getCommonParams());
    }

    /**
     * Reuses a running instance. The new photo path and watermark replace the old ones, any open
     * preview is closed, and the post fragment gets the new path. startForResult is not read again
     * here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            filePath = intent.getStringExtra("file_path");
            waterMarkParam = (ExerciseWaterMarkParam) intent.getSerializableExtra("param_edit_photo");
        }

        hidePreview();

        if (postFragment != null && postFragment.isAdded()) {
            postFragment.setPhotoPath(filePath);
        }

        bbase.usage().record("Post_Activity_PV", AnalyticsParams.getCommonParams());
    }

    private void initPostFragment() {
        // Looked up by tag first, so a recreated activity reuses the fragment the manager restored
        // instead of adding a second one. pageState is set only when a fragment is added;
        // otherwise it keeps its default of 0.
        if (postFragment == null) {
            postFragment = (PostMessageFragment) getSupportFragmentManager().findFragmentByTag("post_fragment");
        }
        if (postFragment == null) {
            postFragment = PostMessageFragment.newInstance(filePath);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_main_container, postFragment, "post_fragment")
                    .commit();
            pageState = 0;
        }
    }

    private void showPreview(String filePath) {
        // A preview that is already shown is kept, so a second request with another path does not
        // replace it.
        if (previewFragment == null) {
            previewFragment = PreviewPhotoFragment.newInstance(filePath);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_main_container, previewFragment)
                    .commit();
            pageState = 1;
        }

        // Runs whether or not a new preview was added.
        KeyboardUtils.hideKeyboard(this);
    }

    private void hidePreview() {
        if (previewFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(previewFragment)
                    .commit();
            previewFragment = null;
            pageState = 0;
        }
    }

    @Override
    public void onBackPressed() {
        if (pageState == 1) {
            hidePreview();
        } else {
            // The post fragment gets first claim on back; the activity closes only when it returns
            // false.
            if (!postFragment.handleBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 is what PhotoPickerActivity sets when it returns a saved file. For a
        // retake (1001) the preview is closed first, so the post page shows the new photo. A null
        // data intent becomes an empty path, which shows a toast instead of updating the fragment.
        if ((requestCode == 1000 || requestCode == 1001) && resultCode == 1) {
            if (requestCode == 1001) {
                hidePreview();
            }
            String path = data == null? "" : data.getStringExtra("file_path");
            if (!TextUtils.isEmpty(path)) {
                postFragment.setFilePath(path);
            } else {
                Toast.makeText(this, "未选择图片", Toast.LENGTH_SHORT).show();
            }
        }

        // These three result codes, whatever the request code, call onSendFinished(true) on the
        // post fragment.
        if ((resultCode == 30000
                ||resultCode == 30001
                ||resultCode == 30002)
                && null != postFragment) {
            postFragment.onSendFinished(true);
        }
    }

    @Override
    public void onAddPhotoRequested() {
        // Request code 1000 adds a photo; the picker's result comes back through onActivityResult.
        PageNavigator.getInstance().openPhotoPicker(this, 1000, waterMarkParam, false);
    }

    @Override
    public void onPreviewPhotoRequested(String filePath) {
        showPreview(filePath);
    }

    @Override
    public void onCloseRequested() {
        finish();
    }

    @Override
    public void onPostFinished(boolean success) {
        if (startForResult && success) {
            setResult(100);
        }
        finish();
    }

    @Override
    public void onBackRequested() {
        hidePreview();
    }

    @Override
    public void onRetakeRequested() {
        // Request code 1001 marks a retake, which also closes the preview once a new file returns.
        PageNavigator.getInstance().openPhotoPicker(this, 1001, waterMarkParam, false);
    }

    @Override
    public void finish() {
        // Overriding finish puts this cleanup on every exit path, including close, post completion
        // and back. The temporary picture at the cached .FitTmpPic path is deleted, if present,
        // before the activity closes.
        File file = new File(FileUtils.getCachedFilePath(".FitTmpPic"));
        if (file.exists()) {
            FileHelper.delete(file);
        }
        super.finish();
    }
}
