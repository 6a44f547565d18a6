/*
 * Exposes the backend REST calls to the rest of the app as static methods, built on Retrofit and
 * OkHttp with Gson conversion. A shared `api` is built when the class loads. Most methods check
 * `meetCondition`, read the token from `FeedsPreferences` and enqueue an async call whose result
 * goes to the caller's callback. A few run synchronously and return the parsed body or status
 * code, so they must run off the main thread. Every Retrofit client built here carries the header
 * interceptor, which watches 400 responses for token-invalid or need-login codes.
 * `FeedsPreferences` is the shared state: token, cached host user, last stored coordinates and
 * request counters.
 */
package com.daltedex.veeu.network;

import android.text.TextUtils;
import android.util.Log;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.model.NetworkClientManager;
import com.daltedex.veeu.network.api.VeeuApi;
import com.daltedex.veeu.network.bean.BigWheelCommitInfo;
import com.daltedex.veeu.network.bean.BigWheelTaskFeedbackBean;
import com.daltedex.veeu.network.bean.CategoryBean;
import com.daltedex.veeu.network.bean.CheckinTaskFeedbackBean;
import com.daltedex.veeu.network.bean.DocReportRequest;
import com.daltedex.veeu.network.bean.FeedbackInfo;
import com.daltedex.veeu.network.bean.HostUserInfo;
import com.daltedex.veeu.network.bean.InviteInfo;
import com.daltedex.veeu.network.bean.LocationInfo;
import com.daltedex.veeu.network.bean.PostVideoInfo;
import com.daltedex.veeu.network.bean.PromoResponse;
import com.daltedex.veeu.network.bean.ServerConfig;
import com.daltedex.veeu.network.bean.TaskBean;
import com.daltedex.veeu.network.bean.TaskBeanDeserializer;
import com.daltedex.veeu.network.bean.TaskCommitInfo;
import com.daltedex.veeu.network.bean.TaskFeedbackBean;
import com.daltedex.veeu.network.bean.TaskListBean;
import com.daltedex.veeu.network.bean.TaskRewardBallBean;
import com.daltedex.veeu.network.bean.ThirdPartyInfo;
import com.daltedex.veeu.network.bean.UserFeatureInfo;
import com.daltedex.veeu.network.bean.VeeuDocListBean;
import com.daltedex.veeu.network.bean.VeeuIncentiveContributionBean;
import com.daltedex.veeu.network.bean.VeeuIncentivePointBean;
import com.daltedex.veeu.network.bean.VeeuIncentivePointSingleBean;
import com.daltedex.veeu.network.bean.VeeuInviteeCountBean;
import com.daltedex.veeu.network.bean.VeeuNoteCommentsListBean;
import com.daltedex.veeu.network.bean.VeeuNoteFansListBean;
import com.daltedex.veeu.network.bean.VeeuNoteLikesListBean;
import com.daltedex.veeu.network.bean.VeeuOperationBean;
import com.daltedex.veeu.network.bean.VeeuPostListBean;
import com.daltedex.veeu.network.bean.VeeuUpdateInfoBean;
import com.daltedex.veeu.network.bean.VeeuUserBean;
import com.daltedex.veeu.network.bean.VeeuUserChannelListBean;
import com.daltedex.veeu.network.bean.VeeuUserFollowerBean;
import com.daltedex.veeu.network.bean.VeeuUserFollowingBean;
import com.daltedex.veeu.network.bean.VipLevelUpInfo;
import com.daltedex.veeu.util.DeviceUtils;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.SdkChecker;
import com.daltedex.veeu.util.TimeUtils;
import com.daltedex.veeu.util.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds only static state and static methods; the private instance exists only so the constructor
 * can wire the interceptor and `api` during class initialization.
 */
public class VeeuApiService {

    private static final String TAG = "VeeuApiService";

    /**
     * Write, read and connect timeouts of the shared client in `api`, all 45 seconds; clients from
     * `VeeuApiFactory` set their own connect timeout instead.
     */
    public static final int WRITE_TIMEOUT_SEC = 45;

    public static final int READ_TIMEOUT_SEC = 45;

    public static final int CONNECT_TIMEOUT_SEC = 45;

    /**
     * Value of the `code` field in a 400 response body that makes the interceptor treat the token
     * as invalid.
     */
    public static final int TOKEN_INVALID = 4003;

    /**
     * Value of the `code` field in a 400 response body that makes the interceptor send the
     * need-login broadcast.
     */
    public static final int NEED_LOGIN = 4004;

    /**
     * Shared by the client in `api` and every client `VeeuApiFactory` builds, so it must be
     * assigned before either is built; the constructor does that.
     */
    private static HttpLoggingInterceptor sLoggingInterceptor;

    /**
     * Assigned once in the static block; the class is otherwise used only through static members.
     */
    private static VeeuApiService service;

    /**
     * Shared Retrofit proxy used by most request methods; replaced whenever `buildApiService` runs
     * again.
     */
    private static VeeuApi api;

    /**
     * Time in milliseconds when the interceptor last accepted a 400 response for handling; read
     * and updated only by `isClickExpired`.
     */
    private static long sLastClickTime = 0L;

    // the single instance sets up the logging interceptor and the api on class load
    static {
        // Runs once during class initialization, which also happens when `VeeuApiFactory` first
        // reads `sLoggingInterceptor`, so the interceptor and `api` exist before any request
        // method runs.
        synchronized (VeeuApiService.class) {
            if (service == null) {
                synchronized (VeeuApiService.class) {
                    service = new VeeuApiService();
                }
            }
        }
    }


    /**
     * Throttles 400 handling to one pass per 1200 ms window. The timestamp moves only when true is
     * returned. Example: last accepted at 10000, a call at 10500 gives delta 500 and returns false
     * with the timestamp unchanged; a call at 11300 gives delta 1300, returns true and stores
     * 11300.
     */
    private static boolean isClickExpired() {
        long currentTime = System.currentTimeMillis();
        long tDelta = currentTime - sLastClickTime;

        // A delta of zero or below, such as a second call in the same millisecond or a clock set
        // backwards, falls through and counts as expired.
        if (0 < tDelta && tDelta < 1200) {
            return false;
        }

        sLastClickTime = currentTime;
        return true;
    }

    /**
     * Marks the user logged out and drops the cached host profile and third-party login data; the
     * interceptor calls it when the server reports an invalid token for a logged-in user.
     */
    public static void clearCaches() {
        FeedsPreferences.getInstance().putBoolean("LOGIN_STATUS", false);

        FeedsPreferences.getInstance().remove("HOST_USER_INFO");
        FeedsPreferences.getInstance().remove("HOST_USER_ID");

        FeedsPreferences.getInstance().remove("THIRD_PARTY_TOKEN");
        FeedsPreferences.getInstance().remove("THIRD_PARTY_TYPE");
        FeedsPreferences.getInstance().remove("THIRD_PARTY_UID");
        FeedsPreferences.getInstance().remove("THIRD_PARTY_ACCOUNT_NAME");
    }

    private VeeuApiService() {
        // The interceptor collects request and response lines, but they reach logcat only when
        // `Logger.debugEnabled` is set.
        sLoggingInterceptor = new HttpLoggingInterceptor(message -> {
            if (Logger.debugEnabled) {
                Log.d(TAG, "request message : " + message);
            }
        });
        // BODY level passes headers and full bodies to the logger above.
        sLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Must come after the interceptor assignment, because `buildApiService` adds
        // `sLoggingInterceptor` to the client.
        buildApiService();
    }

    /**
     * Rebuilds the shared `api` and reads `DeviceUtils.getServerUrl()` at the moment of the call,
     * so calling it again points later requests at the current server. Instances already cached by
     * `VeeuApiFactory.create(long)` keep the base URL they were built with.
     */
    public static void buildApiService() {
        // The header interceptor is added before the logging one, so the logged request already
        // carries the `Connection: close` header.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SEC, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SEC, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SEC, TimeUnit.SECONDS)
                .addInterceptor(InterceptorFactory.modifyRequestHeaderInterceptor())
                .addInterceptor(sLoggingInterceptor)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(DeviceUtils.getServerUrl() + "/v1.0/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        api = retrofit.create(VeeuApi.class);
    }

    /**
     * The `FOLLOWING_UPDATE` flag is set as soon as the call is enqueued, before any response, and
     * whatever the outcome.
     */
    public static void follow(String uid, Callback<Void> callback) {
        if (meetCondition()) {
            api.follow(uid, FeedsPreferences.getInstance().getToken()).enqueue(callback);
            FeedsPreferences.getInstance().putBoolean("FOLLOWING_UPDATE", true);
        }
    }

    /**
     * Unlike `follow`, this does not set the `FOLLOWING_UPDATE` flag.
     */
    public static void unfollow(String uid, Callback<Void> callback) {
        if (meetCondition()) {
            api.unFollow(uid, FeedsPreferences.getInstance().getToken()).enqueue(callback);
        }
    }

    public static void getUserFollower(String uid, Callback<VeeuUserFollowerBean> callback) {
        if (meetCondition()) {
            api.getUserFollower(uid, FeedsPreferences.getInstance().getToken()).enqueue(callback);
        }
    }

    public static void getUserFollowing(String uid, Callback<VeeuUserFollowingBean> callback) {
        if (meetCondition()) {
            api.getUserFollowing(uid, FeedsPreferences.getInstance().getToken()).enqueue(callback);
        }
    }

    public static void getMeFollowing(Callback<VeeuUserFollowingBean> callback) {
        if (meetCondition()) {
            api.getMeFollowing(FeedsPreferences.getInstance().getToken()).enqueue(callback);
        }
    }

    public static void getUser(String uid, Callback<VeeuUserBean> callback) {
        if (meetCondition()) {
            api.getUserInfo(uid, FeedsPreferences.getInstance().getToken()).enqueue(callback);
        }
    }

    /**
     * Returns false whenever `meetCondition` fails, so having no network or a rejected token
     * prefix reports logged out even if the popup controller would report logged in.
     */
    public static boolean isLogIn() {
        boolean res = false;
        if (meetCondition() && VeeuSdk.getPopupController() != null) {
            res = VeeuSdk.getPopupController().isLoggedIn();
        }
        return res;
    }

    /**
     * Reads the host profile cached as JSON under `HOST_USER_INFO`; returns null when not logged
     * in or when nothing is cached, and never calls the network.
     */
    public static HostUserInfo getHostUser() {
        HostUserInfo res = null;
        if (isLogIn()) {
            String lastHostUserInfoStr = FeedsPreferences.getInstance().getString("HOST_USER_INFO");
            if (!TextUtils.isEmpty(lastHostUserInfoStr)) {
                res = new Gson().fromJson(lastHostUserInfoStr, HostUserInfo.class);
            }
        }
        return res;
    }

    public static void getHostUser(Callback<VeeuUserBean> callback) {
        if (meetCondition()) {
            api.getHostUser(FeedsPreferences.getInstance().getToken()).enqueue(callback);
        }
    }

    public static void getHostUserByPost(ThirdPartyInfo info, Callback<HostUserInfo> callback) {
        if (meetCondition()) {
            api.getHostUserByPost(FeedsPreferences.getInstance().getToken(), info).enqueue(callback);
        }
    }

    /**
     * Builds extra Retrofit proxies that share the connection pool of `NetworkClientManager` and
     * carry the same two interceptors as the shared client, but use other timeouts or Gson setups.
     */
    static final class VeeuApiFactory {

        /**
         * Keyed by connect timeout in seconds; entries are never removed.
         */
        private static HashMap<Long, VeeuApi> cache = new HashMap<>();

        /**
         * Builds one proxy per distinct timeout and reuses it after that; `feedback` asks for 5,
         * so every feedback call after the first reuses the same instance. Only the connect
         * timeout is set, so read and write timeouts stay at OkHttp's defaults.
         */
        public static VeeuApi create(long timeout) {
            VeeuApi api;
            if (cache.containsKey(timeout)) {
                api = cache.get(timeout);
            } else {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(timeout, TimeUnit.SECONDS)
                        .addInterceptor(InterceptorFactory.modifyRequestHeaderInterceptor())
                        .addInterceptor(sLoggingInterceptor)
                        .connectionPool(NetworkClientManager.getInstance().getConnectionPool())
                        .build();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(DeviceUtils.getServerUrl() + "/v1.0/")
                        .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().serializeNulls().create()))
                        .client(client)
                        .build();
                api = retrofit.create(VeeuApi.class);
                cache.put(timeout, api);
            }
            return api;
        }

        /**
         * Not cached: each call builds a new client and Retrofit instance around the given Gson.
         * No timeouts are set, so OkHttp's defaults apply.
         */
        public static VeeuApi create(Gson gson) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(InterceptorFactory.modifyRequestHeaderInterceptor())
                    .addInterceptor(sLoggingInterceptor)
                    .connectionPool(NetworkClientManager.getInstance().getConnectionPool())
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(DeviceUtils.getServerUrl() + "/v1.0/")
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();
            return retrofit.create(VeeuApi.class);
        }
    }

    /**
     * Fetches one page of feed posts synchronously and returns null on a missing token, a network
     * error or an unsuccessful response, so it must run off the main thread. It checks only the
     * token, not network availability or the token prefix that `meetCondition` checks.
     */
    public static VeeuPostListBean getPostList(VeeuConstant.FeedsType type, String catId, int start, int num, String sessionId, HashMap<String, String> extra) {
        String token = FeedsPreferences.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            Log.w(TAG, "token not available ");
            return null;
        }

        String pageType = type.toString();

        VeeuPostListBean bean = null;

        Map<String, String> params = new HashMap<>();

        // For the three related-feed types, `type.toString()` must hold two parts joined by "&":
        // the first goes to `page_type` and the second to `source_page`, e.g. "a&b" gives
        // page_type=a and source_page=b. Other types send the whole string as `page_type`.
        switch (type) {
            case RELATED_FOR_YOU:
                params.put("page_type", pageType.split("&")[0]);
                params.put("source_page", pageType.split("&")[1]);
                break;

            case RELATED_PUSH:
                params.put("page_type", pageType.split("&")[0]);
                params.put("source_page", pageType.split("&")[1]);
                break;

            case RELATED_CHANNEL:
                params.put("page_type", pageType.split("&")[0]);
                params.put("source_page", pageType.split("&")[1]);
                break;

            default:
                params.put("page_type", pageType);
                break;
        }

        if (catId != null) {
            params.put("id", catId);
        }
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(num));

        if (token != null) {
            params.put("access_token", token);
        }

        if (sessionId != null) {
            params.put("session_id", sessionId);
        }

        params.put("locale", TimeUtils.getCurrentLocale());

        // Copied last, so an entry in `extra` with the same key replaces an earlier value such as
        // `start`, `count` or `access_token`.
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                params.put(key, value);
            }
        }

        try {
            // `execute` blocks until the response arrives; the success and failure counters in
            // preferences grow by one per attempt.
            Response<VeeuPostListBean> response = api.getPostList(params).execute();
            if (response.isSuccessful()) {
                FeedsPreferences.getInstance().putInt("feeds_request_success", FeedsPreferences.getInstance().getInt("feeds_request_success") + 1);
            } else {
                FeedsPreferences.getInstance().putInt("feeds_request_failure", FeedsPreferences.getInstance().getInt("feeds_request_failure") + 1);
                MonitorAssist.logFeedsRequestFailed(String.format("response_code:%s", response.code()));
            }
            // Retrofit gives a null body for non-2xx responses, so an unsuccessful response also
            // makes the method return null.
            bean = response.body();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            MonitorAssist.logFeedsRequestFailed(String.format("error_message:%s", e.getMessage() != null ? e.getMessage() : ""));
            FeedsPreferences.getInstance().putInt("feeds_request_failure", FeedsPreferences.getInstance().getInt("feeds_request_failure") + 1);
        }
        return bean;
    }

    /**
     * The full URL is handed to the api method rather than a path under the base URL. When a
     * non-empty `TEST_SERVER` preference exists, the host prefix is swapped for the current server
     * URL so the config comes from that server.
     */
    public static void getPromoRes(Callback<PromoResponse> callback) {
        if (meetCondition()) {
            String url = "https://cdn.example/android/veeu/promo/config.json";
            if (!TextUtils.isEmpty(FeedsPreferences.getInstance().getString("TEST_SERVER", ""))) {
                url = url.replace("https://cdn.example", DeviceUtils.getServerUrl());
            }
            api.getPromoResponse(url).enqueue(callback);
        }
    }

    public static void getNoteFans(Callback<VeeuNoteFansListBean> callback) {
        if (meetCondition()) {
            api.getNoteFans(FeedsPreferences.getInstance().getToken()).enqueue(callback);
        }
    }

    public static void getNoteLikes(Callback<VeeuNoteLikesListBean> callback) {
        if (meetCondition()) {
            api.getNoteLikes(FeedsPreferences.getInstance().getToken()).enqueue(callback);
        }
    }

    public static void getNoteComments(Callback<VeeuNoteCommentsListBean> callback) {
        if (meetCondition()) {
            api.getNoteComments(FeedsPreferences.getInstance().getToken()).enqueue(callback);
        }
    }

    public static void getMainListChannels(String type, Callback<CategoryBean> callback) {
        if (meetCondition()) {
            api.getMainListChannels(type, FeedsPreferences.getInstance().getToken(), TimeUtils.getCurrentLocale()).enqueue(callback);
        }
    }

    public static void getAllChannels(Callback<CategoryBean> callback) {
        if (meetCondition()) {
            api.getAllChannels(FeedsPreferences.getInstance().getToken()).enqueue(callback);
        }
    }

    public static void getAllChannels(String source, Callback<CategoryBean> callback) {
        if (meetCondition()) {
            api.getAllChannels(source, FeedsPreferences.getInstance().getToken()).enqueue(callback);
        }
    }

    public static void getDocInfoById(String id, Callback<VeeuDocListBean> callback) {
        if (meetCondition()) {
            api.getDocById(id, FeedsPreferences.getInstance().getToken()).enqueue(callback);
        }
    }

    public static void getOperation(String latestOnly, Callback<VeeuOperationBean> callback, String operationType) {
        if (meetCondition()) {
            api.getOperation(latestOnly, FeedsPreferences.getInstance().getToken(), operationType).enqueue(callback);
        }
    }

    public static void getUserChannels(String uid, Callback<VeeuUserChannelListBean> callback) {
        if (meetCondition()) {
            api.getUserChannels(uid, FeedsPreferences.getInstance().getToken()).enqueue(callback);
        }
    }

    public static void getMeChannels(Callback<VeeuUserChannelListBean> callback) {
        if (meetCondition()) {
            api.getMeChannels(FeedsPreferences.getInstance().getToken()).enqueue(callback);
        }
    }

    public static void followChannel(String channelId, Callback<Void> callback) {
        if (meetCondition()) {
            api.followChannel(channelId, FeedsPreferences.getInstance().getToken()).enqueue(callback);
            FeedsPreferences.getInstance().putBoolean("FOLLOWING_UPDATE", true);
        }
    }

    public static void unFollowChannel(String channelId, Callback<Void> callback) {
        if (meetCondition()) {
            api.unFollowChannel(channelId, FeedsPreferences.getInstance().getToken()).enqueue(callback);
        }
    }

    public static void report(final String postId, final DocReportRequest docReportRequest, Callback<Void> callback) {
        if (meetCondition()) {
            api.report(postId, FeedsPreferences.getInstance().getToken(), docReportRequest).enqueue(callback);
        }
    }

    /**
     * True sends a like for the post and false sends a dislike; both use the same callback.
     */
    public static void likeDocEvent(final boolean likeOrDislike, final String postId, Callback<Void> callback) {
        if (meetCondition()) {
            if (likeOrDislike) {
                api.likeDoc(postId, FeedsPreferences.getInstance().getToken()).enqueue(callback);
            } else {
                api.disLikeDoc(postId, FeedsPreferences.getInstance().getToken()).enqueue(callback);
            }
        }
    }

    /**
     * Takes the comment id as a String; only the like branch passes `postId` to the server.
     */
    public static void likeCommentEvent(final boolean likeOrDislike, final String id, Callback<Void> callback, String postId) {
        if (meetCondition()) {
            if (likeOrDislike) {
                api.likeComment(id, FeedsPreferences.getInstance().getToken(), postId).enqueue(callback);
            } else {
                api.disLikeComment(id, FeedsPreferences.getInstance().getToken()).enqueue(callback);
            }
        }
    }

    /**
     * Uses the overloads that take a numeric comment id and send `postId` in both the like and the
     * dislike branch.
     */
    public static void likeComment(final boolean likeOrDislike, final long commentId, final String postId, Callback<Void> callback) {
        if (meetCondition()) {
            if (likeOrDislike) {
                api.likeComment(commentId, postId, FeedsPreferences.getInstance().getToken()).enqueue(callback);
            } else {
                api.disLikeComment(commentId, postId, FeedsPreferences.getInstance().getToken()).enqueue(callback);
            }
        }
    }

    public static void postVideo(PostVideoInfo videoInfo, Callback<Void> callback) {
        if (meetCondition()) {
            api.postVideo(FeedsPreferences.getInstance().getToken(), videoInfo).enqueue(callback);
        }
    }

    public static void deleteHostUserDoc(String docId, Callback<Void> callback) {
        if (meetCondition()) {
            api.deleteHostUserDoc(docId, FeedsPreferences.getInstance().getToken()).enqueue(callback);
        }
    }


    /**
     * The incentive requests below send the same three parameters: access token, current locale
     * and timezone offset from `TimeUtils`.
     */
    public static void getIncentivePoint(Callback<VeeuIncentivePointBean> callback) {
        if (meetCondition()) {
            String timeZone = TimeUtils.getTimezoneOffset();

            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", FeedsPreferences.getInstance().getToken());
            params.put("locale", TimeUtils.getCurrentLocale());
            params.put("timezone", timeZone);

            api.getIncentivePoint(params).enqueue(callback);
        }
    }

    public static void getWatchingIncomeIncentivePoint(Callback<VeeuIncentivePointSingleBean> callback) {
        if (meetCondition()) {
            String timeZone = TimeUtils.getTimezoneOffset();

            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", FeedsPreferences.getInstance().getToken());
            params.put("locale", TimeUtils.getCurrentLocale());
            params.put("timezone", timeZone);

            // Asks for the points of one named task through the task-specific endpoint, with the
            // same token, locale and timezone parameters.
            api.getIncentivePointByTask("watch_video_ball_01", params).enqueue(callback);
        }
    }

    public static void postVip(VipLevelUpInfo info, Callback<VeeuIncentivePointSingleBean> callback) {
        if (meetCondition()) {
            api.postNewUserLevelUp(FeedsPreferences.getInstance().getToken(), info).enqueue(callback);
        }
    }

    public static void getIncentiveContribution(Callback<VeeuIncentiveContributionBean> callback) {
        if (meetCondition()) {
            String timeZone = TimeUtils.getTimezoneOffset();

            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", FeedsPreferences.getInstance().getToken());
            params.put("locale", TimeUtils.getCurrentLocale());
            params.put("timezone", timeZone);

            api.getIncentiveContributions(params).enqueue(callback);
        }
    }

    /**
     * Latitude and longitude are each added on their own when stored, so a request can carry one
     * without the other.
     */
    public static void getDailyTaskList(Callback<TaskListBean> callback) {
        if (meetCondition()) {
            String timeZone = TimeUtils.getTimezoneOffset();

            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", FeedsPreferences.getInstance().getToken());
            params.put("locale", TimeUtils.getCurrentLocale());
            params.put("timezone", timeZone);
            if (FeedsPreferences.getInstance().contains("LAST_TIME_LATITUDE")) {
                params.put("latitude", String.valueOf(FeedsPreferences.getInstance().getFloat("LAST_TIME_LATITUDE")));
            }
            if (FeedsPreferences.getInstance().contains("LAST_TIME_LONGITUDE")) {
                params.put("longitude", String.valueOf(FeedsPreferences.getInstance().getFloat("LAST_TIME_LONGITUDE")));
            }

            // Goes through a fresh factory proxy whose Gson comes from `TaskBeanDeserializer`, not
            // through the shared `api`, so a new client is built on every call.
            VeeuApiService.VeeuApiFactory.create(TaskBeanDeserializer.createGson()).getTaskList(params).enqueue(callback);
        }
    }

    /**
     * Builds the same parameters as `getDailyTaskList` but sends them through the shared `api`,
     * whose default Gson decodes the response.
     */
    public static void getTaskByName(String name, Callback<TaskBean> callback) {
        if (meetCondition()) {
            String timeZone = TimeUtils.getTimezoneOffset();

            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", FeedsPreferences.getInstance().getToken());
            params.put("locale", TimeUtils.getCurrentLocale());
            params.put("timezone", timeZone);
            if (FeedsPreferences.getInstance().contains("LAST_TIME_LATITUDE")) {
                params.put("latitude", String.valueOf(FeedsPreferences.getInstance().getFloat("LAST_TIME_LATITUDE")));
            }
            if (FeedsPreferences.getInstance().contains("LAST_TIME_LONGITUDE")) {
                params.put("longitude", String.valueOf(FeedsPreferences.getInstance().getFloat("LAST_TIME_LONGITUDE")));
            }

            api.getCheckinTask(name, params).enqueue(callback);
        }
    }

    public static void commitTask(String name, Callback<TaskFeedbackBean> callback) {
        if (meetCondition()) {
            String timeZone = TimeUtils.getTimezoneOffset();
            TaskCommitInfo taskCommitInfo;
            // Coordinates are sent only when both are stored; otherwise both go as null. The
            // fourth constructor argument is always an empty string.
            if (FeedsPreferences.getInstance().contains("LAST_TIME_LATITUDE") && FeedsPreferences.getInstance().contains("LAST_TIME_LONGITUDE")) {
                float latitude = FeedsPreferences.getInstance().getFloat("LAST_TIME_LATITUDE");
                float longitude = FeedsPreferences.getInstance().getFloat("LAST_TIME_LONGITUDE");
                taskCommitInfo = new TaskCommitInfo(TimeUtils.getCurrentLocale(), timeZone, name, "", latitude, longitude);
            } else {
                taskCommitInfo = new TaskCommitInfo(TimeUtils.getCurrentLocale(), timeZone, name, "", null, null);
            }

            // Like `getDailyTaskList`, this goes through a fresh proxy built around the
            // `TaskBeanDeserializer` Gson.
            VeeuApiService.VeeuApiFactory.create(TaskBeanDeserializer.createGson()).commitTask(FeedsPreferences.getInstance().getToken(), taskCommitInfo).enqueue(callback);
        }
    }

    public static void commitRewardBallTask(String name, Callback<TaskRewardBallBean> callback) {
        if (meetCondition()) {
            String timeZone = TimeUtils.getTimezoneOffset();
            TaskCommitInfo taskCommitInfo;
            if (FeedsPreferences.getInstance().contains("LAST_TIME_LATITUDE") && FeedsPreferences.getInstance().contains("LAST_TIME_LONGITUDE")) {
                float latitude = FeedsPreferences.getInstance().getFloat("LAST_TIME_LATITUDE");
                float longitude = FeedsPreferences.getInstance().getFloat("LAST_TIME_LONGITUDE");
                taskCommitInfo = new TaskCommitInfo(TimeUtils.getCurrentLocale(), timeZone, name, "", latitude, longitude);
            } else {
                taskCommitInfo = new TaskCommitInfo(TimeUtils.getCurrentLocale(), timeZone, name, "", null, null);
            }

            // Same commit body as `commitTask`, sent through a fresh proxy with the
            // `TaskBeanDeserializer` Gson to the reward-ball endpoint.
            VeeuApiService.VeeuApiFactory.create(TaskBeanDeserializer.createGson()).commitRewardBallTask(FeedsPreferences.getInstance().getToken(), taskCommitInfo).enqueue(callback);
        }
    }

    public static void commitCheckinTask(String name, Callback<CheckinTaskFeedbackBean> callback) {
        if (meetCondition()) {
            String timeZone = TimeUtils.getTimezoneOffset();
            TaskCommitInfo taskCommitInfo;
            if (FeedsPreferences.getInstance().contains("LAST_TIME_LATITUDE") && FeedsPreferences.getInstance().contains("LAST_TIME_LONGITUDE")) {
                float latitude = FeedsPreferences.getInstance().getFloat("LAST_TIME_LATITUDE");
                float longitude = FeedsPreferences.getInstance().getFloat("LAST_TIME_LONGITUDE");
                taskCommitInfo = new TaskCommitInfo(TimeUtils.getCurrentLocale(), timeZone, name, "", latitude, longitude);
            } else {
                taskCommitInfo = new TaskCommitInfo(TimeUtils.getCurrentLocale(), timeZone, name, "", null, null);
            }

            // Sent through the shared `api`, whose default Gson leaves null fields out of the
            // request body, so missing coordinates are absent rather than null.
            api.commitCheckinTask(FeedsPreferences.getInstance().getToken(), taskCommitInfo).enqueue(callback);
        }
    }

    /**
     * Same location rules as `commitTask`; `check` is passed through unchanged as the last field
     * of the commit body.
     */
    public static void commitBigWheelTask(String name, int check, Callback<BigWheelTaskFeedbackBean> callback) {
        if (meetCondition()) {
            String timeZone = TimeUtils.getTimezoneOffset();
            BigWheelCommitInfo taskCommitInfo;
            if (FeedsPreferences.getInstance().contains("LAST_TIME_LATITUDE") && FeedsPreferences.getInstance().contains("LAST_TIME_LONGITUDE")) {
                float latitude = FeedsPreferences.getInstance().getFloat("LAST_TIME_LATITUDE");
                float longitude = FeedsPreferences.getInstance().getFloat("LAST_TIME_LONGITUDE");
                taskCommitInfo = new BigWheelCommitInfo(TimeUtils.getCurrentLocale(), timeZone, name, "", latitude, longitude, check);
            } else {
                taskCommitInfo = new BigWheelCommitInfo(TimeUtils.getCurrentLocale(), timeZone, name, "", null, null, check);
            }

            api.commitBigWheelTask(FeedsPreferences.getInstance().getToken(), taskCommitInfo).enqueue(callback);
        }
    }

    public static void commitAppFeatureInfo(UserFeatureInfo userFeatureInfo, Callback<Void> callback) {
        if (meetCondition()) {
            api.commitUserFeature(FeedsPreferences.getInstance().getToken(), userFeatureInfo).enqueue(callback);
        }
    }

    public static void feedback(FeedbackInfo info, Callback<Void> callback) {
        if (meetCondition()) {
            // Uses the cached factory proxy with a 5-second connect timeout instead of the shared
            // client's 45 seconds.
            VeeuApiService.VeeuApiFactory.create(5L).feedback(FeedsPreferences.getInstance().getToken(), info).enqueue(callback);
        }
    }

    public static void reportLocationInfo(LocationInfo locationInfo, Callback<Void> callback) {
        if (meetCondition()) {
            api.reportLocationInfo(FeedsPreferences.getInstance().getToken(), locationInfo).enqueue(callback);
        }
    }

    /**
     * Posts the JSON array to the log endpoint with the token as the `auth_token` query parameter,
     * on a client freshly built from `NetworkClientManager`'s builder, and hands the raw OkHttp
     * result to the callback.
     */
    public static void sendLog(JSONArray array, okhttp3.Callback callback) {
        if (meetCondition()) {
            RequestBody body = RequestBody.create(VeeuConstant.MEDIA_TYPE_JSON, array.toString());
            Request request = new Request.Builder().url(DeviceUtils.getServerUrl() + "/v1.0/log?auth_token=" + FeedsPreferences.getInstance().getToken()).post(body).build();
            NetworkClientManager.getInstance().getClientBuilder().build().newCall(request).enqueue(callback);
        }
    }

    /**
     * Synchronous form: returns -1 when `meetCondition` fails or on an I/O error, otherwise the
     * HTTP status code, which can itself be a failure code such as 500. Success and failure
     * counters are updated in preferences.
     */
    public static int sendLog(JSONArray array) {
        if (!meetCondition()) {
            return -1;
        }
        int code = -1;
        RequestBody body = RequestBody.create(VeeuConstant.MEDIA_TYPE_JSON, array.toString());
        Request request = new Request.Builder().url(DeviceUtils.getServerUrl() + "/v1.0/log?auth_token=" + FeedsPreferences.getInstance().getToken()).post(body).build();
        // try-with-resources closes the response body on every path, including after an
        // unsuccessful status.
        try (okhttp3.Response response = NetworkClientManager.getInstance().getClientBuilder().build().newCall(request).execute()) {
            if (response.isSuccessful()) {
                FeedsPreferences.getInstance().putInt("LOG_UPLOAD_SUCCESS", FeedsPreferences.getInstance().getInt("LOG_UPLOAD_SUCCESS") + 1);
            } else {
                FeedsPreferences.getInstance().putInt("LOG_UPLOAD_FAILURE", FeedsPreferences.getInstance().getInt("LOG_UPLOAD_FAILURE") + 1);
                MonitorAssist.logUploadFailed(String.format("response_code:%s", response.code()));
            }
            code = response.code();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            FeedsPreferences.getInstance().putInt("LOG_UPLOAD_FAILURE", FeedsPreferences.getInstance().getInt("LOG_UPLOAD_FAILURE") + 1);
            MonitorAssist.logUploadFailed(String.format("error_message:%s", e.getMessage() != null ? e.getMessage() : ""));
        }
        return code;
    }

    /**
     * Blocks until the config arrives; returns null when conditions fail, on an I/O error, or when
     * the response is unsuccessful and Retrofit yields no body.
     */
    public static ServerConfig getServerConfig() {
        if (!meetCondition()) {
            return null;
        }
        ServerConfig bean = null;
        try {
            bean = api.getServerConfig(FeedsPreferences.getInstance().getToken()).execute().body();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return bean;
    }

    public static void postMeInviter(InviteInfo inviteInfo, Callback<Void> callback) {
        if (meetCondition()) {
            api.postInviter(FeedsPreferences.getInstance().getToken(), inviteInfo).enqueue(callback);
        }
    }

    /**
     * `ts` is the current epoch time in milliseconds, so no two requests share exactly the same
     * query.
     */
    public static void getVeeuUpdateInfo(int versionCode, Callback<VeeuUpdateInfoBean> callback) {
        if (meetCondition()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", FeedsPreferences.getInstance().getToken());
            params.put("version", String.valueOf(versionCode));
            params.put("platform", "android");
            params.put("ts", String.valueOf(System.currentTimeMillis()));

            api.getUpdateInfo(params).enqueue(callback);
        }
    }

    public static void getInviteeCount(Callback<VeeuInviteeCountBean> callback) {
        if (meetCondition()) {
            api.getInviteeCount(FeedsPreferences.getInstance().getToken()).enqueue(callback);
        }
    }

    /**
     * The interceptor made here goes into every client this class builds through Retrofit, so its
     * 400 handling applies to all of their calls.
     */
    public static class InterceptorFactory {

        public static Interceptor modifyRequestHeaderInterceptor() {

            // Each call of `modifyRequestHeaderInterceptor` returns a new interceptor, but they
            // all share `sLastClickTime`, so the 1200 ms throttle spans every client.
            return chain -> {
                okhttp3.Request request = chain.request();
                // `Connection: close` asks the server to close the connection after this response
                // instead of keeping it open.
                request = request.newBuilder().addHeader("Connection", "close").build();

                // The measured duration covers the call through the rest of the chain, including
                // the logging interceptor and the network exchange.
                long startTime = System.currentTimeMillis();
                okhttp3.Response response = chain.proceed(request);
                long endTime = System.currentTimeMillis();
                long duration = endTime - startTime;

                Logger.info(TAG, "request message : " + request.toString() + duration);
                // Requests to the log upload endpoint are kept out of the API monitor so uploading
                // logs does not produce more monitored requests.
                if (!request.url().toString().contains("/v1.0/log?auth_token=")) {
                    MonitorAssist.logApiRequestResult(duration, request, response);
                }
                if (response.code() == 400) {
                    // `peekBody` copies at most 1048576 bytes (1 MiB) without consuming the body,
                    // so the caller's converter can still read the response.
                    String jsonString = response.peekBody(1048576L).string();
                    // Any 400 response uses up the throttle window, even one without a known code,
                    // so a token-invalid response arriving within 1200 ms of it is not acted on.
                    if (isClickExpired()) {
                        try {
                            JSONObject obj = new JSONObject(jsonString);
                            int code = obj.optInt("code");
                            // Skipped in SDK mode. For a logged-in user the broadcast goes out
                            // before the caches are cleared; the host callback's `onTokenInvalid`
                            // is called whether or not the user was logged in.
                            if (code == TOKEN_INVALID && !SdkChecker.isSdkMode()) {
                                if (isLogIn()) {
                                    IntentLauncher.sendTokenInvalidBroadcast();
                                    clearCaches();
                                }
                                VeeuSdk.getCallback().onTokenInvalid();
                            }

                            // Checked on its own, so the need-login broadcast is sent in SDK mode
                            // too.
                            if (code == NEED_LOGIN) {
                                IntentLauncher.sendNeedLoginBroadcast();
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }

                return response;
            };
        }
    }

    /**
     * Gate used by almost every request method. Checks run in order (non-empty token, network
     * available, token prefix) and the first failing check is the one logged; any failure means
     * the request is never made.
     */
    public static boolean meetCondition() {
        boolean meetCondition = true;
        if (TextUtils.isEmpty(FeedsPreferences.getInstance().getToken())) {
            Log.w(TAG, "token not available ");
            meetCondition = false;
        } else if (!NetworkUtil.isNetworkAvailable(VeeuSdk.getAppContext())) {
            Log.w(TAG, "network not available ");
            meetCondition = false;
        } else if (isCNtoken()) {
            Log.w(TAG, "cn token");
            meetCondition = false;
        }
        return meetCondition;
    }


    /**
     * Returns true only for a non-empty token beginning with "cn01"; `meetCondition` then refuses
     * to make requests.
     */
    public static boolean isCNtoken() {
        String token = FeedsPreferences.getInstance().getToken();
        if (Logger.debugEnabled) {
            // only the token's prefix goes to the log
            Log.d(TAG, "token : " + (TextUtils.isEmpty(token) ? token : token.substring(0, Math.min(4, token.length())) + "..."));
        }
        return !TextUtils.isEmpty(token) && token.startsWith("cn01");
    }
}
