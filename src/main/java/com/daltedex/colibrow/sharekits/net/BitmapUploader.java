/*
 * Uploads an image file as a multipart POST to a region-based campaign server and reports back a
 * share URL and hashtag. upload checks network, path and token, then passes the work to
 * uploadBitmap. uploadBitmap builds the fallback URL, sends the request asynchronously on a shared
 * OkHttpClient, and logs timing and size stats whether the call succeeds or fails. The static
 * errorCode and hashtag are shared by all uploads: each response overwrites them, and getHashtag
 * reads the latest value. A response always ends in onSuccess, using the server URL only when
 * error_code is "0"; transport failures end in onError(2001).
 */
package com.daltedex.colibrow.sharekits.net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.colibrow.sharekits.DataCollectManager;
import com.daltedex.colibrow.sharekits.R;
import com.daltedex.colibrow.sharekits.ShareMediaTypes;
import com.daltedex.colibrow.sharekits.stats.StatsReporter;
import com.daltedex.colibrow.sharekits.daltedex.ServerRegionUtil;
import com.daltedex.colibrow.sharekits.pattern.ShareDataCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BitmapUploader {
    private static OkHttpClient httpClient;
    private static String errorCode;
    private static String hashtag;


    /**
     * This may return a hashtag left over from an earlier upload, or null if no response has set
     * one yet.
     */
    static String getHashtag(){
        return hashtag;
    }

    public static void upload(final Context context, String originalPath, String authToken, final ShareDataCallback<String, String> callback ) {
        // The checks run in order, so with no network the result is 2002 even when the path or
        // token is also empty. The toast is created on the calling thread, so that thread needs a
        // Looper.
        if (!ServerRegionUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.no_network), Toast.LENGTH_LONG).show();
            callback.onError(2002);
        } else if (TextUtils.isEmpty(originalPath)) {
            callback.onError(2003);
        } else if (TextUtils.isEmpty(authToken)) {
            callback.onError(2004);
        } else {
            uploadBitmap(context, originalPath, authToken, callback);
        }
    }

    public static void uploadBitmap(final Context context, String webpPath,
                              String authToken, final ShareDataCallback<String, String> mCallback) {
        final StatsReporter collect = DataCollectManager.getInstance().getDataCollect();
        // A null path returns without calling any callback method. upload filters this case out
        // beforehand as 2003.
        if (webpPath == null) {
            return;
        }

        final File file = new File(webpPath);
        if (file == null || !file.exists()) {
            mCallback.onError(2005);
            return;
        }

        int region = ServerRegionUtil.detectRegion(context);
        String defaultImgUrl = ServerRegionUtil.getImeDefaultCdnUrl(context, region);
        // The resource is a format string whose placeholder receives the region's CDN base URL.
        final String defaultPreviewUrl = String.format(context.getResources().getString(R.string.campaign_default_share_img_url), defaultImgUrl);

        final String campaignUrl = ServerRegionUtil.getCampaignUrl(context, region) + context.getResources().getString(R.string.default_server_local);
        // The fallback is the campaign URL with the default preview URL appended. It is returned
        // whenever the server URL cannot be used.
        final String error_res_url = campaignUrl + defaultPreviewUrl; //如果 requestUrl 失败，使用备用url

        // This is measured before the request is built, so the logged time includes building and
        // sending the multipart body.
        final long startTime = System.currentTimeMillis();

        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", createFileName(), RequestBody.create(ShareMediaTypes.WEBP_MEDIA_TYPE, file))
                .build();

        Request request = new Request.Builder()
                .url(campaignUrl)
                .addHeader("Cookie", String.format("auth_token=%s",authToken))
                .post(requestBody)
                .build();

        // newBuilder keeps the shared client's connection pool and its other settings, and sets
        // only the write timeout on this copy.
        OkHttpClient client2 = getHttpClient().newBuilder()
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        // enqueue returns at once. Both callbacks run on an OkHttp worker thread, so mCallback is
        // not invoked on the main thread.
        client2.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                long time = System.currentTimeMillis() - startTime;
                Map<String, String> values = new HashMap<>();
                values.put("upload_bitmap_time", "" + time);
                values.put("upload_bitmap_size", "" + file.length());
                values.put("upload_is_wifi", "" + NetworkStateUtil.isWifi(context));
                values.put("upload_is_mobile", "" + NetworkStateUtil.isMobile(context));
                collect.logEvent("share_upload_bitmap", values);
                // The stats are logged before the error is reported, the same as in the success
                // path.
                mCallback.onError(2001, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This starts as the fallback, so non-2xx statuses and unparsable bodies still
                // reach onSuccess with the fallback URL.
                String url = error_res_url;
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and can be called only once per
                    // response.
                    String content = response.body().string();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(content);
                    } catch (JSONException mE) {
                        mE.printStackTrace();
                    }

                    if (jsonObject != null) {
                        // The reset stops an earlier response's "0" from accepting this one. The
                        // keys are read in order, so a missing key skips the ones after it. For
                        // example, a missing error_code leaves errorCode null and hashtag
                        // unchanged.
                        errorCode = null;
                        try {
                            url = jsonObject.getString("url");
                            errorCode = jsonObject.getString("error_code");
                            hashtag = "#" + jsonObject.getString("hashtag");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only the exact string "0" keeps the server URL. For example,
                        // {"url":"u","error_code":"1","hashtag":"x"} gives the fallback URL with
                        // hashtag "#x".
                        if (errorCode == null || !errorCode.equals("0")) {
                            url = error_res_url;
                        }
                    }
                }

                long time = System.currentTimeMillis() - startTime;
                Map<String, String> values = new HashMap<>();
                values.put("upload_bitmap_time", "" + time);
                values.put("upload_bitmap_size", "" + file.length());
                values.put("upload_is_wifi", "" + NetworkStateUtil.isWifi(context));
                values.put("upload_is_mobile", "" + NetworkStateUtil.isMobile(context));
                collect.logEvent("share_upload_bitmap", values);

                // The hashtag comes from the shared static field, not from this response alone.
                mCallback.onSuccess(url, getHashtag());
            }
            
        });
        
    }

    /**
     * This produces a name such as "7_Fit_<current millis>.png", so two uploads within the same
     * millisecond get the same name.
     */
    private static String createFileName() {
        return String.format("7_Fit_%d.png", System.currentTimeMillis());
    }

    /**
     * The client is built on first use and reused by later uploads, so its connection pool is
     * shared.
     */
    private static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }

        return httpClient;
    }
}
