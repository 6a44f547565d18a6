/*
 * Queries the device's external video media store on a background thread for MP4 videos between 3
 * seconds and 20 minutes long, newest-modified first. It keeps only rows whose file still exists
 * and whose width and height are positive, attaching the first thumbnail row for each video. The
 * finished list is posted to a main-thread Handler, which hands it to the one registered
 * VideoListListener. A listener must be set before that message is handled, or the result is
 * dropped. While scanning, it reports several kinds of bad media data to MonitorAssist, each at
 * most once while its boolean preference flag stays set.
 */
package com.daltedex.veeu.bussiness.upload;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaStoreManager{
    /**
     * Cached pool, so each loadVideos call gets its own pooled thread; overlapping calls run in
     * parallel and each posts its own result.
     */
    private ExecutorService executor;
    /**
     * Eagerly created when the class loads; the constructor binds its Handler to the main looper,
     * so the first call can come from any thread.
     */
    private static final MediaStoreManager instance = new MediaStoreManager();

    private final int minDurationMs = 3000;
    /**
     * 1000 * 60 * 20 = 1,200,000 ms, i.e. 20 minutes; both bounds are inclusive in the query.
     */
    private final int    maxDurationMs = 1000 * 60 * 20;
    /**
     * Only one listener is held; a later setVideoListener call replaces it. It is read only on the
     * main thread, in handleMessage.
     */
    private VideoListListener videoListener;


    private MediaStoreManager() {
        executor = Executors.newCachedThreadPool();
        // Bound to the main looper so the listener callback always runs on the UI thread, whatever
        // thread posts the message.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 517 is the what value loadVideos puts on its result message; any other
                    // message is ignored.
                    case 517:
                        Logger.info("MediaStoreManager", "===============end query===============");
                        if (videoListener != null) {
                            // msg.obj is the raw List of VideoItem built in loadVideos, possibly
                            // empty. With no listener set, the result is discarded.
                            videoListener.onVideosLoaded((List) msg.obj);
                        }
                        break;
                }
            }
        };
    }

    public static MediaStoreManager getInstance() {
        return instance;
    }

    /**
     * Declared without an initializer, so the value assigned in the constructor is not overwritten
     * by field initialization.
     */
    private Handler handler;

    public void setVideoListener(VideoListListener listener) {
        videoListener = listener;
    }

    /**
     * Returns at once; the result arrives later through the handler. If the media query returns a
     * null cursor, no message is posted and the listener is never called.
     */
    public void loadVideos() {
        Logger.debug("MediaStoreManager", "notifyChange");
        executor.submit(() -> {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_MODIFIED };
            // Binds as "video/mp4", "3000", "1200000", so a 2,999 ms clip is excluded and a 3,000
            // ms clip is kept.
            String selection = MediaStore.Video.Media.MIME_TYPE + "=? and " + MediaStore.Video.Media.DURATION + ">=? and "
                    + MediaStore.Video.Media.DURATION + "<=?";
            String geMin = String.valueOf(minDurationMs);
            String leMax = String.valueOf(maxDurationMs);
            String[] selectionArgs = new String[] { "video/mp4", geMin, leMax };
            // Newest modification time first; the list order the listener sees is this order,
            // minus skipped rows.
            String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
            Cursor cursor = VeeuSdk.getAppContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {

                Logger.debug("MediaStoreManager", "===============start query===============");

                List videos = new ArrayList();
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH));
                    int height = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));

                    // Rows whose file path no longer exists on disk are dropped silently, with no
                    // monitor event.
                    if (new File(path).exists()) {
                        // A negative stored size is replaced with the file's actual length on
                        // disk.
                        if (size < 0) {
                            Logger.warn("MediaStoreManager", "this video size < 0 ;" + path);
                            size = new File(path).length();//重新从file对象中获取
                        }

                        String thumbProjection[] = { MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.HEIGHT,
                                MediaStore.Video.Thumbnails.WIDTH, MediaStore.Video.Thumbnails.DATA };
                        // Looks up thumbnails whose VIDEO_ID equals this video's _ID; only the
                        // first matching row is used.
                        String thumbSelection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
                        String[] thumbSelectionArgs = new String[] { id + "" };
                        Cursor thumbCursor = VeeuSdk.getAppContext().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbProjection,
                                thumbSelection, thumbSelectionArgs, null);

                        // Stays the no-argument VideoThumbnail when no thumbnail row exists, so
                        // every added VideoItem carries a thumbnail object.
                        VideoThumbnail thumb = new VideoThumbnail();
                        if (thumbCursor != null && thumbCursor.moveToFirst()) {
                            String thumbPath = thumbCursor
                                    .getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                            int thumbWidth = thumbCursor
                                    .getInt(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.WIDTH));
                            int thumbHeight = thumbCursor
                                    .getInt(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.HEIGHT));
                            thumb = new VideoThumbnail(thumbPath, thumbWidth, thumbHeight);
                        }

                        // Only videos with both dimensions positive are added; a 0x0 row is
                        // dropped and may raise the invalid_width_height event instead.
                        if ((width > 0) && (height > 0)) {
                            // Each monitor event follows the same pattern: check its flag, log,
                            // then set the flag, so the event is sent once until that preference
                            // is cleared.
                            if ((thumbCursor == null || thumbCursor.getCount() <= 0)
                                    && !FeedsPreferences.getInstance().getBoolean("no_thumbnail", false)) {
                                MonitorAssist.logInvalidVideoInfo("no_thumbnail", System.currentTimeMillis());
                                FeedsPreferences.getInstance().putBoolean("no_thumbnail", true);
                            }

                            // A present but missing or empty thumbnail file and a blank thumbnail
                            // path are reported separately. The video is added in either case.
                            if (!TextUtils.isEmpty(thumb.getThumbPath())) {
                                File thumbFile = new File(thumb.getThumbPath());
                                if ((!thumbFile.exists() || thumbFile.length() <= 0)
                                        && !FeedsPreferences.getInstance().getBoolean("invalid_thumbnail_file", false)) {
                                    MonitorAssist.logInvalidVideoInfo("invalid_thumbnail_file",
                                            System.currentTimeMillis());
                                    FeedsPreferences.getInstance().putBoolean("invalid_thumbnail_file", true);
                                }
                            } else {
                                if (!FeedsPreferences.getInstance().getBoolean("invalid_thumbnail_path", false)) {
                                    MonitorAssist.logInvalidVideoInfo("invalid_thumbnail_path",
                                            System.currentTimeMillis());
                                    FeedsPreferences.getInstance().putBoolean("invalid_thumbnail_path", true);
                                }
                            }
                            videos.add(new VideoItem(id, path, thumb, duration, width, height, size));
                        } else {
                            if (!FeedsPreferences.getInstance().getBoolean("invalid_width_height", false)) {
                                MonitorAssist.logInvalidVideoInfo("invalid_width_height",
                                        System.currentTimeMillis());
                                FeedsPreferences.getInstance().putBoolean("invalid_width_height", true);
                            }
                        }
                        // Closed for every existing file, whether the video was added or dropped.
                        if (null != thumbCursor) {
                            thumbCursor.close();
                        }
                    }
                }
                // The list is posted even when empty, so the listener can show an empty state.
                cursor.close();
                Message message = Message.obtain();
                message.what = 517;
                message.obj = videos;
                handler.sendMessage(message);
            }
        });
    }
}
