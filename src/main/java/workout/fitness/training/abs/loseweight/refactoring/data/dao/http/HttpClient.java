/*
 * Holds one OkHttpClient with 30-second connect and read timeouts and a 60-second write timeout,
 * shared through a lazily created singleton. It builds request URLs by appending query parameters
 * taken from a map and enqueues calls asynchronously. The Callback passed to enqueue3 runs on
 * OkHttp's worker thread, not the caller's.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http;

import android.text.TextUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClient {

    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    private OkHttpClient client;

    public HttpClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS).build();
    }

    /**
     * The holder class is loaded, and the instance created, only on the first getInstance call.
     */
    private static class SingletonHolder {
        private static HttpClient instance = new HttpClient();
    }

    public static HttpClient getInstance() {
        return SingletonHolder.instance;
    }

    public Request.Builder newRequestBuilder(String url, Map<String, Object> params) {
        Request.Builder builder = new Request.Builder();
        builder.url(buildUrl(url, params));
        return builder;
    }

    public void enqueue3(Request request, Callback callback) {
        // Returns at once; the result arrives later through callback on an OkHttp thread.
        client.newCall(request).enqueue(callback);
    }

    /**
     * Entries with an empty key or a null value are dropped. The rest are appended in the map's
     * iteration order, so a HashMap gives no fixed parameter order.
     */
    private String buildUrl(String url, Map<String, Object> params) {
        String requestUrl = (url == null ? "" : url);
        if (params != null) {
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            List<Map.Entry<String, Object>> paramList = new ArrayList<>();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                if (!TextUtils.isEmpty(next.getKey()) && next.getValue() != null) {
                    paramList.add(new AbstractMap.SimpleEntry<>(next.getKey(), next.getValue()));
                }
            }
            requestUrl = appendQuery(requestUrl, paramList);
        }
        return requestUrl;
    }

    /**
     * Keys and values are appended as their string forms without encoding. For example, "/p" with
     * (a, 1) and (b, x) becomes "/p?a=1&b=x". An empty or fully filtered list leaves the URL
     * unchanged, and a null url becomes "".
     */
    public static String appendQuery(String url, List<Map.Entry<String, Object>> keyValues) {
        String requestUrl = url == null ? "" : url;
        if (keyValues != null) {
            StringBuilder sb = new StringBuilder();
            boolean isFirst = true;
            for (Map.Entry<String, Object> param : keyValues) {
                if (!TextUtils.isEmpty(param.getKey()) && param.getValue() != null) {
                    sb.append(isFirst ? "?" : "&");
                    sb.append(param.getKey());
                    sb.append("=");
                    sb.append(param.getValue());
                    isFirst = false;
                }
            }
            requestUrl += sb.toString();
        }
        return requestUrl;
    }

}
