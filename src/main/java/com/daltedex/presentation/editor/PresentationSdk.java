/*
 * All toast state is kept in static fields, so init must run first: it fixes the context and store
 * and starts the first pull. Pulls run on one background thread with the token captured when they
 * were requested. A pull that completes downloads icons, merges the toasts into the store and
 * broadcasts that toasts may be checked. The app then asks for the next due toast of a type and
 * reports what the user did; each report is recorded through the settings callback and may change
 * the stored toast. Until setCallbacks runs, every condition fails, so only toasts without
 * conditions can be due, and nothing is recorded.
 */
package com.daltedex.presentation.editor;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.daltedex.presentation.service.toast.DummyToast;
import com.daltedex.presentation.service.toast.StatusbarToast;
import com.daltedex.presentation.service.toast.ToastData;
import com.daltedex.presentation.service.toast.ToastStore;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Server-driven toasts. The SDK pulls the device's toasts (POST &lt;route prefix&gt;/toasts with the activation
 * token as the auth_token cookie, answer {"toasts": [...]}, see {@link ToastData}), keeps them, and tells the app
 * through the broadcasts com.daltedex.presentation.action.* when there is a toast to show or a token is needed.
 * A toast is due when its conditions hold on the app's settings ({@link EditorStateProvider}) and the app has been
 * installed for its start time; a click runs its action through the app ({@link PresentationSettings}).
 */
public class PresentationSdk {
    /**
     * Each action is sent only to this app's own package. NEED_TOKEN goes out when a pull has no
     * token, REFRESH_TOKEN on a 401 or 403 answer. MESSAGE_READY and both CHECK actions follow a
     * successful pull, and setCallbacks sends the CHECK actions again.
     */
    public static final String ACTION_NEED_TOKEN = "com.daltedex.presentation.action.NEED_TOKEN";
    public static final String ACTION_REFRESH_TOKEN = "com.daltedex.presentation.action.REFRESH_TOKEN";
    public static final String ACTION_CHECK_STATUS_TOAST = "com.daltedex.presentation.action.CHECK_STATUS_TOAST";
    public static final String ACTION_CHECK_DUMMY_TOAST = "com.daltedex.presentation.action.CHECK_DUMMY_TOAST";
    public static final String ACTION_MESSAGE_READY = "com.daltedex.presentation.action.MESSAGE_READY";

    /**
     * Usage type every record is stored under.
     */
    private static final String USAGE_TYPE = "usage_presentation";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The application context when there is one; it stays null until init, and other methods treat
     * null as "not initialized".
     */
    private static Context context;
    private static String routePrefix;
    /**
     * A pull reads this when it is requested, so a later change does not reach a pull that is
     * already queued.
     */
    private static String token;
    /**
     * Supplies the option values that conditions are checked against, and the wait before any
     * toast is due.
     */
    private static EditorStateProvider stateProvider;
    private static PresentationSettings settings;
    /**
     * Null until init; find and nextDue return null before then.
     */
    private static ToastStore store;
    /**
     * One thread, so pulls run one at a time in the order they were requested.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Created on first use and shared by toast pulls and icon downloads.
     */
    private static OkHttpClient httpClient;

    public static void setRoutePrefix(String prefix) {
        routePrefix = prefix;
    }

    public static boolean isInitialized() {
        return context != null;
    }

    /**
     * Unlike updateToken, this does not start a pull.
     */
    public static void setToken(String newToken) {
        token = newToken;
    }

    /**
     * Synchronized with an early return, so a repeated call keeps the first context and starts no
     * second pull. The context must be set before requestToasts, because broadcast does nothing
     * without it.
     */
    public static synchronized void init(Context ctx) {
        if (context != null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        store = new ToastStore(context);
        requestToasts();
    }

    /**
     * The CHECK broadcasts let the app look again for due toasts now that conditions can be
     * evaluated. Before init nothing is sent.
     */
    public static void setCallbacks(EditorStateProvider provider, PresentationSettings presentationSettings) {
        stateProvider = provider;
        settings = presentationSettings;
        if (context != null) {
            broadcast(ACTION_CHECK_STATUS_TOAST);
            broadcast(ACTION_CHECK_DUMMY_TOAST);
        }
    }

    public static void updateToken(String newToken) {
        token = newToken;
        // An empty token only replaces the stored one; it starts no pull.
        if (context != null && !TextUtils.isEmpty(newToken)) {
            requestToasts();
        }
    }

    /**
     * Pulls the toasts of the device from the presentation server.
     */
    private static void requestToasts() {
        // The NEED_TOKEN broadcast is sent before the route prefix is checked.
        if (TextUtils.isEmpty(token)) {
            broadcast(ACTION_NEED_TOKEN);
            return;
        }
        if (TextUtils.isEmpty(routePrefix)) {
            return;
        }
        // Captured so the queued task keeps this token even if setToken or updateToken changes the
        // field first.
        final String requestToken = token;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                pullToasts(requestToken);
            }
        });
    }

    private static void pullToasts(String requestToken) {
        JsonObject body = new JsonObject();
        body.addProperty("package_name", context.getPackageName());
        body.addProperty("language", Locale.getDefault().getLanguage());
        body.addProperty("country", Locale.getDefault().getCountry());
        // IllegalArgumentException is caught as well, since OkHttp throws it for an unparsable
        // url, such as a bad route prefix.
        try {
            Request request = new Request.Builder()
                    .url(toUrl(routePrefix) + "/toasts")
                    .addHeader("Cookie", "auth_token=" + requestToken)
                    .post(RequestBody.create(JSON, body.toString()))
                    .build();
            Response response = getHttpClient().newCall(request).execute();
            try {
                // Only these codes ask for a new token; returning here still runs the finally
                // block but skips the ready broadcasts at the end.
                if (response.code() == 401 || response.code() == 403) {
                    broadcast(ACTION_REFRESH_TOKEN);
                    return;
                }
                // Other failures and empty bodies end the pull silently; nothing is merged or
                // broadcast.
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                JsonObject result = new Gson().fromJson(response.body().string(), JsonObject.class);
                // A reply without "toasts", or a JSON null, leaves the store unchanged, yet the
                // broadcasts at the end are still sent.
                List<ToastData> toasts = result != null && result.has("toasts")
                        ? new Gson().<List<ToastData>>fromJson(result.get("toasts"), new TypeToken<ArrayList<ToastData>>() {
                        }.getType())
                        : null;
                if (toasts != null) {
                    // Icons are fetched one after another on this same thread before the merge, so
                    // the stored toasts already carry their iconPath.
                    for (ToastData toast : toasts) {
                        downloadIcon(toast);
                    }
                    store.merge(toasts);
                }
            } finally {
                response.close();
            }
        } catch (IOException | JsonParseException | IllegalArgumentException e) {
            record("/PRESENTATION/PULL_FAILED", null, e.toString());
            return;
        }
        // Reached only when no exception was thrown and neither early return was taken.
        broadcast(ACTION_MESSAGE_READY);
        broadcast(ACTION_CHECK_STATUS_TOAST);
        broadcast(ACTION_CHECK_DUMMY_TOAST);
    }

    private static void downloadIcon(ToastData toast) {
        if (toast == null || TextUtils.isEmpty(toast.iconUrl) || toast.id == null) {
            return;
        }
        // One cache file per toast id, named from the hex hash code of the id. A later download
        // for the same id overwrites it.
        File file = new File(context.getCacheDir(), "presentation_icon_" + Integer.toHexString(toast.id.hashCode()));
        try {
            Response response = getHttpClient().newCall(new Request.Builder().url(toast.iconUrl).build()).execute();
            try {
                if (response.isSuccessful() && response.body() != null) {
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        // read returns -1 at end of stream, which ends the loop.
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                    // Set only after the whole body has been written; a failed download or a
                    // non-success answer leaves iconPath unset.
                    toast.iconPath = file.getAbsolutePath();
                }
            } finally {
                response.close();
            }
        } catch (IOException | IllegalArgumentException e) {
            toast.iconPath = null;
        }
    }

    /**
     * @return the status bar toast that is due and not shown yet, or null
     */
    public static StatusbarToast getStatusbarToast() {
        ToastData toast = nextDue(ToastData.TYPE_STATUSBAR);
        return toast != null ? new StatusbarToast(toast) : null;
    }

    /**
     * @return the dummy toast that is due and not shown yet, or null
     */
    public static DummyToast getDummyToast() {
        ToastData toast = nextDue(ToastData.TYPE_DUMMY);
        return toast != null ? new DummyToast(toast) : null;
    }

    /**
     * Returns the first toast in store order of the given type that is not shown, not closed, not
     * expired, and whose conditions hold.
     */
    private static ToastData nextDue(String type) {
        if (store == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        // Nothing is due during the wait after the provider's timestamp. For example, with
        // timestamp 1000 and start time 500, null is returned until now reaches 1500. A timestamp
        // of 0 or less skips the wait.
        if (stateProvider != null && stateProvider.getTimestamp() > 0
                && now < stateProvider.getTimestamp() + stateProvider.getStartTime()) {
            return null;
        }
        for (ToastData toast : store.getToasts()) {
            if (type.equals(toast.type) && !toast.shown && toast.isAlive(now) && conditionsHold(toast)) {
                return toast;
            }
        }
        return null;
    }

    /**
     * A toast without a condition list always passes; otherwise every condition must hold.
     */
    private static boolean conditionsHold(ToastData toast) {
        if (toast.conditions == null) {
            return true;
        }
        for (ToastData.Condition condition : toast.conditions) {
            if (!conditionHolds(condition)) {
                return false;
            }
        }
        return true;
    }

    private static boolean conditionHolds(ToastData.Condition condition) {
        // A missing value compares as the empty string.
        String value = condition.value != null ? condition.value : "";
        try {
            // Package conditions need only the settings callback; the other types need the state
            // provider.
            if ("package".equals(condition.type)) {
                return settings != null && settings.matchesStrings(condition.key, value, "0", null);
            }
            if (stateProvider == null) {
                return false;
            }
            if ("bool".equals(condition.type)) {
                // parseBoolean never throws; any text other than "true", ignoring case, counts as
                // false.
                return stateProvider.hasOption(condition.key) == Boolean.parseBoolean(value);
            } else if ("int".equals(condition.type)) {
                // A value that does not parse, such as "abc" for an int condition, makes the
                // condition fail through the catch below.
                return stateProvider.getIntOption(condition.key) == Integer.parseInt(value);
            } else if ("long".equals(condition.type)) {
                return stateProvider.getLongOption(condition.key) == Long.parseLong(value);
            }
            // Any other type, including a null type, is compared as a string against the option
            // value.
            return value.equals(stateProvider.getOptionValue(condition.key));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void reportToastNotShown(String toastId, String reason) {
        record("/PRESENTATION/TOAST_NOT_SHOWN", toastId, reason);
    }

    /**
     * Marking the toast shown keeps nextDue from returning it again. The event is recorded even
     * for an unknown id.
     */
    public static void onToastShown(String toastId) {
        ToastData toast = find(toastId);
        if (toast != null) {
            toast.shown = true;
            store.save();
        }
        record("/PRESENTATION/TOAST_SHOWN", toastId, null);
    }

    /**
     * False for an unknown id, or for a toast that is closed or expired.
     */
    public static boolean isToastAlive(String toastId) {
        ToastData toast = find(toastId);
        return toast != null && toast.isAlive(System.currentTimeMillis());
    }

    public static void onToastDeleted(String toastId) {
        close(toastId);
        record("/PRESENTATION/TOAST_DELETED", toastId, null);
    }

    /**
     * Runs the toast's action (after the user confirms, when it asks to).
     */
    public static void onToastClicked(String toastId) {
        // The click is recorded before the checks, so clicks on unknown toasts are recorded too.
        ToastData toast = find(toastId);
        record("/PRESENTATION/TOAST_CLICKED", toastId, null);
        if (toast == null || settings == null) {
            return;
        }
        ToastData.ToastAction action = toast.action;
        // With confirm text, the action does not run here; it runs from onActionConfirmed.
        if (action != null && !TextUtils.isEmpty(action.confirmText)) {
            settings.putString(toastId, action.confirmText);
        } else if (action != null && "download".equals(action.type)) {
            // Hands the callback the page id on a connected Wi-Fi network, and the scene id
            // otherwise.
            settings.putString(toastId, isWifi() ? settings.getPageId() : settings.getSceneId());
        } else {
            runAction(toast);
        }
    }

    public static void onActionConfirmed(String toastId) {
        ToastData toast = find(toastId);
        record("/PRESENTATION/ACTION_CONFIRMED", toastId, null);
        if (toast != null && settings != null) {
            runAction(toast);
        }
    }

    private static void runAction(ToastData toast) {
        ToastData.ToastAction action = toast.action;
        // With no action or no type, the type is "none": no branch runs, and the action's fields
        // are never read.
        String type = action != null && action.type != null ? action.type : "none";
        if ("url".equals(type)) {
            settings.matchesString(action.url, action.title, false);
        } else if ("package".equals(type)) {
            settings.queryInt(action.url, action.title, action.packageName, action.className, action.downloadUrl, true);
        } else if ("download".equals(type)) {
            settings.queryInt(null, action.title, action.packageName, action.className, action.downloadUrl, false);
        } else if ("setting".equals(type)) {
            changeSetting(action);
        } else if ("handler".equals(type)) {
            settings.removeKey(action.key);
        }
        // Runs for every type, including "none".
        settings.removeGroup(toast.id);
    }

    private static void changeSetting(ToastData.ToastAction action) {
        // A missing value is treated as the empty string, so numeric types then fail to parse.
        String value = action.value != null ? action.value : "";
        try {
            if ("bool".equals(action.valueType)) {
                settings.matchesBoolean(action.key, Boolean.parseBoolean(value), false);
            } else if ("int".equals(action.valueType)) {
                settings.matchesInt(action.key, Integer.parseInt(value), false);
            } else if ("long".equals(action.valueType)) {
                settings.matchesLong(action.key, Long.parseLong(value), false);
            } else {
                // Any value type other than bool, int or long, including none, is passed on as a
                // string.
                settings.matchesGroup(action.key, value, false);
            }
        } catch (NumberFormatException e) {
            // The key and the raw value are recorded; the setting is left unchanged.
            record("/PRESENTATION/BAD_SETTING", action.key, value);
        }
    }

    public static void onToastActionHandled(String key) {
        record("/PRESENTATION/ACTION_HANDLED", key, null);
    }

    public static void onToastCancelled(String toastId) {
        close(toastId);
        record("/PRESENTATION/TOAST_CANCELLED", toastId, null);
    }

    public static void onPageOpened(String url) {
        record("/PRESENTATION/PAGE_OPENED", null, url);
    }

    public static void onPageLoaded(String url) {
        record("/PRESENTATION/PAGE_LOADED", null, url);
    }

    /**
     * Writes what became of the toasts.
     */
    public static void flush() {
        // Does nothing before init.
        if (store != null) {
            store.save();
        }
    }

    private static void close(String toastId) {
        ToastData toast = find(toastId);
        if (toast != null) {
            // A closed toast fails isAlive, so nextDue and isToastAlive skip it from now on.
            toast.closed = true;
            store.save();
        }
    }

    private static ToastData find(String toastId) {
        return store != null && toastId != null ? store.find(toastId) : null;
    }

    /**
     * Writes a JSON object holding only the fields that are non-null; with neither field it writes
     * "{}". Nothing is recorded before setCallbacks supplies the settings.
     */
    private static void record(String key, String toastId, String detail) {
        if (settings == null) {
            return;
        }
        JSONObject value = new JSONObject();
        try {
            if (toastId != null) value.put("toast_id", toastId);
            if (detail != null) value.put("detail", detail);
        } catch (JSONException e) {
            return;
        }
        settings.putStringPair(key, USAGE_TYPE, value.toString());
    }

    private static boolean isWifi() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // False when the service is missing, there is no active network, or the network is not
        // connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static void broadcast(String action) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action);
        // Restricting the intent to this package keeps other apps from receiving these broadcasts.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * A full http or https address is used as it is; anything else is appended to the
     * ServerLocator prefix. The pull then adds "/toasts".
     */
    private static String toUrl(String address) {
        if (address.startsWith("http://") || address.startsWith("https://")) {
            return address;
        }
        return ServerLocator.getUrlPrefix() + address;
    }

    /**
     * Synchronized so that the first concurrent callers share one client; both connect and read
     * time out after 30 seconds.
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
