/*
 * A Loader that queries MediaStore for external images, newest modified first, and groups the
 * files that still exist into a ComposeDataMap keyed by parent folder name. The loaded map is kept
 * in result, so a restart delivers it again without a new query. A background load is forced only
 * when no result is held.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.logic;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import java.io.File;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.ComposeDataMap;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.SimpleFileInfo;

/**
 * 加载本机相册图片，按所在文件夹分组，最新的在前
 */
public class LocalImageAsyncLoader extends AsyncTaskLoader<ComposeDataMap<String, SimpleFileInfo>> {

    /**
     * The last map passed to deliverResult, reused by onStartLoading.
     */
    private ComposeDataMap<String, SimpleFileInfo> result;

    public LocalImageAsyncLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public ComposeDataMap<String, SimpleFileInfo> loadInBackground() {
        ComposeDataMap<String, SimpleFileInfo> data = new ComposeDataMap<>();
        // Column order matters: index 0 is the file path and index 1 the modified time (MediaStore
        // stores it in seconds), both read by index below.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows with an empty path, or whose file no longer exists on disk, are
                    // skipped.
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }
                    File parent = file.getParentFile();
                    // Only the folder's name is used, not its full path, so same-named folders in
                    // different places share one group; a file with no parent goes under the
                    // empty-string key.
                    String folder = parent == null ? "" : parent.getName();
                    data.put(folder, new SimpleFileInfo(path, folder, cursor.getLong(1)));
                }
            }
        } catch (Exception e) {
            // 没有读取权限或媒体库不可用时返回空结果
        } finally {
            // Closed in finally so the cursor is released even when a row read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    @Override
    public void deliverResult(ComposeDataMap<String, SimpleFileInfo> data) {
        // Stored even while the loader is stopped, so that onStartLoading can deliver it later.
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }
}
