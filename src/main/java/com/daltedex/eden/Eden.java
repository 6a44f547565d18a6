/*
 * Static state holds the Assist, which every activation step reads, and one lazily built OkHttp
 * client. Callers set the assist first, may store an activation type and a cookie, then call
 * activate, which builds the URL and JSON body from the assist, sends one blocking POST, extracts
 * the token and reports an event and the listener callbacks. The token, cookie and activation type
 * live in the "eden_activation" preferences used by every method here.
 */
package com.daltedex.eden;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Device activation: POST (http|https)://&lt;host&gt;:&lt;port&gt;&lt;activate path&gt; with the device, app and channel
 * as JSON (and the cookie set with {@link #setCookie}); the server answers the token in an auth_token cookie
 * or as "token" in a JSON body. The token is kept for {@link Assist#getToken()}.
 */
public class Eden {
    private static final String TAG = "Eden";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static Assist assist;
    private static OkHttpClient httpClient;

    public static void setAssist(Assist newAssist) {
        assist = newAssist;
    }

    public static void setActivateType(ActivateType type, Context context) {
        // Stored by enum name and sent with every later request, e.g. "UPGRADE"; until set, NEW is
        // assumed.
        getPreferences(context).edit().putString("activate_type", type.name()).apply();
    }

    public static void setCookie(String cookie, Context context) {
        getPreferences(context).edit().putString("cookie", cookie).apply();
    }

    /**
     * Prepares the assist for an activation.
     */
    public static void init(Context context, ActivateListener listener) {
        if (assist == null) {
            // Checked up front because every later step dereferences assist.
            throw new IllegalStateException("Eden is not initialized, call setAssist()");
        }
        assist.prepare();
    }

    /**
     * Activates the device now, on the calling thread; the listener hears the token and the result.
     */
    public static void activate(Context context, ActivateListener listener) {
        if (assist == null) {
            throw new IllegalStateException("Eden is not initialized, call setAssist()");
        }
        SharedPreferences preferences = getPreferences(context);
        String token = null;
        // Stays -1 in the recorded event when no HTTP response arrived, e.g. on a connection
        // failure.
        int code = -1;
        try {
            Request.Builder builder = new Request.Builder()
                    .url(buildUrl())
                    .post(RequestBody.create(JSON, buildBody(preferences).toString()));
            // The cookie goes with each request until one yields a token, which removes it.
            String cookie = preferences.getString("cookie", null);
            if (!TextUtils.isEmpty(cookie)) {
                builder.addHeader("Cookie", cookie);
            }
            // execute() blocks the calling thread until the answer or a 30-second timeout.
            Response response = getHttpClient().newCall(builder.build()).execute();
            try {
                code = response.code();
                if (response.isSuccessful()) {
                    token = readToken(response);
                }
            } finally {
                // Closing in finally releases the connection even when reading the token throws.
                response.close();
            }
        } catch (IOException | RuntimeException e) {
            // RuntimeException also covers an invalid URL or a null host in buildUrl; any failure
            // leaves the token null, so the attempt is reported incomplete.
            if (assist.isDebug()) {
                Log.w(TAG, "activate failed", e);
            }
        }

        // A non-2xx answer or one without a token is incomplete, and any previously stored token
        // stays.
        boolean complete = !TextUtils.isEmpty(token);
        if (complete) {
            preferences.edit().putString("token", token).remove("cookie").apply();
        }
        Map<String, Object> event = new HashMap<>();
        event.put("code", code);
        event.put("complete", complete);
        // The event carries this attempt's outcome, e.g. {code=200, complete=true, type=NEW}.
        event.put("type", preferences.getString("activate_type", ActivateType.NEW.name()));
        assist.recordEvent("/EDEN/ACTIVATE_RESULT", event);
        if (listener != null) {
            // The token (null on failure) arrives before the result, both on the calling thread.
            listener.onTokenAvailable(token);
            listener.onActivateResult(complete);
        }
    }

    static String getStoredToken(Context context) {
        return getPreferences(context).getString("token", null);
    }

    private static String buildUrl() {
        String host = assist.getServerHost();
        boolean https = assist.useHttps();
        int port = https ? assist.getHttpsPort() : assist.getHttpPort();
        StringBuilder url = new StringBuilder(https ? "https://" : "http://").append(host);
        if (!host.contains(":") && port > 0 && port != (https ? 443 : 80)) {
            url.append(':').append(port);
        }
        return url.append(assist.getActivatePath()).toString();
    }

    private static JsonObject buildBody(SharedPreferences preferences) {
        JsonObject body = new JsonObject();
        body.addProperty("app_name", assist.getPkg());
        body.addProperty("device_id", assist.getDeviceId());
        body.addProperty("channel_code", assist.getChannel());
        body.addProperty("sub_channel", assist.getSubChannel());
        body.addProperty("imei", assist.getImei());
        body.addProperty("imsi", assist.getImsi());
        body.addProperty("device_info", assist.getDeviceInfo());
        body.addProperty("android_id", assist.getAndroidId());
        body.addProperty("activate_type", preferences.getString("activate_type", ActivateType.NEW.name()));
        List<Param> extras = assist.getExtraParams();
        if (extras != null) {
            for (Param param : extras) {
                // Extras are added after the fixed fields, so one with the same name replaces that
                // field's value.
                body.addProperty(param.getName(), param.getValue());
            }
        }
        return body;
    }

    private static String readToken(Response response) throws IOException {
        // A cookie takes precedence over the body: each Set-Cookie header splits on ";" and each
        // part on the first "=", e.g. auth_token="abc"; Path=/ gives abc with quotes stripped.
        for (String cookie : response.headers("Set-Cookie")) {
            for (String part : cookie.split(";")) {
                String[] keyValue = part.trim().split("=", 2);
                if (keyValue.length == 2 && "auth_token".equals(keyValue[0])) {
                    return keyValue[1].replace("\"", "");
                }
            }
        }
        // The body is read only when no cookie matched; the caller closes the response.
        String content = response.body() != null ? response.body().string() : null;
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JsonElement token = new JsonParser().parse(content).getAsJsonObject().get("token");
            // A missing or JSON-null token gives null; a body that is not a JSON object throws,
            // caught below.
            return token != null && !token.isJsonNull() ? token.getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        // Private to this app and separate from the SDK's other preference stores.
        return context.getSharedPreferences("eden_activation", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent callers share one client, with 30-second connect and read
     * timeouts.
     */
    private static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }
}
