/*
 * Shows one feed video in a floating overlay window pinned to the bottom-right of the screen, and
 * keeps a queue of follow-up videos. A start intent carries the video as JSON plus the user id and
 * feed type. onStartCommand builds the window parameters, reads the item, attaches the overlay and
 * registers a screen-state receiver. Each showVideo call starts a background feed fetch; its
 * results reach the main-thread handler and are appended to videoQueue, which playNext takes from
 * the front. Bound clients stop, skip or go full screen through LocalBinder, and onDestroy tears
 * down the player, window, receiver and queue.
 */
package com.daltedex.veeu.bussiness.popup;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.model.NewsFeedsFetcher;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.player.PlayerManager;
import com.daltedex.veeu.player.PopupVideoPlayer;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.Logger;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class PopupVideoService extends Service {
    /**
     * Static, so every instance shares the flag and callers can read it through isPlaying without
     * binding; showVideo sets it and stopVideo clears it.
     */
    private static boolean playing = false;
    public LinearLayout popupView;
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    /**
     * -1 means not yet measured; initScreenSize fills both sizes once and later calls keep them.
     */
    private int popupWidth = -1;
    private int popupHeight = -1;
    private VeeuVideoItem videoItem;
    private DisplayMetrics displayMetrics;
    private PopupVideoPlayer popupPlayer;
    private String docId;
    private ScreenReceiver screenReceiver;
    private ScreenStateListener screenStateListener;
    /**
     * Set when a video is started and refreshed on each ACTION_USER_PRESENT broadcast.
     */
    private long lastActiveTime;
    private LocalBinder binder = new LocalBinder();
    /**
     * Runs the network fetch off the main thread; results come back only through handler.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    private NewsFeedsFetcher feedsModel = new NewsFeedsFetcher();
    private VeeuConstant.FeedsType feedsType;
    private String userId;
    /**
     * Stays null until the first fetch result is handled, so readers must check for null;
     * clearQueue sets it back to null.
     */
    private ArrayList<VeeuVideoItem> videoQueue;
    /**
     * Bound to the main looper so fetched items are appended to videoQueue on the main thread, not
     * on the executor thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // what 1 carries a VideoListMessage from fetchVideos; its items go after any still
                // queued, in the order the feed returned them.
                case 1:
                    VideoListMessage videoListMessage = (VideoListMessage) msg.obj;
                    if (videoQueue == null) {
                        videoQueue = new ArrayList<>();
                    }
                    List<VeeuVideoItem> videos = videoListMessage.videos;
                    for (VeeuVideoItem item : videos) {
                        Logger.verbose("PopupVideoService", "item title is: " + item.getPostBean().getTitle());
                        videoQueue.add(item);
                    }
                    break;
                // what 2 means the fetch gave a null or empty list; it is only logged and the
                // queue is left unchanged.
                case 2:
                    Logger.verbose("PopupVideoService", "fetch failed");
                    break;
            }
        }
    };

    /**
     * True once showVideo has run, even if addView failed, and false again after stopVideo.
     */
    public static boolean isPlaying() {
        return playing;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug("PopupVideoService", "onBind - Thread = " + Thread.currentThread().getName());
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debug("PopupVideoService", "onUnbind - from = " + intent.getStringExtra("from"));
        // Returning false means a later bind gets onBind again rather than onRebind.
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("PopupVideoService", "PopupVideoService Created");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("PopupVideoService", "PopupVideoService onStartCommand");
        String videoJson = intent.getStringExtra("POPUP_VIDEO_ITEM");
        userId = intent.getStringExtra("user_id");
        String feedsTypeStr = intent.getStringExtra("feedsType");
        // valueOf throws for a null or unknown name, so the intent must carry a valid FeedsType
        // constant name even when no video JSON is sent.
        feedsType = VeeuConstant.FeedsType.valueOf(feedsTypeStr);
        // Without video JSON nothing is shown and no receiver is registered; only userId and
        // feedsType change.
        if (!TextUtils.isEmpty(videoJson)) {
            lastActiveTime = System.currentTimeMillis();
            setupWindowParams();
            loadVideoFromJson(videoJson);
            initScreenListener();
        }
        // START_NOT_STICKY: after the process is killed the service is not recreated unless new
        // start intents are pending.
        return START_NOT_STICKY;
    }

    /**
     * Must run before loadVideoFromJson, because showVideo and openFullScreen use the layoutParams
     * and windowManager fields built here.
     */
    private void setupWindowParams() {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        // TYPE_SYSTEM_ALERT draws above other apps and needs the draw-over-other-apps permission;
        // if addView is refused, showVideo only logs it.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE leaves key events and input focus with the window behind the popup.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // END | BOTTOM with x and y at 0 pins the popup to the bottom-right corner; WRAP_CONTENT
        // lets the player size set in showVideo decide the window size.
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private void loadVideoFromJson(String videoJson) {
        if (!TextUtils.isEmpty(videoJson)) {
            Gson gson = new GsonBuilder().addDeserializationExclusionStrategy(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    // Skips any field whose declared type is exactly VideoPlayer, View or Handler,
                    // so these runtime objects are not built from JSON; subclasses are not matched
                    // because the test uses ==.
                    return (clazz == VideoPlayer.class || clazz == View.class || clazz == Handler.class);
                }
            }).create();
            VeeuVideoItem videoItem = gson.fromJson(videoJson, VeeuVideoItem.class);
            showVideo(videoItem);
        }
    }

    /**
     * Replaces any current overlay with a fresh one, sizes and prepares the player, marks playback
     * on and asks for more videos. The item is used only if it is non-null and has a non-empty
     * video URL; otherwise the empty overlay stays attached.
     */
    private void showVideo(VeeuVideoItem videoItem) {
        // Removing the old view first keeps at most one overlay attached; a removal error is
        // logged and the reference is dropped anyway.
        if (popupView != null) {
            try {
                windowManager.removeView(popupView);
            } catch (RuntimeException e) {
                Log.e("PopupVideoService", "removeView error!!!!!!");
                ThrowableExtension.printStackTrace(e);
            }

            popupView = null;
        }
        popupView = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.biu_popup_video_layout, null);
        popupPlayer = (PopupVideoPlayer) popupView.findViewById(R.id.popup_video_player);
        // A failed addView is logged but execution goes on, so the player is still prepared and
        // playing is still set.
        try {
            windowManager.addView(popupView, layoutParams);
        } catch (RuntimeException e) {
            Log.e("PopupVideoService", "addView error!!!!!!");
            ThrowableExtension.printStackTrace(e);
        }
        if (videoItem != null && !TextUtils.isEmpty(videoItem.getPostBean().getVideo_url())) {
            this.videoItem = videoItem;
            this.videoItem.setFocus(true);
            popupPlayer.setTag(this.videoItem.getPostBean());
            popupPlayer.setVideoItem(videoItem);
            //重新计算宽高
            ArrayList<Integer> wh = calcVideoSize(this.videoItem.getPostBean().getVideo_ratio());
            // The player gets the area-keeping size from calcVideoSize; on a 1080 px wide screen a
            // 16:9 video becomes 540 x 303.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) popupPlayer.getLayoutParams();
            layoutParams.width = wh.get(0);
            layoutParams.height = wh.get(1);
            popupPlayer.setLayoutParams(layoutParams);
            docId = this.videoItem.getPostBean().getDoc_id();
            popupPlayer.prepareVideo(docId, "PopupVideo", this.videoItem.getPostBean().getVideo_url(), videoItem);
            popupPlayer.handleClick();
        }
        // Set even when the item had no URL or addView failed.
        playing = true;
        // Also runs from playNext before the shown item is removed from the queue, so the size
        // check in fetchVideos still counts that item.
        fetchVideos();
    }

    @Override
    public void onDestroy() {
        // stopVideo(false) already unregisters the receiver; the second unregister below still
        // returns, because unregisterScreenReceiver swallows the exception for a receiver that is
        // not registered.
        stopVideo(false);
        unregisterScreenReceiver();
        clearQueue();
        super.onDestroy();
    }

    /**
     * 关闭视频框
     *
     * @param isPlayNext 是否是播放下一个
     */
    private void stopVideo(boolean isPlayNext) {
        // Releases the player and resets the shared PlayerManager before detaching the view, then
        // clears the current item and the playing flag.
        if (popupPlayer != null) {
            popupPlayer.release();
            PlayerManager.getInstance().reset();
            popupPlayer = null;
        }
        if (popupView != null) {
            try {
                windowManager.removeView(popupView);
            } catch (RuntimeException e) {
                Log.e("PopupVideoService", "removeView error!!!!!!");
                ThrowableExtension.printStackTrace(e);
            }
            popupView = null;
        }
        videoItem = null;
        playing = false;
        // On a move to the next video the screen receiver stays registered, because showVideo does
        // not register it again.
        if (!isPlayNext) {
            unregisterScreenReceiver();
        }
    }

    /**
     * 打开全屏
     *
     * @param currentPosition 当前播放位置
     */
    private void openFullScreen(int currentPosition) {
        // Does nothing without a current item. The overlay is detached here, but popupPlayer and
        // the playing flag are not touched.
        if (videoItem != null) {
            if (popupView != null) {
                try {
                    windowManager.removeView(popupView);
                } catch (RuntimeException e) {
                    Log.e("PopupVideoService", "removeView error!!!!!!");
                    ThrowableExtension.printStackTrace(e);
                }
                popupView = null;
            }
            // The resume position travels inside the serialized item.
            videoItem.setPlayedPosition(currentPosition);
            Intent intent = new Intent("veeu.intent.action.VIEW");
            intent.setData(Uri.parse("daltedex://veeu/immersion_page"));
            Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return (clazz == VideoPlayer.class || clazz == View.class || clazz == Handler.class);
                }
            }).create();
            // The item is sent as JSON with the same class exclusions loadVideoFromJson uses when
            // reading, so it round-trips between popup and full screen.
            intent.putExtra("FEEDS_BASE_ITEM", gson.toJson(videoItem));
            intent.putExtra("from", "popup");
            intent.putExtra("user_id", userId);
            // feedsType is an enum, so it goes in as a Serializable extra.
            intent.putExtra("feedsType", feedsType);
            // NEW_TASK is needed because a Service is not an Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        getApplication().registerReceiver(screenReceiver, filter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, as
     * on the second call from onDestroy; the catch swallows it.
     */
    private void unregisterScreenReceiver() {
        try {
            if (screenReceiver != null) {
                getApplication().unregisterReceiver(screenReceiver);
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * Creates the receiver and listener once and reuses them on later starts, but registers the
     * receiver on every call.
     */
    private void initScreenListener() {
        if (screenReceiver == null) {
            screenReceiver = new ScreenReceiver();
        }
        if (screenStateListener == null) {
            screenStateListener = new ScreenStateListener() {
                @Override
                public void onScreenOn() {
                    Logger.debug("PopupVideoService", "ScreenStateListener screen ON");
                }

                @Override
                public void onScreenOff() {
                    Logger.debug("PopupVideoService", "ScreenStateListener screen OFF");
                    // The null check is needed because stopVideo clears popupPlayer while the
                    // receiver may stay registered.
                    if (popupPlayer != null) {
                        popupPlayer.pauseOnBackground();
                    }
                }

                @Override
                public void onUserPresent() {
                    Logger.debug("PopupVideoService", "ScreenStateListener User Present");
                    lastActiveTime = System.currentTimeMillis();
                }
            };
        }
        registerScreenReceiver();
    }


    /**
     * Must run after setupWindowParams, since it reads the display through windowManager.
     */
    private void initScreenSize() {
        //定义添加悬浮框的大小
        if (popupWidth == -1) {
            displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            popupWidth = (int) (displayMetrics.widthPixels * 0.5);
        }
        if (popupHeight == -1) {
            // popupHeight holds the area of a 16:9 box popupWidth wide, not a height: width 540
            // gives 540 * 540 * 9 / 16 = 164025.
            popupHeight = (int) (Math.pow(popupWidth, 2) * 9 / 16);
        }
    }

    /**
     * Returns [width, height] for a box with about popupHeight's area and the video's aspect
     * ratio; a null list or one not of size 2 falls back to 16:9.
     */
    private ArrayList<Integer> calcVideoSize(List<Integer> ratioList) {
        initScreenSize();
        int w = 16;
        int h = 9;
        if (ratioList != null && ratioList.size() == 2) {
            w = ratioList.get(0);
            h = ratioList.get(1);
        }
        // Solves width * height = area with height = width * h / w, truncating at each step: for
        // 9:16 and area 164025, 164025 * 9 / 16 = 92264, its root gives 303, and 303 * 16 / 9 =
        // 538.
        int newWidth = (int) Math.sqrt(popupHeight * w / h);
        int newHeight = newWidth * h / w;
        ArrayList<Integer> wh = new ArrayList<>(2);
        wh.add(newWidth);
        wh.add(newHeight);
        return wh;
    }

    /**
     * 播放下一个视频
     */
    private void playNext() {
        // When the queue is empty or was never filled, the current video keeps playing.
        if (videoQueue != null && videoQueue.size() > 0) {
            stopVideo(true);
            showVideo(videoQueue.get(0));
            Logger.verbose("PopupVideoService", "startWithUid play next video");
            // Removed only after showVideo, so its fetch check still sees this item: a queue of 2
            // leaves 1 and skips the fetch, while a queue of 1 leaves 0 and starts one.
            videoQueue.remove(0);
        } else {
            Logger.verbose("PopupVideoService", "no video to play");
        }
    }

    /**
     * 拉取视频列表
     */
    private void fetchVideos() {
        // Fetches only when fewer than two videos are queued; calls close together can each submit
        // a fetch, and every result is appended.
        if (videoQueue != null && videoQueue.size() > 1) {
            Logger.verbose("PopupVideoService", "no need to fetch");
            return;
        }

        executor.submit(() -> {
            Logger.verbose("PopupVideoService", "ready to fetch");
            // Asks for 12 items from offset 0 with the current feed type and user.
            ArrayList<FeedsBaseItem> feedsBaseList = feedsModel.fetchFeeds(feedsType, userId, 0, 12, null).getNewsItemList();
            if (feedsBaseList != null) {
                if (feedsBaseList.size() == 0) {
                    handler.sendEmptyMessage(2);
                } else {
                    ArrayList<VeeuVideoItem> veeuVideoItems = new ArrayList<>();
                    // Only VeeuVideoItem entries are kept; a page with none still posts what 1
                    // with an empty list, which adds nothing.
                    for (FeedsBaseItem item : feedsBaseList) {
                        if (item instanceof VeeuVideoItem) {
                            veeuVideoItems.add((VeeuVideoItem) item);
                        }
                    }
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = new VideoListMessage(veeuVideoItems);
                    handler.sendMessage(msg);
                }
            } else {
                handler.sendEmptyMessage(2);
            }
        });
    }

    private void clearQueue() {
        // Drops fetch results already posted but not yet handled.
        handler.removeCallbacksAndMessages(null);
        videoQueue = null;
    }

    /**
     * Gives clients bound in the same process the service instance and the stop, full-screen and
     * next actions.
     */
    public class LocalBinder extends Binder {
        public PopupVideoService getService() {
            return PopupVideoService.this;
        }

        public void stopVideo() {
            PopupVideoService.this.stopVideo(false);
        }

        public void openFullScreen(int currentPosition) {
            PopupVideoService.this.openFullScreen(currentPosition);
        }

        public void playNext() {
            PopupVideoService.this.playNext();
        }
    }

    /**
     * Wraps the fetched list so it can travel as Message.obj to the main-thread handler.
     */
    class VideoListMessage {
        ArrayList<VeeuVideoItem> videos;

        public VideoListMessage(ArrayList<VeeuVideoItem> videos) {
            this.videos = videos;
        }
    }

    private interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    private class ScreenReceiver extends BroadcastReceiver {
        private String lastAction = null;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Depends on screenStateListener, which initScreenListener sets before registering
            // this receiver; other actions are ignored.
            lastAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
                screenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
                screenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {
                screenStateListener.onUserPresent();
            }
        }
    }
}
