// Stands in for the servers the in-house SDKs (com.daltedex.business, eden, usage, tark, ezalter, lamech, presentation) reach at the
// SDK's server address: device activation (POST /auth/activate and /auth/activate/v2, PUT /auth/info), feature switches
// (POST /integrated/interface/v2), the upgrade prompt (POST /muse/app/upgrade), usage upload (POST /statistic/usage),
// active statistics (POST /statistic/active, /statistic/rdau), ezalter experiments (POST /ezalter/activate), anti-cheat
// uploads (POST /anticheat), the Firebase push API (POST /firebase/...), the lamech push pull
// (POST /lamech/message/pull) and the presentation toasts (POST /presentation/toasts). Devices are named by the
// auth_token cookie their activation answered.
// What a fresh server holds: the switch table (sw204 off: usage goes to the SDK's own server, not a usage domain of a
// region); releases, experiments, lamech messages and toasts only when added with the methods below (as the servers'
// operators would); everything else comes from what devices post.
package server.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import server.Accounts;
import server.Accounts.User;
import server.http.Call;
import server.http.Router;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SdkApi {
    /** Push task states as the push API numbers them (QueryState). */
    static final int PENDING = 0;
    static final int SENT = 1;
    static final int REVOKED = 2;

    static class PushTask {
        long id;
        String owner;
        JsonObject message;
        long dueMillis;
        boolean revoked;

        int state() {
            return revoked ? REVOKED : System.currentTimeMillis() < dueMillis ? PENDING : SENT;
        }
    }

    private final Accounts accounts;
    /** device key (app + device id) -> activation token */
    private final Map<String, String> activations = new HashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<String, Boolean> switches = new LinkedHashMap<>();
    private long switchesVersion = 1;
    private long switchesTime = System.currentTimeMillis() / 1000;
    private JsonObject release;
    private final Map<String, Map<String, String>> experiments = new LinkedHashMap<>();
    private final Map<String, List<JsonElement>> usage = new HashMap<>();
    private final List<Map<String, String>> actives = new ArrayList<>();
    private final List<JsonObject> antiCheat = new ArrayList<>();
    private final Map<String, JsonObject> pushDevices = new HashMap<>();
    private final Map<String, JsonObject> receiverSettings = new HashMap<>();
    private final List<JsonObject> pushMessages = new ArrayList<>();
    private final List<PushTask> pushTasks = new ArrayList<>();
    private final List<JsonObject> lamechMessages = new ArrayList<>();
    private final List<JsonObject> toasts = new ArrayList<>();
    private long nextTaskId = 1;

    public SdkApi(Accounts accounts) {
        this.accounts = accounts;
        switches.put("sw204", false);
    }

    public void register(Router r) {
        r.on("POST", "/auth/activate", this::activate);
        r.on("POST", "/auth/activate/v2", this::activate);
        r.on("PUT", "/auth/info", this::authInfo);
        r.on("POST", "/integrated/interface/v2", this::switchConfig);
        r.on("POST", "/muse/app/upgrade", this::upgrade);
        r.on("POST", "/statistic/usage", this::usageUpload);
        r.on("POST", "/statistic/active", c -> active(c, "active"));
        r.on("POST", "/statistic/rdau", c -> active(c, "rdau"));
        r.on("POST", "/ezalter/activate", this::ezalter);
        r.on("POST", "/anticheat", this::antiCheat);
        r.on("POST", "/firebase/subscribe_to_topic", this::subscribe);
        r.on("POST", "/firebase/send_msg", this::sendMessage);
        r.on("POST", "/firebase/msg_task/new", this::newTask);
        r.on("POST", "/firebase/msg_task/get", this::getTasks);
        r.on("POST", "/firebase/msg_task/revoke", this::revokeTasks);
        r.on("POST", "/firebase/receiver_setting/modify", this::modifySetting);
        r.on("POST", "/firebase/receiver_setting/get", this::getSetting);
        r.on("POST", "/lamech/message/pull", this::lamechPull);
        r.on("POST", "/presentation/toasts", this::toasts);
    }

    // ---- activation

    /**
     * Gives the device its token: the same one on each activation of the same app on the same device, a new one when
     * the device re-activates with the token it holds (after an update of the app).
     */
    private void activate(Call c) throws IOException {
        JsonObject body = c.json();
        String app = str(body, "app_name");
        String device = firstNonEmpty(str(body, "device_id"), str(body, "android_id"));
        if (app == null || device == null) {
            c.json(400, result(400, "app_name and device_id are required"));
            return;
        }
        String token;
        synchronized (this) {
            String key = app + "/" + device;
            token = activations.get(key);
            if (token == null || token.equals(c.cookie("auth_token"))) {
                User user = token == null ? accounts.create(null, null) : accounts.byToken(token);
                token = accounts.issueToken(user);
                activations.put(key, token);
            }
            JsonObject stored = devices.computeIfAbsent(token, k -> new JsonObject());
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                stored.add(e.getKey(), e.getValue());
            }
        }
        c.addHeader("Set-Cookie", "auth_token=" + token + "; Path=/");
        JsonObject out = result(0, "ok");
        out.addProperty("token", token);
        c.json(out);
    }

    private void authInfo(Call c) throws IOException {
        String token = c.cookie("auth_token");
        synchronized (this) {
            JsonObject device = token != null ? devices.get(token) : null;
            if (device == null) {
                c.json(401, result(401, "unknown token"));
                return;
            }
            for (Map.Entry<String, JsonElement> e : c.json().entrySet()) {
                device.add(e.getKey(), e.getValue());
            }
        }
        c.json(result(0, "ok"));
    }

    // ---- switches and upgrade

    private void switchConfig(Call c) throws IOException {
        if (!accounts.knows(c.cookie("auth_token"))) {
            c.json(401, result(401, "unknown token"));
            return;
        }
        String version = c.fields().get("version");
        JsonObject out = result(0, "ok");
        synchronized (this) {
            if (String.valueOf(switchesVersion).equals(version)) {
                c.status(304);
                return;
            }
            out.addProperty("version", String.valueOf(switchesVersion));
            out.addProperty("time_stamp", switchesTime);
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Boolean> e : switches.entrySet()) {
                JsonObject s = new JsonObject();
                s.addProperty("type", e.getKey());
                s.addProperty("on_sale", e.getValue());
                list.add(s);
            }
            out.add("switches", list);
        }
        c.json(out);
    }

    private void upgrade(Call c) throws IOException {
        JsonObject out;
        synchronized (this) {
            if (release == null) {
                out = result(0, "ok");
                out.addProperty("check_upgrade", false);
                out.addProperty("force_upgrade", false);
            } else {
                out = release.deepCopy();
                out.addProperty("error_code", 0);
            }
        }
        c.json(out);
    }

    // ---- usage and statistics

    private void usageUpload(Call c) throws IOException {
        String token = c.cookie("auth_token");
        if (!accounts.knows(token)) {
            c.json(401, result(401, "unknown token"));
            return;
        }
        synchronized (this) {
            List<JsonElement> records = usage.computeIfAbsent(token, k -> new ArrayList<>());
            for (JsonElement record : c.jsonArray()) {
                records.add(record);
            }
        }
        c.json(result(0, "ok"));
    }

    private void active(Call c, String kind) throws IOException {
        if (!accounts.knows(c.cookie("auth_token"))) {
            c.json(401, result(401, "unknown token"));
            return;
        }
        Map<String, String> fields = c.fields();
        fields.put("kind", kind);
        synchronized (this) {
            actives.add(fields);
        }
        c.json(result(0, "ok"));
    }

    private void ezalter(Call c) throws IOException {
        JsonObject body = c.json();
        String token = firstNonEmpty(str(body, "token"), c.cookie("auth_token"));
        if (!accounts.knows(token)) {
            c.json(401, result(401, "unknown token"));
            return;
        }
        // the server puts the device in its experiments: the app names no diversions (b_base_config no longer may)
        JsonObject configs = new JsonObject();
        synchronized (this) {
            for (Map<String, String> values : experiments.values()) {
                values.forEach(configs::addProperty);
            }
        }
        JsonObject out = result(0, "ok");
        out.addProperty("token", token);
        out.add("configs", configs);
        c.json(out);
    }

    private void antiCheat(Call c) throws IOException {
        JsonObject body = c.json();
        body.addProperty("auth_token", c.cookie("auth_token"));
        synchronized (this) {
            antiCheat.add(body);
        }
        c.json(result(0, "ok"));
    }

    // ---- push

    private void subscribe(Call c) throws IOException {
        JsonObject body = c.json();
        String firebaseId = str(body, "firebase_id");
        if (firebaseId == null || str(body, "fb_token") == null) {
            c.json(pushResult(400, "firebase_id and fb_token are required"));
            return;
        }
        synchronized (this) {
            pushDevices.put(firebaseId, body);
        }
        // the topics a device is put in follow from what it says of itself
        JsonArray topics = new JsonArray();
        topics.add("all");
        addTopic(topics, "app", str(body, "package_name"));
        addTopic(topics, "version", str(body, "app_version"));
        addTopic(topics, "mcc", str(body, "mcc"));
        addTopic(topics, "tz", str(body, "time_zone"));
        JsonObject out = pushResult(0, "ok");
        out.add("topics", topics);
        c.json(out);
    }

    private static void addTopic(JsonArray topics, String prefix, String value) {
        if (value != null && !value.isEmpty()) {
            topics.add(prefix + "_" + value.replaceAll("[^A-Za-z0-9_.~%-]", "_"));
        }
    }

    private void sendMessage(Call c) throws IOException {
        JsonObject body = c.json();
        if (str(body, "receiver_id") == null) {
            c.json(pushResult(400, "receiver_id is required"));
            return;
        }
        synchronized (this) {
            pushMessages.add(body);
        }
        c.json(pushResult(0, "ok"));
    }

    private void newTask(Call c) throws IOException {
        JsonObject body = c.json();
        String owner = owner(c, body);
        JsonObject out;
        synchronized (this) {
            PushTask task = new PushTask();
            task.id = nextTaskId++;
            task.owner = owner;
            task.message = body;
            task.dueMillis = System.currentTimeMillis() + 1000L * Math.max(0, num(body, "delay_seconds"));
            pushTasks.add(task);
            out = pushResult(0, "ok");
            out.addProperty("task_id", task.id);
            out.addProperty("forbidden", forbidden(owner));
        }
        c.json(out);
    }

    private void getTasks(Call c) throws IOException {
        JsonObject body = c.json();
        String owner = owner(c, body);
        Integer state = body.has("state") ? (int) num(body, "state") : null;
        JsonArray list = new JsonArray();
        synchronized (this) {
            for (PushTask task : pushTasks) {
                if (task.owner.equals(owner) && (state == null || task.state() == state)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("task_id", task.id);
                    o.addProperty("state", task.state());
                    o.add("title", task.message.get("title"));
                    o.add("body", task.message.get("body"));
                    o.add("data", data(task.message.get("data")));
                    o.addProperty("expect_time", task.dueMillis);
                    list.add(o);
                }
            }
        }
        JsonObject out = pushResult(0, "ok");
        out.add("tasks", list);
        c.json(out);
    }

    private void revokeTasks(Call c) throws IOException {
        JsonObject body = c.json();
        String owner = owner(c, body);
        synchronized (this) {
            for (PushTask task : pushTasks) {
                boolean named = !body.has("task_id") || num(body, "task_id") == task.id;
                if (task.owner.equals(owner) && named && task.state() == PENDING) {
                    task.revoked = true;
                }
            }
        }
        c.json(pushResult(0, "ok"));
    }

    private void modifySetting(Call c) throws IOException {
        JsonObject body = c.json();
        String owner = owner(c, body);
        JsonObject out;
        synchronized (this) {
            JsonObject setting = receiverSettings.computeIfAbsent(owner, k -> new JsonObject());
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                setting.add(e.getKey(), e.getValue());
            }
            out = setting.deepCopy();
            out.addProperty("error_code", 0);
            out.addProperty("message", "ok");
            out.addProperty("forbidden", forbidden(owner));
        }
        c.json(out);
    }

    private void getSetting(Call c) throws IOException {
        String owner = owner(c, c.json());
        JsonObject out;
        synchronized (this) {
            out = receiverSettings.getOrDefault(owner, new JsonObject()).deepCopy();
            out.addProperty("error_code", 0);
            out.addProperty("message", "ok");
            out.addProperty("forbidden", forbidden(owner));
        }
        c.json(out);
    }

    /** Whether the receiver turned its messages off ("forbidden", or "enable": false, in its setting). */
    private boolean forbidden(String owner) {
        JsonObject setting = receiverSettings.get(owner);
        if (setting == null) {
            return false;
        }
        if (setting.has("forbidden")) {
            return setting.get("forbidden").getAsBoolean();
        }
        return setting.has("enable") && !setting.get("enable").getAsBoolean();
    }

    /** The device a push call is about: its token cookie, else the firebase id it names. */
    private static String owner(Call c, JsonObject body) {
        return firstNonEmpty(c.cookie("auth_token"), str(body, "firebase_id"), "anonymous");
    }

    private static JsonElement data(JsonElement data) {
        if (data != null && data.isJsonPrimitive()) {
            try {
                return JsonParser.parseString(data.getAsString());
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
        return data != null ? data : new JsonObject();
    }

    // ---- lamech

    private void lamechPull(Call c) throws IOException {
        JsonObject body = c.json();
        String appKey = str(body, "app_key");
        JsonArray list = new JsonArray();
        synchronized (this) {
            for (JsonObject message : lamechMessages) {
                String target = str(message, "app_key");
                if (target == null || target.equals(appKey)) {
                    list.add(message);
                }
            }
        }
        JsonObject out = result(0, "ok");
        out.add("messages", list);
        c.json(out);
    }

    // ---- presentation toasts

    /** The toasts for the activated device (those with "package_name" only for that app). */
    private void toasts(Call c) throws IOException {
        if (!accounts.knows(c.cookie("auth_token"))) {
            c.json(401, result(401, "unknown token"));
            return;
        }
        String app = str(c.json(), "package_name");
        JsonArray list = new JsonArray();
        synchronized (this) {
            for (JsonObject toast : toasts) {
                String target = str(toast, "package_name");
                if (target == null || target.equals(app)) {
                    list.add(toast);
                }
            }
        }
        JsonObject out = result(0, "ok");
        out.add("toasts", list);
        c.json(out);
    }

    // ---- what tests and the start command may add or read (as the servers' operators would)

    public synchronized void putSwitch(String type, boolean on) {
        switches.put(type, on);
        switchesVersion++;
        switchesTime = System.currentTimeMillis() / 1000;
    }

    /** Publishes a release: versions below newest may upgrade, those up to forceUpTo must. */
    public synchronized void publishRelease(int newestVersionCode, int forceUpTo, String msg, String changeLog,
                                            String frequence) {
        JsonObject r = new JsonObject();
        r.addProperty("check_upgrade", true);
        r.addProperty("version_code_newest", newestVersionCode);
        r.addProperty("force_upgrade", forceUpTo > 0);
        r.addProperty("version_code_to_upgrade", forceUpTo);
        r.addProperty("msg", msg);
        r.addProperty("change_log", changeLog);
        r.addProperty("frequence", frequence);
        r.addProperty("style", "default");
        JsonObject config = new JsonObject();
        config.addProperty("title", msg);
        config.addProperty("subtitle", changeLog);
        r.add("config", config);
        release = r;
    }

    public synchronized void putExperiment(String diversion, String configName, String value) {
        experiments.computeIfAbsent(diversion, k -> new LinkedHashMap<>()).put(configName, value);
    }

    /** Adds a lamech push message (a LamechEvent as JSON; with "app_key" it goes to that app only). */
    public synchronized void addLamechMessage(JsonObject event) {
        lamechMessages.add(event);
    }

    /** Adds a presentation toast (ToastData as JSON: id, type "statusbar"|"dummy", title, content...). */
    public synchronized void addToast(JsonObject toast) {
        toasts.add(toast);
    }

    public synchronized int activationCount() {
        return activations.size();
    }

    public synchronized List<JsonElement> usageOf(String token) {
        return new ArrayList<>(usage.getOrDefault(token, Collections.emptyList()));
    }

    public synchronized int pushDeviceCount() {
        return pushDevices.size();
    }

    // ---- helpers

    private static JsonObject result(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject pushResult(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("message", message);
        return o;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static long num(JsonObject o, String name) {
        try {
            return o.get(name).getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String firstNonEmpty(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }
}
