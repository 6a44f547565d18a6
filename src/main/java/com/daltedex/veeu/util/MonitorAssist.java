/*
 * Builds analytics records as JSON objects and hands them to one shared dispatcher,
 * sendMonitorLog, which also forwards a few events to the Facebook and AppsFlyer SDK loggers. Each
 * public log method checks its required arguments, fills an action-specific JSONObject and calls
 * sendMonitorLog with an event name and a flag. sendMonitorLog stamps common fields (session,
 * timezone, channel, experiment mark, versions, a fresh UUID) on the record. When the flag is true
 * the record is uploaded through VeeuApiService and success and failure counts are kept in
 * FeedsPreferences; when it is false, or an upload fails on the network, the record goes to
 * UsageManager if that is enabled. List impressions are gathered on a background executor,
 * compared with the previous batch through the shared shownDocIds set, and posted back to the main
 * thread before sending.
 */
package com.daltedex.veeu.util;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.usage.UsageManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the executor, handler, logger and de-duplication set below are shared
 * by every caller in the process.
 */
public class MonitorAssist {

    /**
     * Doc ids seen in the most recent logRecordItemShow batch; each batch replaces it, so
     * is_duplicated means "also in the previous batch", not "ever seen before".
     */
    private static HashSet<String> shownDocIds = new HashSet<>();
    /**
     * Cached pool used only by logRecordItemShow, so each impression batch may run on a new or
     * reused worker thread while earlier batches are still running.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper so list_impression records built on executor threads are sent from
     * the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created when the class is first loaded, so VeeuSdk.getAppContext() must already return a
     * context before any MonitorAssist method is touched.
     */
    private static AppEventsLogger facebookLogger = AppEventsLogger.newLogger(VeeuSdk.getAppContext());

    public static void logFacebookEvent(String eventName) {
        // Logs only the event name, with no parameters attached.
        facebookLogger.logEvent(eventName);
    }

    public static void logAppsFlyerEvent(String eventName) {
        // An empty value map is passed, so AppsFlyer receives the event name alone.
        HashMap<String, Object> eventValue = new HashMap<String, Object>();
        // Uses the shared AppsFlyerLib singleton with the SDK application context rather than an
        // activity context.
        com.appsflyer.AppsFlyerLib.getInstance().trackEvent(VeeuSdk.getAppContext(), eventName, eventValue);
    }

    /**
     * show log
     */
    public static void logShow(String page_instance, String page_name, String event_name, long stayTime, long pageStayTimeFromWatcher, long timestamp) {

        // A show record needs both a page name and an event name; without either, nothing is
        // logged or sent. page_instance may be null or empty.
        if (TextUtils.isEmpty(page_name) || TextUtils.isEmpty(event_name)) {
            return;
        }

        // Every log method follows this pattern: a JSONException is caught and printed, and the
        // record is still sent with whatever fields were put before the failure.
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("page_name", page_name);
            monitorActionLog.put("event_name", event_name);
            monitorActionLog.put("stay_time", stayTime);
            monitorActionLog.put("page_stay_time_from_watcher", pageStayTimeFromWatcher);
            monitorActionLog.put("client_timestamp", timestamp);
            monitorActionLog.put("page_instance", page_instance);
            monitorActionLog.put("action_type", "show");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Sent with the flag false, so a show event is never uploaded directly; it only reaches
        // UsageManager when that is enabled.
        sendMonitorLog("show", monitorActionLog, false);
        Logger.info("#MonitorAssist#show", "show = < %s >", monitorActionLog.toString());
    }

    /**
     * click log + video click log + manual click log
     */
    public static void logClick(Activity activity, Object tag, long timestamp) {

        // In debug builds a tagless click fails fast so the missing tag is found during
        // development; in release builds the next check drops it silently.
        if (tag == null && Logger.isDebug) {
            throw new RuntimeException("clicked object need tag attribute !!");
        }
        if (tag == null) {
            return;
        }

        JSONObject monitorActionLog = new JSONObject();
        try {
            // With an activity the tag is prefixed by the activity's toString and a pipe, for
            // example "MainActivity@1a2b|likeButton"; without one the tag's toString is used
            // alone.
            monitorActionLog.put("view_tag",
                    activity != null ? String.format("%s|%s", activity.toString(), tag.toString()) :
                            tag.toString());
            monitorActionLog.put("client_timestamp", timestamp);
            monitorActionLog.put("action_type", "click");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Routing is decided on the tag's string: tags starting with the video_player_start_tv
        // resource string, or containing the simple class name "VeeuPostBean", become video
        // clicks. In those branches the record built above is discarded and the target method
        // builds its own.
        if (tag.toString().startsWith(VeeuSdk.getAppContext().getString(R.string.video_player_start_tv)) || tag.toString().contains(VeeuPostBean.class.getSimpleName())) {
            logVideoClick(activity, tag, timestamp);
        } else if (tag.toString().startsWith(VeeuSdk.getAppContext().getString(R.string.video_player_state_icon_iv))) {
            // Tags starting with the video_player_state_icon_iv resource string are logged as
            // manual clicks instead of generic clicks.
            logManualClick(activity, tag, timestamp);
        } else {
            // Only this generic branch uses the record built above, and like other ordinary clicks
            // it is not uploaded directly.
            sendMonitorLog("click", monitorActionLog, false);
            Logger.info("#MonitorAssist#click", "click = < %s >", monitorActionLog.toString());
        }
    }

    /**
     * Also reachable directly; it does not repeat logClick's null-tag check, so callers must pass
     * a non-null tag.
     */
    public static void logVideoClick(Activity activity, Object tag, long timestamp) {
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("view_tag",
                    activity != null ? String.format("%s|%s", activity.toString(), tag.toString()) :
                            tag.toString());

            // A VeeuPostBean tag supplies its doc id directly, so no string parsing is needed.
            if (tag instanceof VeeuPostBean) {
                monitorActionLog.put("video_id", ((VeeuPostBean) tag).getDoc_id());
            } else {
                // Other tags are expected to carry the id between their first and last '#'. For
                // "prefix#abc123#suffix" indexOf gives 6 and lastIndexOf gives 13, so substring(7,
                // 13) yields "abc123".
                monitorActionLog.put("video_id", tag.toString().substring(tag.toString().indexOf("#") + 1, tag.toString().lastIndexOf("#")));
            }

            monitorActionLog.put("client_timestamp", timestamp);
            monitorActionLog.put("action_type", "video_click");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // The flag true uploads video clicks through the API immediately, unlike ordinary clicks.
        sendMonitorLog("video_click", monitorActionLog, true);
        Logger.info("#MonitorAssist#video_click", "video_click = < %s >", monitorActionLog.toString());
    }

    /**
     * Used for taps on the player's state icon; the tag must be non-null and hold the video id
     * between two '#' characters, as parsed below.
     */
    public static void logManualClick(Activity activity, Object tag, long timestamp) {
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("view_tag",
                    activity != null ? String.format("%s|%s", activity.toString(), tag.toString()) :
                            tag.toString());
            // The same first-'#' to last-'#' extraction as in logVideoClick; there is no
            // VeeuPostBean shortcut here.
            monitorActionLog.put("video_id", tag.toString().substring(tag.toString().indexOf("#") + 1, tag.toString().lastIndexOf("#")));
            monitorActionLog.put("client_timestamp", timestamp);
            monitorActionLog.put("action_type", "manual_click");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Manual clicks are uploaded through the API like video clicks.
        sendMonitorLog("manual_click", monitorActionLog, true);
        Logger.info("#MonitorAssist#manual_click", "manual_click = < %s >", monitorActionLog.toString());
    }

    /**
     * video activity log
     */
    public static void logVideoActivity(String videoId, String videoStatus, String pushId,
                                        int playProgress, String pageName, int editorScore, Exception ex, long timestamp) {

        // The video id and the status are both required; page name, push id and other values may
        // be null or zero and are still sent.
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(videoStatus)) {
            return;
        }

        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("video_id", videoId);
            monitorActionLog.put("list_page_type", pageName);
            monitorActionLog.put("video_status", videoStatus);
            monitorActionLog.put("noah_push_id", pushId);
            // Stored as the int the caller passes; this method does no scaling or range check.
            monitorActionLog.put("video_play_progress_ratio", playProgress);
            monitorActionLog.put("editor_score", editorScore);
            monitorActionLog.put("client_timestamp", timestamp);
            monitorActionLog.put("action_type", "video_activity");

            // Error fields are added only when an exception is supplied: error_type holds the
            // exception's message and error_msg its full stack trace.
            if (ex != null) {
                monitorActionLog.put("error_type", ex.getMessage());
                monitorActionLog.put("error_msg", ThrowableUtil.getStackTraceString(ex));
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Video activity records go only to UsageManager, never to the upload path.
        sendMonitorLog("video_activity", monitorActionLog, false);
        Logger.info("#MonitorAssist#video_activity", "video_activity = < %s >", monitorActionLog.toString());
    }

    /**
     * auto play log
     */
    public static void logAutoPlay(String doc_id, String listPageType, int position, VeeuPostBean.Rec_reason rec_reason, long timestamp) {
        // Rejects a missing doc id or page type and any negative position, so position 0, the
        // first list slot, is still logged.
        if (TextUtils.isEmpty(doc_id) || TextUtils.isEmpty(listPageType) || position < 0) {
            return;
        }

        JSONObject monitorActionLog = new JSONObject();
        // Gson serialises the recommendation reason to a JSON string that is stored as a plain
        // string value; a null reason becomes the text "null".
        String recReason = new Gson().toJson(rec_reason);

        try {
            monitorActionLog.put("video_id", doc_id);
            monitorActionLog.put("list_page_type", listPageType);
            monitorActionLog.put("position_at_list", position);
            monitorActionLog.put("rec_reason", recReason);
            monitorActionLog.put("client_timestamp", timestamp);
            monitorActionLog.put("action_type", "auto_play");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("auto_play", monitorActionLog, false);
        Logger.info("#MonitorAssist#auto_play", "auto_play = < %s >", monitorActionLog.toString());
    }

    /**
     * list activity log
     */
    public static void logListActivity(String pageName, String loadFlag, long timestamp) {

        // Both the page name and the load flag must be present.
        if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(loadFlag)) {
            return;
        }

        // Only the exact string "1" maps to "load"; every other non-empty flag, for example "0" or
        // "2", is logged as "refresh".
        String listLoadType = "1".equals(loadFlag) ? "load" : "refresh";
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("list_page_type", pageName);
            monitorActionLog.put("list_load_type", listLoadType);
            monitorActionLog.put("client_timestamp", timestamp);
            monitorActionLog.put("action_type", "list_activity");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("list_activity", monitorActionLog, false);
        Logger.info("#MonitorAssist#list_activity", "list_activity = < %s >", monitorActionLog.toString());
    }

    /**
     * list impression log
     */
    public static void logRecordItemShow(int firstIndex, int count, List<FeedsBaseItem> datalist, String listPageType, long timestamp) {

        // Logged before validation, so this debug line also appears for calls that are rejected.
        Logger.debug("#MonitorAssist#", "onRecordItemShow");

        // Guards the loop range so datalist.get never goes past the end: with size 10, firstIndex
        // 8 and count 3 the end index 11 exceeds 10 and the call is dropped. count 0 passes but
        // records nothing and clears shownDocIds.
        if (firstIndex < 0 || count < 0 || datalist == null || datalist.size() <= 0 || datalist.size() < firstIndex + count) {
            return;
        }

        // The loop reads view positions and sizes off the calling thread, and datalist is read
        // later on the executor, so the list should not shrink before the task runs.
        executor.submit(() -> {

            Logger.debug("#MonitorAssist#onRecordItemShow", "firstIndex = [%s], count = [%s], datalist.size = [%s]", firstIndex, count, datalist.size());
            // Built fresh for each batch and swapped in at the end, so comparisons inside the loop
            // always use the previous batch's ids.
            HashSet<String> newRecordShownDocIds = new HashSet<>();
            FeedsBaseItem item;
            VeeuVideoItem videoItem;

            // Visits indices firstIndex through firstIndex + count - 1; for firstIndex 2 and count
            // 3 that is items 2, 3 and 4.
            for (int i = firstIndex; i < firstIndex + count; i++) {
                item = datalist.get(i);
                // Non-video items are skipped and do not enter the new id set.
                if (!item.isVideoItem()) {
                    // only video items are recorded
                } else {
                    videoItem = (VeeuVideoItem) item;

                    if (videoItem != null) {
                        // Added before the duplicate check below, but the check reads shownDocIds,
                        // not this new set, so a doc id repeated within one batch is not flagged.
                        newRecordShownDocIds.add(videoItem.getPostBean().getDoc_id());
                        // Coordinates default to (0, 0) and sizes to 0 when the player or item
                        // view is null, so those records carry zeros rather than being skipped.
                        int[] videoCoordinate = new int[2];
                        int width = 0;
                        int height = 0;
                        int[] itemCoordinate = new int[2];
                        if (videoItem.getVideoPlayer() != null) {
                            // Fills the array with the player's x and y in screen pixels.
                            videoItem.getVideoPlayer().getLocationOnScreen(videoCoordinate);
                        }
                        if (videoItem.getItemView() != null) {
                            // Measured width and height are the last measured values, and are 0 if
                            // the view has not been measured yet.
                            videoItem.getItemView().getLocationOnScreen(itemCoordinate);
                            width = videoItem.getItemView().getMeasuredWidth();
                            height = videoItem.getItemView().getMeasuredHeight();
                        }

                        // Serialised with Gson the same way as in logAutoPlay, so both events
                        // carry the same rec_reason format.
                        String recReason = new Gson().toJson(videoItem.getPostBean().getRec_reason());
                        // is_duplicated is true when this doc id was in the previous batch, for
                        // example the same video still on screen after a small scroll.
                        logListImpression(videoItem.getPostBean().getDoc_id(), listPageType, videoItem.getPostBean().getEditor_score(), recReason, width, height, videoCoordinate, itemCoordinate, shownDocIds.contains(videoItem.getPostBean().getDoc_id()), timestamp);

                    }

                }
            }

            // Replacing the reference rather than clearing the set keeps the loop's reads of the
            // old set consistent. Batches from overlapping tasks replace it in whatever order they
            // finish.
            shownDocIds = newRecordShownDocIds;

        });

    }

    /**
     * Called only from the executor task in logRecordItemShow; both coordinate arrays must have at
     * least two elements.
     */
    private static void logListImpression(String doc_id, String listPageType, int editorScore, String recReason, int width, int height, int[] videoCoordinate, int[] itemCoordinate, boolean isDuplicated, long timestamp) {
        if (TextUtils.isEmpty(doc_id) || TextUtils.isEmpty(listPageType)) {
            return;
        }

        JSONObject monitorActionLog = new JSONObject();

        try {
            monitorActionLog.put("video_id", doc_id);
            monitorActionLog.put("list_page_type", listPageType);
            monitorActionLog.put("editor_score", editorScore);
            monitorActionLog.put("rec_reason", recReason);
            // Booleans are sent as 1 or 0 in this format rather than as JSON true or false.
            monitorActionLog.put("is_duplicated", isDuplicated ? 1 : 0);
            // Screen metrics are read from DisplayUtils on each call, so every impression carries
            // the current screen size and density.
            monitorActionLog.put("screen_width_pixels", DisplayUtils.getDisplayMetrics().widthPixels);
            monitorActionLog.put("screen_height_pixels", DisplayUtils.getDisplayMetrics().heightPixels);
            monitorActionLog.put("screen_density_dpi", DisplayUtils.getDisplayMetrics().densityDpi);
            monitorActionLog.put("video_item_width_pixels", width);
            monitorActionLog.put("video_item_height_pixels", height);
            // Coordinates are flattened to one string, for example "(0, 540)", rather than being
            // sent as numbers.
            String videoString = String.format("(%s, %s)", videoCoordinate[0], videoCoordinate[1]);
            String itemString = String.format("(%s, %s)", itemCoordinate[0], itemCoordinate[1]);
            monitorActionLog.put("video_coordinate", videoString);
            monitorActionLog.put("video_item_coordinate", itemString);
            monitorActionLog.put("client_timestamp", timestamp);
            monitorActionLog.put("action_type", "list_impression");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Posting to the main handler moves the send and the Logger line off the executor thread;
        // the record is then sent from the main thread in posting order.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Impressions are uploaded directly through the API.
                sendMonitorLog("list_impression", monitorActionLog, true);
                Logger.info("#MonitorAssist#list_impression", "list_impression = < %s >", monitorActionLog.toString());
            }
        });

    }

    /**
     * video play info
     */
    public static void logVideoPlayInfo(HashMap infoMap) {
        // A null or empty map is ignored; otherwise every entry becomes a top-level field of the
        // record.
        if (infoMap == null || infoMap.size() < 1) {
            return;
        }

        Iterator iter = infoMap.entrySet().iterator();
        JSONObject monitorActionLog = new JSONObject();

        try {
            // Put before the map entries, so a map key "action_type" overwrites it; common fields
            // added later in sendMonitorLog overwrite any map entries with the same keys.
            monitorActionLog.put("action_type", "video_play_info");
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                // Keys must be Strings; the raw map has no type check, so any other key type fails
                // this cast at run time.
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                monitorActionLog.put(key, value);
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Play info is uploaded through the API.
        sendMonitorLog("video_play_info", monitorActionLog, true);
        Logger.info("#MonitorAssist#video_play_info", "video_play_info = < %s >", monitorActionLog.toString());
    }

    /**
     * third party share log
     */
    public static void logThirdpartyShare(int sharePlatform, String shareResult, String extra, boolean isInstalled, long timestamp) {
        // A negative platform code or an empty result is dropped; platform 0 is accepted.
        if (sharePlatform < 0 || TextUtils.isEmpty(shareResult)) {
            return;
        }

        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("share_platform", sharePlatform);
            monitorActionLog.put("share_result", shareResult);
            // Sent as 1 when the target app is installed, else 0.
            monitorActionLog.put("is_installed", isInstalled ? 1 : 0);
            monitorActionLog.put("extra", extra);
            monitorActionLog.put("client_timestamp", timestamp);
            monitorActionLog.put("action_type", "thirdparty_share");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("thirdparty_share", monitorActionLog, false);
        Logger.info("#MonitorAssist#thirdparty_share", "thirdparty_share = < %s >", monitorActionLog.toString());
    }

    /**
     * image info
     */
    public static void logReadingRatio(String id, String type, String view_type, long stay_time, long ready_time, double read_length, double content_length) {

        // No argument is validated; null ids and types are stored as given.
        JSONObject monitorActionLog = new JSONObject();
        try {
            // Uses the current time rather than a caller-supplied timestamp, unlike most methods
            // here.
            monitorActionLog.put("client_timestamp", System.currentTimeMillis());
            monitorActionLog.put("action_type", "reading_ratio");
            monitorActionLog.put("article_id", id);
            monitorActionLog.put("content_type", type);
            monitorActionLog.put("ready_time", ready_time);
            monitorActionLog.put("stay_time", stay_time);
            monitorActionLog.put("view_type", view_type);
            // JSONObject rejects NaN and infinite doubles, so such a read length throws here and
            // the content length after it is left out of the record.
            monitorActionLog.put("read_length", read_length);
            monitorActionLog.put("image_lengh", content_length);

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Sent under the event name "image_info" while the record's action_type says
        // "reading_ratio"; both names are kept as they are.
        sendMonitorLog("image_info", monitorActionLog, false);
        Logger.debug("#MonitorAssist#image_info", "image_info =[%s]", monitorActionLog.toString());
    }

    /**
     * entry show log
     */
    public static void logEntryShow(String pageName) {

        // The time is taken here at call time, and the page name is not checked.
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("page_name", pageName);
            monitorActionLog.put("client_timestamp", System.currentTimeMillis());
            monitorActionLog.put("action_type", "entry_show");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("entry_show", monitorActionLog, false);
        Logger.debug("#MonitorAssist#entry_show", "entry_show =[%s]", monitorActionLog.toString());
    }

    /**
     * reward task log
     */
    public static void logRewardTask(String reward_task_type, String extra, long timestamp) {
        // Only the task type is required; extra may be null.
        if (TextUtils.isEmpty(reward_task_type)) {
            return;
        }

        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("reward_task", reward_task_type);
            monitorActionLog.put("extra", extra);
            monitorActionLog.put("client_timestamp", timestamp);
            monitorActionLog.put("action_type", "reward_task");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("reward_task", monitorActionLog, false);
        Logger.info("#MonitorAssist#rewardTask", "rewardTask = < %s >", monitorActionLog.toString());
    }

    /**
     * ad event log
     */
    public static void logAdEvent(int adsId, String listPageType, int position_at_list, String actionType, int adsPlatform, String bannerUrl, long clientTimestamp, long adShowTime) {

        // The ad id must be positive and the action type non-empty; the action type is also used
        // as the event name.
        if (adsId <= 0 || TextUtils.isEmpty(actionType)) {
            return;
        }

        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("ads_id", adsId);
            // Every ad record is tagged with the fixed video_type "ads".
            monitorActionLog.put("video_type", "ads");
            monitorActionLog.put("list_page_type", listPageType);
            monitorActionLog.put("position_at_list", position_at_list);
            monitorActionLog.put("client_timestamp", clientTimestamp);
            monitorActionLog.put("action_type", actionType);
            monitorActionLog.put("ads_platform", adsPlatform);
            monitorActionLog.put("banner_url", bannerUrl);
            monitorActionLog.put("ad_show_time", adShowTime);

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Ad events are uploaded directly through the API.
        sendMonitorLog(actionType, monitorActionLog, true);
        Logger.info("#MonitorAssist#adEvent", "adEvent = < %s >", monitorActionLog.toString());
    }

    /**
     * Same record as logAdEvent without the ad_show_time field, for callers that have no display
     * duration.
     */
    public static void logAdEventSimple(int adsId, String listPageType, int position_at_list, String actionType, int adsPlatform, String bannerUrl, long clientTimestamp) {

        if (adsId <= 0 || TextUtils.isEmpty(actionType)) {
            return;
        }

        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("ads_id", adsId);
            monitorActionLog.put("video_type", "ads");
            monitorActionLog.put("list_page_type", listPageType);
            monitorActionLog.put("position_at_list", position_at_list);
            monitorActionLog.put("client_timestamp", clientTimestamp);
            monitorActionLog.put("action_type", actionType);
            monitorActionLog.put("ads_platform", adsPlatform);
            monitorActionLog.put("banner_url", bannerUrl);

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog(actionType, monitorActionLog, true);
        Logger.info("#MonitorAssist#adEvent", "adEvent = < %s >", monitorActionLog.toString());
    }

    /**
     * background active log
     */
    public static void logBackgroundActive(long clientTimestamp) {
        // Holds only the timestamp and the action type; everything else comes from sendMonitorLog.
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("client_timestamp", clientTimestamp);
            monitorActionLog.put("action_type", "background_active");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("background_active", monitorActionLog, false);
        Logger.info("#MonitorAssist#background_active", "background_active = < %s >", monitorActionLog.toString());
    }

    /**
     * invalid video info log
     */
    public static void logInvalidVideoInfo(String detail_info, long clientTimestamp) {
        JSONObject monitorActionLog = new JSONObject();
        try {
            // Copies the device identity fields from android.os.Build, so these records can be
            // grouped by device model and build.
            monitorActionLog.put("device_fingerprint", android.os.Build.FINGERPRINT);
            monitorActionLog.put("device_model", android.os.Build.MODEL);
            monitorActionLog.put("device_manufacture", android.os.Build.MANUFACTURER);
            monitorActionLog.put("device_brand", android.os.Build.BRAND);
            monitorActionLog.put("device_device", android.os.Build.DEVICE);
            monitorActionLog.put("device_product", android.os.Build.PRODUCT);
            monitorActionLog.put("detail_info", detail_info);
            monitorActionLog.put("client_timestamp", clientTimestamp);
            monitorActionLog.put("action_type", "invalid_video_info");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("invalid_video_info", monitorActionLog, false);
        Logger.info("#MonitorAssist#invalid_video_info", "invalid_video_info = < %s >", monitorActionLog.toString());
    }

    /**
     * None of the methods from here on validate their arguments; each records what it is given and
     * sends without upload.
     */
    public static void logEarnMoreToInviteFriends(String page_name, long clientTimestamp) {
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("client_timestamp", clientTimestamp);
            monitorActionLog.put("page_name", page_name);
            monitorActionLog.put("action_type", "click_earn_more_to_invite_friends");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("click_earn_more_to_invite_friends", monitorActionLog, false);
        Logger.info("#MonitorAssist#EarnMoreToInviteFriends", "EarnMoreToInviteFriends = < %s >", monitorActionLog.toString());
    }

    /**
     * position is the caller's list index, stored under the same key that auto play and ad records
     * use.
     */
    public static void logNextVideoClick(String doc_id, int position, long clientTimestamp) {
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("client_timestamp", clientTimestamp);
            monitorActionLog.put("video_id", doc_id);
            monitorActionLog.put("position_at_list", position);
            monitorActionLog.put("action_type", "click_next_video");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("click_next_video", monitorActionLog, false);
        Logger.info("#MonitorAssist#NextVideo", "NextVideo = < %s >", monitorActionLog.toString());
    }

    /**
     * Records which feedback button was tapped together with the title of its dialog.
     */
    public static void logFeedbackButtonClick(String feedback_button, String dialog_title, long clientTimestamp) {
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("client_timestamp", clientTimestamp);
            monitorActionLog.put("feed_back_button", feedback_button);
            monitorActionLog.put("dialog_title", dialog_title);
            monitorActionLog.put("action_type", "click_feed_back_button");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("click_feed_back_button", monitorActionLog, false);
        Logger.info("#MonitorAssist#FeedbackButton", "FeedbackButton = < %s >", monitorActionLog.toString());
    }

    /**
     * shorten_result and message are stored as given; message goes under extra_message.
     */
    public static void logLinkShorten(String shorten_result, String message, long clientTimestamp) {
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("client_timestamp", clientTimestamp);
            monitorActionLog.put("extra_message", message);
            monitorActionLog.put("shorten_result", shorten_result);
            monitorActionLog.put("action_type", "link_shorten");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("link_shorten", monitorActionLog, false);
        Logger.info("#MonitorAssist#LinkShorten", "LinkShorten = < %s >", monitorActionLog.toString());
    }

    /**
     * Page and event names are stored without checks, unlike logShow, which requires both.
     */
    public static void logDiscardFragmentEvent(String page_name, String event_name, long clientTimestamp) {
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("client_timestamp", clientTimestamp);
            monitorActionLog.put("page_name", page_name);
            monitorActionLog.put("event_name", event_name);
            monitorActionLog.put("action_type", "discard_fragment_event");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("discard_fragment_event", monitorActionLog, false);
        Logger.info("#MonitorAssist#DiscardFragmentEvent", "DiscardFragmentEvent = < %s >", monitorActionLog.toString());
    }

    /**
     * Called from sendMonitorLog's upload callbacks; it sends with the flag false, so a failed
     * upload never triggers another upload attempt.
     */
    public static void logUploadFailed(String failure_message) {
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("client_timestamp", System.currentTimeMillis());
            monitorActionLog.put("failure_message", failure_message);
            monitorActionLog.put("action_type", "log_upload_failed");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("log_upload_failed", monitorActionLog, false);
        Logger.info("#MonitorAssist#logUploadFailed", "logUploadFailed = < %s >", monitorActionLog.toString());
    }

    /**
     * The failure text is stored as given and the timestamp is taken at call time.
     */
    public static void logFeedsRequestFailed(String failure_message) {
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("client_timestamp", System.currentTimeMillis());
            monitorActionLog.put("failure_message", failure_message);
            monitorActionLog.put("action_type", "feeds_request_failed");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("feeds_request_failed", monitorActionLog, false);
        Logger.info("#MonitorAssist#FeedsRequestFailed", "FeedsRequestFailed = < %s >", monitorActionLog.toString());
    }

    public static void logNotificationReceived(String notification_event, String push_type, String push_id) {

        // Taken at call time because callers pass no timestamp.
        long clientTimestamp = System.currentTimeMillis();
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("client_timestamp", clientTimestamp);
            monitorActionLog.put("notification_event", notification_event);
            monitorActionLog.put("push_type", push_type);
            monitorActionLog.put("push_id", push_id);
            monitorActionLog.put("action_type", "notification_received");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        sendMonitorLog("notification_received", monitorActionLog, false);
        Logger.info("#MonitorAssist#ReceivedNotification", "ReceivedNotification = < %s >", monitorActionLog.toString());
    }

    /**
     * pull_down_amount is a String and is stored as text, while has_image is sent as 1 or 0.
     */
    public static void logPullDownFeedsList(String push_id, boolean has_image, String pull_down_amount, long clientTimestamp) {
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("client_timestamp", clientTimestamp);
            monitorActionLog.put("push_id", push_id);
            monitorActionLog.put("has_image", has_image ? 1 : 0);
            monitorActionLog.put("pull_down_amount", pull_down_amount);
            monitorActionLog.put("action_type", "pull_down_feeds_list");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("pull_down_feeds_list", monitorActionLog, false);
        Logger.info("#MonitorAssist#PullDownFeedsList", "PullDownFeedsList = < %s >", monitorActionLog.toString());
    }

    /**
     * Records only the push id along with the usual timestamp and action type.
     */
    public static void logDisplayOperationImage(String push_id, long clientTimestamp) {
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("client_timestamp", clientTimestamp);
            monitorActionLog.put("push_id", push_id);
            monitorActionLog.put("action_type", "auto_display_operation_image");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("auto_display_operation_image", monitorActionLog, false);
        Logger.info("#MonitorAssist#DisplayOperationImage", "DisplayOperationImage = < %s >", monitorActionLog.toString());
    }

    /**
     * Marks the start of an operation info request; the matching result is logged by the next
     * method.
     */
    public static void logRequestOperationInfo(long clientTimestamp) {
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("client_timestamp", clientTimestamp);
            monitorActionLog.put("action_type", "request_operation_info");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("request_operation_info", monitorActionLog, false);
        Logger.info("#MonitorAssist#requestOperationInfo", "requestOperationInfo = < %s >", monitorActionLog.toString());
    }

    /**
     * The boolean becomes "success" or "failure"; failureMessage is stored even on success and may
     * then be null.
     */
    public static void logRequestOperationInfoResult(String push_id, boolean isSuccess, String failureMessage, long clientTimestamp) {
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("client_timestamp", clientTimestamp);
            monitorActionLog.put("push_id", push_id);
            monitorActionLog.put("request_result", isSuccess ? "success" : "failure");
            monitorActionLog.put("failure_message", failureMessage);
            monitorActionLog.put("action_type", "request_operation_info_result");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("request_operation_info_result", monitorActionLog, false);
        Logger.info("#MonitorAssist#requestOperationInfoResult", "requestOperationInfoResult = < %s >", monitorActionLog.toString());
    }

    /**
     * Marks the start of an operation image request, paired with the result method below.
     */
    public static void logRequestOperationImage(String push_id, long clientTimestamp) {
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("client_timestamp", clientTimestamp);
            monitorActionLog.put("push_id", push_id);
            monitorActionLog.put("action_type", "request_operation_image");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("request_operation_image", monitorActionLog, false);
        Logger.info("#MonitorAssist#requestOperationImage", "requestOperationImage = < %s >", monitorActionLog.toString());
    }

    /**
     * Same result format as the operation info result, under its own action type.
     */
    public static void logRequestOperationImageResult(String push_id, boolean isSuccess, String failureMessage, long clientTimestamp) {
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("client_timestamp", clientTimestamp);
            monitorActionLog.put("push_id", push_id);
            monitorActionLog.put("request_result", isSuccess ? "success" : "failure");
            monitorActionLog.put("failure_message", failureMessage);
            monitorActionLog.put("action_type", "request_operation_image_result");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("request_operation_image_result", monitorActionLog, false);
        Logger.info("#MonitorAssist#requestOperationImageResult", "requestOperationImageResult = < %s >", monitorActionLog.toString());
    }

    /**
     * The event name passed to sendMonitorLog is given separately from the action_type field
     * stored in the record.
     */
    public static void logClickEnterOperationPage(String push_id, long clientTimestamp) {
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("client_timestamp", clientTimestamp);
            monitorActionLog.put("push_id", push_id);
            monitorActionLog.put("action_type", "click_to_enter_operation_page");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("click_to_enter_operating_page", monitorActionLog, false);
        Logger.info("#MonitorAssist#EnterOperatingPage", "clickToEnterOperatingPage = < %s >", monitorActionLog.toString());
    }

    /**
     * Built the same way as the click variant, with its own action type and event name.
     */
    public static void logAutoEnterOperationPage(String push_id, long clientTimestamp) {
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("client_timestamp", clientTimestamp);
            monitorActionLog.put("push_id", push_id);
            monitorActionLog.put("action_type", "auto_enter_operation_page");

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("auto_enter_operating_page", monitorActionLog, false);
        Logger.info("#MonitorAssist#EnterOperatingPage", "autoEnterOperatingPage = < %s >", monitorActionLog.toString());
    }

    /**
     * request and response must be non-null; the network type comes from NetworkUtil on each call.
     */
    public static void logApiRequestResult(long duration, Request request, Response response) {
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("action_type", "api_request_result");
            monitorActionLog.put("network_type", NetworkUtil.getNetworkType(VeeuSdk.getAppContext()));
            monitorActionLog.put("duration", duration);
            monitorActionLog.put("method", request.method());
            monitorActionLog.put("status_code", response.code());
            monitorActionLog.put("url", request.url());
            monitorActionLog.put("client_timestamp", System.currentTimeMillis());
            // A message field is added only for unsuccessful responses (non-2xx), so successful
            // calls carry no body data.
            if (!response.isSuccessful()) {
                monitorActionLog.put("message", response.body().toString());
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        sendMonitorLog("api_request_result", monitorActionLog, false);
        Logger.info("#MonitorAssist#RecordingInterface", "RecordingInterface = < %s >", monitorActionLog.toString());
    }

    /**
     * type is used both as the action type and as the event name; id and url must be non-null
     * because equals is called on them.
     */
    public static void logRecordStartTime(long duration, String type, String id, String url) {
        JSONObject monitorActionLog = new JSONObject();
        try {
            monitorActionLog.put("action_type", type);
            monitorActionLog.put("network_type", NetworkUtil.getNetworkType(VeeuSdk.getAppContext()));
            // Concatenating with "" stores the duration as a string, for example 1500 becomes
            // "1500", unlike the numeric duration in logApiRequestResult.
            monitorActionLog.put("duration", duration + "");
            monitorActionLog.put("client_timestamp", System.currentTimeMillis());
            // Empty id or url fields are left out rather than sent as empty strings.
            if (!id.equals("")) {
                monitorActionLog.put("video_id", id);
            }
            if (!url.equals("")) {
                monitorActionLog.put("url", url);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            // This variant also writes the exception text to Logger before sending the partial
            // record.
            Logger.info("#MonitorAssist#RecordStartTime", "RecordStartTime = < %s >", e.toString());
        }
        sendMonitorLog(type, monitorActionLog, false);
        Logger.info("#MonitorAssist#RecordStartTime", "RecordStartTime = < %s >", monitorActionLog.toString());
    }

    /**
     * send log, public event attr add here
     */
    public static void sendMonitorLog(String event, JSONObject eventAttr, boolean dwell_analysis) {

        // Each call sends a one-element array, so records are never batched together.
        JSONArray events = new JSONArray();
        try {
            // Missing preference values fall back to an empty session id; these common fields
            // overwrite any caller fields with the same names.
            eventAttr.put("request_session_id", FeedsPreferences.getInstance().getString("session_id", ""));

            eventAttr.put("client_timezone", TimeUtils.getTimezoneOffset());

            // channel info
            eventAttr.put("utm_source", FeedsPreferences.getInstance().getString("UTM_SOURCE"));
            // The experiment mark comes from the host's registered VeeuSdk callback, so that
            // callback must be set before any event is sent.
            eventAttr.put("te", VeeuSdk.getCallback().getExperimentMark());
            eventAttr.put("client_log_version", "1.0.1");
            // Log format and app version are fixed constants stamped on every record.
            eventAttr.put("client_app_version", 1750);
            // A random UUID per call gives each record its own id, so the same action logged twice
            // still produces two distinct records.
            eventAttr.put("event_uuid", UUID.randomUUID().toString());
            // The array holds the same JSONObject instance the caller built, so the callbacks
            // below and UsageManager see that one object.
            events.put(eventAttr);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // true sends the record to the upload API with results arriving asynchronously; false only
        // hands it to UsageManager.
        if (dwell_analysis) {
            VeeuApiService.sendLog(events, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failures add one to a persisted failure counter and then hand the
                    // same record to UsageManager, so it is not lost when that manager is enabled.
                    FeedsPreferences.getInstance().putInt("LOG_UPLOAD_FAILURE", FeedsPreferences.getInstance().getInt("LOG_UPLOAD_FAILURE") + 1);
                    // Only this network-failure path falls back to UsageManager; a non-2xx
                    // response in onResponse does not.
                    if (UsageManager.isEnabled()) {
                        UsageManager.recordEvent(event, eventAttr);
                    }

                    // The failure record holds the exception message, or an empty text after the
                    // prefix when there is none, for example "error_message:timeout".
                    if (e != null) {
                        String failure_message = String.format("error_message:%s", e.getMessage() != null ? e.getMessage() : "");
                        logUploadFailed(failure_message);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Any 2xx response counts as a successful upload.
                    if (response.isSuccessful()) {
                        FeedsPreferences.getInstance().putInt("LOG_UPLOAD_SUCCESS", FeedsPreferences.getInstance().getInt("LOG_UPLOAD_SUCCESS") + 1);
                    } else {
                        // Non-2xx replies add to the same failure counter as network errors and
                        // log the status, for example "response_code:500".
                        FeedsPreferences.getInstance().putInt("LOG_UPLOAD_FAILURE", FeedsPreferences.getInstance().getInt("LOG_UPLOAD_FAILURE") + 1);
                        String failure_message = String.format("response_code:%s", response.code());
                        logUploadFailed(failure_message);
                    }
                    // Closing the response releases its connection; it runs on both success and
                    // failure paths.
                    response.close();
                }
            });
        } else {
            // Non-upload events are only recorded when UsageManager is enabled; otherwise the
            // record reaches nothing beyond the caller's Logger line.
            if (UsageManager.isEnabled()) {
                UsageManager.recordEvent(event, eventAttr);
            }
        }
    }
}
