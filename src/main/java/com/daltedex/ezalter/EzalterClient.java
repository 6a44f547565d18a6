/*
 * Keeps the device's A/B experiment state as one shared object. The app adds diversion names with
 * addDiversions, and activate posts them with the device facts to the region's server on a single
 * background thread. The returned token and configs are cached in SharedPreferences, so they
 * survive restarts. init must run first: it supplies the context that activate checks and the
 * preferences that onActivated writes, and it preloads configs saved by an earlier run. Reads
 * through getConfig and isActive take the same lock as onActivated, so they never see a
 * half-replaced config map.
 */
package com.daltedex.ezalter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.tark.serverlocating.ServerRegion;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A/B experiments: the device joins the diversions (experiments) the app adds, the server of its region
 * answers the configs of the variants it is in (POST &lt;server&gt;/ezalter/activate), and the app reads
 * them with {@link #getConfig(String, String)}. In local debug mode the variants come from the suite files
 * in &lt;external storage&gt;/ezalter/&lt;package&gt;/exp_suite_*.json instead (config = diversion, value = variant).
 */
public class EzalterClient {
    private static final String TAG = "Ezalter";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Messages reach logcat only when logLevel is 2 or more, or when debugMode is true.
     */
    public static int logLevel = 0;
    /**
     * When true, every getConfig and isActive call lists and parses the suite directory again, so
     * edits to those files take effect without restarting.
     */
    public static boolean localDebug = false;
    public static boolean debugMode = false;

    /**
     * Each value names the ServerRegion whose server address requestConfigs looks up, and its
     * name() is also sent as the "region" field.
     */
    public enum ActivateRegion {
        CN(ServerRegion.CHINA), EU(ServerRegion.EU), AP(ServerRegion.AP), US(ServerRegion.GLOBAL);

        private final ServerRegion serverRegion;

        ActivateRegion(ServerRegion serverRegion) {
            this.serverRegion = serverRegion;
        }
    }

    public enum ActivateType {
        NEW
    }

    private static final EzalterClient instance = new EzalterClient();

    public static EzalterClient getInstance() {
        return instance;
    }

    /**
     * A single worker runs activations one at a time in call order, so the response of a later
     * activate overwrites the configs of an earlier one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Names are kept in insertion order without duplicates, and the whole list is sent with every
     * activation; diversions added after an activate are sent only by the next one.
     */
    private final List<String> diversions = new ArrayList<>();
    /**
     * Holds config name to value from the last successful activation, or from preferences before
     * any activation. It is guarded by this object's lock.
     */
    private final Map<String, String> configs = new HashMap<>();
    private Context context;
    private SharedPreferences preferences;
    private String packageName;
    private String deviceId;
    private String extra;
    private String identifier;
    /**
     * Holds the token the server last returned, or the activate token when the server returned
     * none; it is persisted alongside the configs.
     */
    private String token;
    private OkHttpClient httpClient;

    private EzalterClient() {
    }

    /**
     * Prefers the application context over the one passed in, because the singleton outlives any
     * caller. A second call merges the saved configs over the current ones without clearing them.
     */
    public synchronized void init(Context context, String packageName, String deviceId, String extra) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.packageName = packageName;
        this.deviceId = deviceId;
        this.extra = extra;
        this.preferences = this.context.getSharedPreferences("ezalter_client", Context.MODE_PRIVATE);
        this.token = preferences.getString("token", null);
        // On a first run the "{}" default parses to an empty map; a malformed stored value would
        // throw from Gson out of init.
        Map<String, String> saved = new Gson().fromJson(preferences.getString("configs", "{}"),
                new TypeToken<HashMap<String, String>>() {
                }.getType());
        if (saved != null) {
            configs.putAll(saved);
        }
    }

    public synchronized void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Both already-known names and repeats inside newDiversions are skipped; a null list throws
     * NullPointerException.
     */
    public synchronized void addDiversions(List<String> newDiversions) {
        for (String diversion : newDiversions) {
            if (!diversions.contains(diversion)) {
                diversions.add(diversion);
            }
        }
    }

    /**
     * Asks the server of the region which variants the device is in; the answer replaces the configs.
     */
    public void activate(final String activateToken, final ActivateRegion region, final ActivateType type) {
        // Before init, or with a null or empty token, the call returns without queuing anything
        // and without logging.
        if (context == null || TextUtils.isEmpty(activateToken)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                requestConfigs(activateToken, region, type);
            }
        });
    }

    /**
     * The fields are copied into the request body under the lock, so a concurrent addDiversions
     * cannot change the list mid-iteration. The network call then runs outside the lock, so
     * getConfig is not blocked for up to the 30-second timeouts.
     */
    private void requestConfigs(String activateToken, ActivateRegion region, ActivateType type) {
        JsonObject body = new JsonObject();
        JsonArray diversionArray = new JsonArray();
        synchronized (this) {
            body.addProperty("token", activateToken);
            body.addProperty("region", region.name());
            body.addProperty("type", type.name());
            body.addProperty("identifier", identifier);
            body.addProperty("package", packageName);
            body.addProperty("device_id", deviceId);
            body.addProperty("extra", extra);
            for (String diversion : diversions) {
                diversionArray.add(diversion);
            }
        }
        body.add("diversions", diversionArray);
        try {
            // toUrl adds the locator's URL prefix when the returned address has no http or https
            // scheme.
            String server = ServerLocator.getServerAddressById(region.serverRegion.getRegion());
            Request request = new Request.Builder()
                    .url(toUrl(server) + "/ezalter/activate")
                    .addHeader("Cookie", "auth_token=" + activateToken)
                    .post(RequestBody.create(JSON, body.toString()))
                    .build();
            Response response = getHttpClient().newCall(request).execute();
            try {
                // A non-2xx status or a missing body is only logged, and the previous token and
                // configs stay in place.
                if (response.isSuccessful() && response.body() != null) {
                    onActivated(activateToken, new JsonParser().parse(response.body().string()).getAsJsonObject());
                } else {
                    log("activate failed: " + response.code());
                }
            } finally {
                // Closing in finally releases the connection even when reading or parsing the body
                // throws.
                response.close();
            }
        } catch (IOException | RuntimeException e) {
            log("activate failed: " + e);
        }
    }

    /**
     * The token always updates, to the server's value or else the token used for this request. The
     * configs are replaced only when "configs" is a JSON object, so an empty object clears them
     * all. Primitive values are stored as strings and other values as their JSON text:
     * {"a":1,"b":{"c":2}} gives a="1" and b="{\"c\":2}".
     */
    private synchronized void onActivated(String activateToken, JsonObject result) {
        JsonElement newToken = result.get("token");
        token = newToken != null && !newToken.isJsonNull() ? newToken.getAsString() : activateToken;
        JsonElement configElement = result.get("configs");
        if (configElement != null && configElement.isJsonObject()) {
            configs.clear();
            for (Map.Entry<String, JsonElement> entry : configElement.getAsJsonObject().entrySet()) {
                configs.put(entry.getKey(), entry.getValue().isJsonPrimitive()
                        ? entry.getValue().getAsString() : entry.getValue().toString());
            }
        }
        // apply() writes asynchronously, and the next init reloads these values.
        preferences.edit().putString("token", token).putString("configs", new Gson().toJson(configs)).apply();
        log("activated, configs: " + configs);
    }

    /**
     * In local debug mode the suite variant, keyed by diversion name, wins. Otherwise the server
     * value is used, and defaultValue only when neither source has the key.
     */
    public synchronized String getConfig(String configName, String defaultValue) {
        if (localDebug) {
            String local = getLocalConfigs().get(configName);
            if (local != null) {
                return local;
            }
        }
        String value = configs.get(configName);
        return value != null ? value : defaultValue;
    }

    public synchronized boolean isActive(String configName) {
        // True when either source has the key, whatever its value.
        return (localDebug && getLocalConfigs().containsKey(configName)) || configs.containsKey(configName);
    }

    public synchronized String getToken() {
        return token;
    }

    /**
     * @return the variant of each local suite file: the variant with the largest weight
     */
    private Map<String, String> getLocalConfigs() {
        Map<String, String> local = new HashMap<>();
        if (context == null) {
            return local;
        }
        // The directory is named after the context's package name, not the packageName given to
        // init.
        File directory = new File(Environment.getExternalStorageDirectory(), "ezalter/" + context.getPackageName());
        File[] files = directory.listFiles();
        if (files == null) {
            return local;
        }
        for (File file : files) {
            if (!file.getName().startsWith("exp_suite")) {
                continue;
            }
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                JsonObject suite = new JsonParser().parse(reader).getAsJsonObject();
                String diversion = suite.get("diversion").getAsString();
                String variantName = null;
                int maxWeight = -1;
                for (JsonElement element : suite.getAsJsonArray("variants")) {
                    JsonObject variant = element.getAsJsonObject();
                    int weight = variant.has("weight") ? variant.get("weight").getAsInt() : 0;
                    if (weight > maxWeight) {
                        maxWeight = weight;
                        variantName = variant.get("name").getAsString();
                    }
                }
                if (variantName != null) {
                    // When two files name the same diversion, the one listed later overwrites the
                    // other, following listFiles order.
                    local.put(diversion, variantName);
                }
            } catch (IOException | RuntimeException e) {
                // A file with missing keys or bad JSON is logged and skipped, and the remaining
                // files are still read.
                log("bad suite file " + file + ": " + e);
            }
        }
        return local;
    }

    private static String toUrl(String server) {
        if (server.startsWith("http://") || server.startsWith("https://")) {
            return server;
        }
        return ServerLocator.getUrlPrefix() + server;
    }

    /**
     * Built on first use and then reused. The lock makes sure only one client is ever created.
     */
    private synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    private static void log(String message) {
        if (logLevel >= 2 || debugMode) {
            Log.i(TAG, message);
        }
    }
}
