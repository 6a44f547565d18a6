// Stands in for the veeu video server (<veeu server>/v1.0/..., the Retrofit interface
// com.daltedex.veeu.network.api.VeeuApi and the comment calls of com.daltedex.veeu.comments): docs (the feed by
// page_type, detail, likes, reports, delete), comments (list, post, reply, likes), channels (lists, follow), sign-in
// (POST me), users and follows, notifications (likes, comments, fans), operation banners, me/extra, the event log, share short links and
// feedback; and the promotion config of the veeu CDN (/android/veeu/promo/config.json). The incentive tasks and points
// are in Incentives. Callers are named by their access_token (auth_token for the log). At start it holds a few
// channels, two publishers and their videos, made as a fresh server would hold them; all else comes from what clients
// post. Errors are HTTP 4xx with {"code", "message"}.
package server.veeu;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.Accounts;
import server.Accounts.User;
import server.Media;
import server.http.Call;
import server.http.Router;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class VeeuApi {
    public static final String BASE = "/v1.0";

    static class Doc {
        String id;
        String userId;
        String title;
        String contentType = "short_video";
        String videoUrl;
        String cover;
        int duration;
        int width;
        int height;
        String locale = "en_US";
        long publishTs;
        int clicks;
        final List<String> channels = new ArrayList<>();
        final LinkedHashMap<String, Long> likes = new LinkedHashMap<>();
    }

    static class Comment {
        long id;
        String docId;
        String userId;
        String content;
        long parentId;
        long time;
        final Set<String> likes = new LinkedHashSet<>();
    }

    static class Channel {
        String id;
        String name;
        String icon;
        String parentId;
        final Map<String, Long> fans = new LinkedHashMap<>();
    }

    private final Accounts accounts;
    private final Media media;
    private final Incentives incentives;
    private final Map<String, Doc> docs = new LinkedHashMap<>();
    private final Map<Long, Comment> comments = new LinkedHashMap<>();
    private final Map<String, Channel> channels = new LinkedHashMap<>();
    /** follower -> (followed user -> time) */
    private final Map<String, LinkedHashMap<String, Long>> follows = new HashMap<>();
    /** user -> kind (likes, comments, fans) -> notes, newest last */
    private final Map<String, Map<String, List<JsonObject>>> notes = new HashMap<>();
    private final Map<String, Set<String>> reportedBy = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, List<JsonObject>> banners = new LinkedHashMap<>();
    /** the promotion config: list (discover_banner, message_banner, task_banner) -> banners */
    private final Map<String, List<JsonObject>> promos = new LinkedHashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final List<JsonElement> logs = new ArrayList<>();
    private final Map<String, JsonObject> extras = new HashMap<>();
    private final Set<String> expiredTokens = new HashSet<>();
    private final Map<String, String> shortUrls = new LinkedHashMap<>();
    private long nextDocId = 1;
    private long nextCommentId = 1;
    private long nextNoteId = 1;

    public VeeuApi(Accounts accounts, Media media) {
        this.accounts = accounts;
        this.media = media;
        this.incentives = new Incentives(accounts);
        seed();
    }

    public Incentives incentives() {
        return incentives;
    }

    public void register(Router r) {
        r.on("GET", BASE + "/docs", this::docList);
        r.on("GET", BASE + "/docs/{doc_id}", this::docDetail);
        r.on("GET", BASE + "/docs/{doc_id}/content", this::docContent);
        r.on("DELETE", BASE + "/docs/{doc_id}", this::deleteDoc);
        r.on("PUT", BASE + "/docs/{doc_id}/likes", c -> likeDoc(c, true));
        r.on("DELETE", BASE + "/docs/{doc_id}/likes", c -> likeDoc(c, false));
        r.on("POST", BASE + "/docs/{doc_id}/reports", this::report);
        r.on("GET", BASE + "/docs/{doc_id}/comments", this::commentList);
        r.on("POST", BASE + "/docs/{doc_id}/comments", this::postComment);
        r.on("POST", BASE + "/comments/{comment_id}/replies", this::replyComment);
        r.on("PUT", BASE + "/comments/{comment_id}/likes", c -> likeComment(c, true));
        r.on("DELETE", BASE + "/comments/{comment_id}/likes", c -> likeComment(c, false));
        r.on("GET", BASE + "/app/{app_name}/channels", this::channelList);
        r.on("GET", BASE + "/app/{app_name}/main_channels", this::channelList);
        r.on("GET", BASE + "/me/channels", c -> userChannels(c, null));
        r.on("GET", BASE + "/users/{user_id}/channels", c -> userChannels(c, c.param("user_id")));
        r.on("PUT", BASE + "/channels/{channel_id}", c -> followChannel(c, true));
        r.on("DELETE", BASE + "/channels/{channel_id}", c -> followChannel(c, false));
        r.on("GET", BASE + "/me", c -> userInfo(c, null));
        r.on("POST", BASE + "/me", this::signIn);
        r.on("GET", BASE + "/users/{user}", c -> userInfo(c, c.param("user")));
        r.on("GET", BASE + "/users/{user_id}/likes", this::userLikes);
        r.on("GET", BASE + "/users/{user_id}/follows", c -> followList(c, c.param("user_id"), false));
        r.on("GET", BASE + "/me/follows", c -> followList(c, null, false));
        r.on("GET", BASE + "/users/{user_id}/fans", c -> followList(c, c.param("user_id"), true));
        r.on("PUT", BASE + "/users/{user_id}/follows", c -> followUser(c, true));
        r.on("DELETE", BASE + "/users/{user_id}/follows", c -> followUser(c, false));
        r.on("GET", BASE + "/notifications/likes", c -> noteList(c, "likes"));
        r.on("GET", BASE + "/notifications/comments", c -> noteList(c, "comments"));
        r.on("GET", BASE + "/notifications/fans", c -> noteList(c, "fans"));
        r.on("GET", BASE + "/operation/banner/{banner_position}", this::bannerList);
        r.on("POST", BASE + "/me/extra", this::meExtra);
        r.on("POST", BASE + "/feedback", this::feedback);
        r.on("POST", BASE + "/log", this::log);
        r.on("POST", BASE + "/short_url", this::shortUrl);
        r.on("GET", "/android/veeu/promo/config.json", this::promoConfig);
        incentives.register(r, BASE);
    }

    // ---- docs

    private void docList(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        String pageType = c.query("page_type") != null ? c.query("page_type") : "foryou";
        String id = c.query("id");
        int start = Math.max(0, c.queryInt("start", 0));
        int count = c.queryInt("count", 10);
        if (count <= 0) {
            count = 10;
        }
        JsonObject out = new JsonObject();
        synchronized (this) {
            List<Doc> found = new ArrayList<>();
            Set<String> hidden = reportedBy.getOrDefault(me.idString(), Collections.emptySet());
            Set<String> inChannels = null;
            Doc source = null;
            if ("channel".equals(pageType)) {
                inChannels = channelAndChildren(id);
                Channel channel = channels.get(id);
                out.addProperty("channel_name", channel != null ? channel.name : null);
            } else if ("related".equals(pageType)) {
                // the player asks for what relates to the video it opened with: doc_id (id names the host user)
                source = docs.get(c.query("doc_id") != null ? c.query("doc_id") : id);
                if (source != null) {
                    inChannels = new HashSet<>(source.channels);
                }
            }
            Map<String, Long> followed = follows.getOrDefault(me.idString(), new LinkedHashMap<>());
            for (Doc doc : docs.values()) {
                if (hidden.contains(doc.id) || doc == source) {
                    continue;
                }
                boolean take;
                switch (pageType) {
                    case "user":
                        take = doc.userId.equals(id);
                        break;
                    case "following":
                        take = followed.containsKey(doc.userId) || followsChannelOf(me.idString(), doc);
                        break;
                    default:
                        take = inChannels == null || !Collections.disjoint(inChannels, doc.channels);
                }
                if (take) {
                    found.add(doc);
                }
            }
            Collections.reverse(found);
            if ("top".equals(pageType)) {
                found.sort((a, b) -> Integer.compare(b.likes.size(), a.likes.size()));
            }
            JsonArray list = new JsonArray();
            for (int i = start; i < Math.min(found.size(), start + count); i++) {
                list.add(docJson(c, me, found.get(i)));
            }
            out.add("doc_list", list);
            out.addProperty("count", list.size());
            out.addProperty("session_id", c.query("session_id") != null && !c.query("session_id").isEmpty()
                    ? c.query("session_id") : UUID.randomUUID().toString());
            out.addProperty("id", id);
            out.addProperty("stream_end", start + count >= found.size());
            out.addProperty("fresh_count", list.size());
            out.addProperty("clear_cache", false);
        }
        c.json(out);
    }

    private void docDetail(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject out = new JsonObject();
        synchronized (this) {
            Doc doc = docs.get(c.param("doc_id"));
            if (doc == null) {
                error(c, 404, 404, "no such doc");
                return;
            }
            doc.clicks++;
            JsonArray list = new JsonArray();
            list.add(docJson(c, me, doc));
            out.add("doc_list", list);
        }
        c.json(out);
    }

    /** The page of a news doc, as its content_url names it. */
    private void docContent(Call c) throws IOException {
        String html;
        synchronized (this) {
            Doc doc = docs.get(c.param("doc_id"));
            if (doc == null) {
                error(c, 404, 404, "no such doc");
                return;
            }
            html = "<html><body><h1>" + doc.title.replace("<", "&lt;") + "</h1></body></html>";
        }
        c.send(200, "text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private void deleteDoc(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        synchronized (this) {
            Doc doc = docs.get(c.param("doc_id"));
            if (doc == null) {
                error(c, 404, 404, "no such doc");
                return;
            }
            if (!doc.userId.equals(me.idString())) {
                error(c, 403, 403, "not your doc");
                return;
            }
            docs.remove(doc.id);
            comments.values().removeIf(comment -> comment.docId.equals(doc.id));
        }
        c.ok();
    }

    private void likeDoc(Call c, boolean like) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        synchronized (this) {
            Doc doc = docs.get(c.param("doc_id"));
            if (doc == null) {
                error(c, 404, 404, "no such doc");
                return;
            }
            if (like && !doc.likes.containsKey(me.idString())) {
                doc.likes.put(me.idString(), now());
                addNote(doc.userId, "likes", me, doc.id, doc.title);
            } else if (!like) {
                doc.likes.remove(me.idString());
            }
        }
        c.ok();
    }

    private void report(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject body = c.json();
        synchronized (this) {
            String docId = c.param("doc_id");
            JsonObject report = new JsonObject();
            report.addProperty("doc_id", docId);
            report.addProperty("user_id", me.idString());
            report.add("report_type", body.get("report_type"));
            report.addProperty("time", now());
            reports.add(report);
            // the reporter is not shown what he reported again
            reportedBy.computeIfAbsent(me.idString(), k -> new HashSet<>()).add(docId);
        }
        c.ok();
    }

    // ---- comments

    private void commentList(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject out = new JsonObject();
        synchronized (this) {
            Doc doc = docs.get(c.param("doc_id"));
            if (doc == null) {
                error(c, 404, 404, "no such doc");
                return;
            }
            List<Comment> top = topLevel(doc.id);
            JsonArray all = new JsonArray();
            for (int i = top.size() - 1; i >= 0; i--) {
                all.add(commentJson(c, me, top.get(i)));
            }
            JsonArray best = new JsonArray();
            for (Comment comment : featured(doc.id)) {
                best.add(commentJson(c, me, comment));
            }
            out.addProperty("doc_id", doc.id);
            out.addProperty("count", commentCount(doc.id));
            out.add("top_comments", best);
            out.add("comments", all);
        }
        c.json(out);
    }

    private void postComment(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject out;
        synchronized (this) {
            Doc doc = docs.get(c.param("doc_id"));
            if (doc == null) {
                error(c, 404, 404, "no such doc");
                return;
            }
            out = addComment(c, me, doc, 0);
        }
        if (out != null) {
            c.json(out);
        }
    }

    private void replyComment(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject out;
        synchronized (this) {
            Comment parent = comments.get(parseLong(c.param("comment_id")));
            Doc doc = parent != null ? docs.get(parent.docId) : null;
            if (doc == null) {
                error(c, 404, 404, "no such comment");
                return;
            }
            out = addComment(c, me, doc, parent.parentId > 0 ? parent.parentId : parent.id);
            Comment replied = parent;
            if (out != null && !replied.userId.equals(me.idString()) && !replied.userId.equals(doc.userId)) {
                addNote(replied.userId, "comments", me, doc.id, text(c.json()));
            }
        }
        if (out != null) {
            c.json(out);
        }
    }

    private JsonObject addComment(Call c, User me, Doc doc, long parentId) throws IOException {
        String content = text(c.json());
        if (content == null || content.isEmpty()) {
            error(c, 400, 400, "content is required");
            return null;
        }
        Comment comment = new Comment();
        comment.id = nextCommentId++;
        comment.docId = doc.id;
        comment.userId = me.idString();
        comment.content = content;
        comment.parentId = parentId;
        comment.time = now();
        comments.put(comment.id, comment);
        addNote(doc.userId, "comments", me, doc.id, content);
        JsonObject out = new JsonObject();
        out.addProperty("comment_id", String.valueOf(comment.id));
        out.add("comment", commentJson(c, me, comment));
        return out;
    }

    private void likeComment(Call c, boolean like) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        synchronized (this) {
            Comment comment = comments.get(parseLong(c.param("comment_id")));
            if (comment == null) {
                error(c, 404, 404, "no such comment");
                return;
            }
            if (like) {
                comment.likes.add(me.idString());
            } else {
                comment.likes.remove(me.idString());
            }
        }
        c.ok();
    }

    // ---- channels

    private void channelList(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject out = new JsonObject();
        synchronized (this) {
            JsonArray list = new JsonArray();
            for (Channel channel : channels.values()) {
                if (channel.parentId == null) {
                    list.add(categoryJson(c, channel));
                }
            }
            out.add("channels", list);
        }
        c.json(out);
    }

    private void userChannels(Call c, String userId) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        String who = userId != null ? userId : me.idString();
        JsonObject out = new JsonObject();
        synchronized (this) {
            JsonArray list = new JsonArray();
            for (Channel channel : channels.values()) {
                if (channel.fans.containsKey(who)) {
                    list.add(categoryJson(c, channel));
                }
            }
            out.add("channels", list);
        }
        c.json(out);
    }

    private void followChannel(Call c, boolean follow) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        synchronized (this) {
            Channel channel = channels.get(c.param("channel_id"));
            if (channel == null) {
                error(c, 404, 404, "no such channel");
                return;
            }
            if (follow) {
                channel.fans.putIfAbsent(me.idString(), now());
            } else {
                channel.fans.remove(me.idString());
            }
        }
        c.ok();
    }

    // ---- users and follows

    private void userInfo(Call c, String userId) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject out = new JsonObject();
        synchronized (this) {
            User user = userId != null ? accounts.get(userId) : me;
            if (user == null) {
                error(c, 404, 404, "no such user");
                return;
            }
            JsonObject u = new JsonObject();
            u.addProperty("user_id", user.idString());
            u.addProperty("nickname", user.name);
            u.addProperty("gender", user.gender);
            u.addProperty("profile_picture_url", c.url(user.pictureUrl));
            u.addProperty("is_invited", false);
            u.addProperty("invite_code", "V" + user.id);
            u.addProperty("email", user.id == me.id ? user.email : null);
            u.addProperty("is_new_vip", false);
            out.add("user", u);
            int liked = 0;
            for (Doc doc : docs.values()) {
                if (doc.likes.containsKey(user.idString())) {
                    liked++;
                }
            }
            int channelCount = 0;
            for (Channel channel : channels.values()) {
                if (channel.fans.containsKey(user.idString())) {
                    channelCount++;
                }
            }
            out.addProperty("like_count", liked);
            out.addProperty("follow_channel_count", channelCount);
            out.addProperty("follow_user_count", followingsOf(user.idString()).size());
            out.addProperty("fan_count", fansOf(user.idString()).size());
            out.addProperty("if_follow", followingsOf(me.idString()).containsKey(user.idString()));
        }
        c.json(out);
    }

    /** The host app's sign-in (ThirdPartyInfo): the caller's account takes the signed-in name; answers HostUserInfo. */
    private void signIn(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject body = c.json();
        JsonObject out = new JsonObject();
        synchronized (this) {
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (e.getValue().isJsonPrimitive() && !"third_party_token".equals(e.getKey())) {
                    me.profile.put(e.getKey(), e.getValue().getAsString());
                }
            }
            if (body.has("account_name") && body.get("account_name").isJsonPrimitive()) {
                me.name = body.get("account_name").getAsString();
            }
            out.addProperty("access_token", c.query("access_token"));
            JsonObject user = baseUser(c, me, me.idString());
            user.addProperty("gender", me.gender);
            user.addProperty("fan_count", fansOf(me.idString()).size());
            user.addProperty("follow_count", followingsOf(me.idString()).size());
            out.add("user", user);
        }
        c.json(out);
    }

    private void userLikes(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        String userId = c.param("user_id");
        JsonObject out = new JsonObject();
        synchronized (this) {
            JsonArray list = new JsonArray();
            for (Doc doc : docs.values()) {
                if (doc.likes.containsKey(userId)) {
                    list.add(docJson(c, me, doc));
                }
            }
            out.add("doc_list", list);
        }
        c.json(out);
    }

    private void followList(Call c, String userId, boolean fans) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        String who = userId != null ? userId : me.idString();
        JsonObject out = new JsonObject();
        synchronized (this) {
            Map<String, Long> people = fans ? fansOf(who) : followingsOf(who);
            JsonArray list = new JsonArray();
            List<Map.Entry<String, Long>> entries = new ArrayList<>(people.entrySet());
            Collections.reverse(entries);
            for (Map.Entry<String, Long> e : entries) {
                JsonObject o = new JsonObject();
                o.add("user", baseUser(c, accounts.get(e.getKey()), e.getKey()));
                o.addProperty("is_follow", followingsOf(me.idString()).containsKey(e.getKey()));
                o.addProperty("follow_time", iso(e.getValue()));
                list.add(o);
            }
            out.add(fans ? "fans" : "follows", list);
        }
        c.json(out);
    }

    private void followUser(Call c, boolean follow) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        String userId = c.param("user_id");
        synchronized (this) {
            if (accounts.get(userId) == null) {
                error(c, 404, 404, "no such user");
                return;
            }
            if (userId.equals(me.idString())) {
                error(c, 400, 400, "cannot follow oneself");
                return;
            }
            LinkedHashMap<String, Long> mine = follows.computeIfAbsent(me.idString(), k -> new LinkedHashMap<>());
            if (follow && !mine.containsKey(userId)) {
                mine.put(userId, System.currentTimeMillis());
                addNote(userId, "fans", me, null, null);
            } else if (!follow) {
                mine.remove(userId);
            }
        }
        c.ok();
    }

    private void noteList(Call c, String kind) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject out = new JsonObject();
        synchronized (this) {
            List<JsonObject> list = new ArrayList<>(
                    notes.getOrDefault(me.idString(), Collections.emptyMap()).getOrDefault(kind, Collections.emptyList()));
            Collections.reverse(list);
            JsonArray array = new JsonArray();
            for (JsonObject note : list) {
                JsonObject copy = note.deepCopy();
                JsonObject user = copy.getAsJsonObject("user");
                if (user != null && user.has("profile_picture_url") && !user.get("profile_picture_url").isJsonNull()) {
                    user.addProperty("profile_picture_url", c.url(user.get("profile_picture_url").getAsString()));
                }
                array.add(copy);
            }
            out.add("notes", array);
        }
        c.json(out);
    }

    // ---- operation, extra, feedback, log

    private void bannerList(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject out = new JsonObject();
        synchronized (this) {
            JsonArray list = new JsonArray();
            for (JsonObject banner : banners.getOrDefault(c.param("banner_position"), Collections.emptyList())) {
                JsonObject copy = banner.deepCopy();
                copy.addProperty("material_url", c.url(banner.get("material_url").getAsString()));
                list.add(copy);
            }
            out.add("banners", list);
        }
        c.json(out);
    }

    private void promoConfig(Call c) throws IOException {
        JsonObject out = new JsonObject();
        synchronized (this) {
            for (String list : Arrays.asList("discover_banner", "message_banner", "task_banner")) {
                JsonArray items = new JsonArray();
                for (JsonObject promo : promos.getOrDefault(list, Collections.emptyList())) {
                    JsonObject copy = promo.deepCopy();
                    copy.addProperty("image", c.url(promo.get("image").getAsString()));
                    copy.addProperty("link", c.url(promo.get("link").getAsString()));
                    items.add(copy);
                }
                out.add(list, items);
            }
        }
        c.json(out);
    }

    private void meExtra(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        synchronized (this) {
            JsonObject extra = extras.computeIfAbsent(me.idString(), k -> new JsonObject());
            for (Map.Entry<String, JsonElement> e : c.json().entrySet()) {
                extra.add(e.getKey(), e.getValue());
            }
        }
        c.ok();
    }

    private void feedback(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject body = c.json();
        body.addProperty("user_id", me.idString());
        body.addProperty("time", now());
        synchronized (this) {
            feedbacks.add(body);
        }
        c.ok();
    }

    private void log(Call c) throws IOException {
        String token = c.query("auth_token") != null ? c.query("auth_token") : c.query("access_token");
        if (accounts.byToken(token) == null) {
            error(c, 400, 4004, "login needed");
            return;
        }
        synchronized (this) {
            for (JsonElement event : c.jsonArray()) {
                logs.add(event);
            }
        }
        c.ok();
    }

    /** Share links: a short link for the long one ({"long_url"}), answered as ShortUrlResponse reads it. */
    private void shortUrl(Call c) throws IOException {
        if (caller(c) == null) {
            return;
        }
        JsonElement longUrl = c.json().get("long_url");
        if (longUrl == null || !longUrl.isJsonPrimitive()) {
            error(c, 400, 400, "long_url is required");
            return;
        }
        JsonObject out = new JsonObject();
        synchronized (this) {
            String shortUrl = c.base() + "/s/" + (shortUrls.size() + 1);
            shortUrls.put(shortUrl, longUrl.getAsString());
            out.addProperty("shortUrl", shortUrl);
            out.addProperty("longUrl", longUrl.getAsString());
        }
        c.json(out);
    }

    // ---- what tests and the start command may read or add (as the server's operators would)

    /** Adds a banner at an operation position ("foryou_visible_header", ...); the material URL may be a /static path. */
    public synchronized void addBanner(String position, String bannerId, String materialType, String materialUrl,
                                       String displayMode, String url) {
        JsonObject banner = new JsonObject();
        banner.addProperty("banner_id", bannerId);
        banner.addProperty("material_type", materialType);
        banner.addProperty("material_url", materialUrl);
        banner.addProperty("display_mode", displayMode);
        banner.addProperty("url", url);
        banners.computeIfAbsent(position, k -> new ArrayList<>()).add(banner);
    }

    /** Adds a promotion to a list of the promo config ("task_banner", ...); its image and link may be paths of this server. */
    public synchronized void addPromo(String list, String title, String image, String link) {
        JsonObject promo = new JsonObject();
        promo.addProperty("index", promos.getOrDefault(list, Collections.emptyList()).size());
        promo.addProperty("title", title);
        promo.addProperty("image", image);
        promo.addProperty("link", link);
        promos.computeIfAbsent(list, k -> new ArrayList<>()).add(promo);
    }

    /** Publishes a video of a new publisher in a channel (as the editors of a channel would); answers its doc id. */
    public synchronized String addDoc(String publisherName, String title, String channelId) {
        doc(accounts.create(publisherName, Covers.png(media, 9)), title, now(), 60, channelId);
        return "d" + (nextDocId - 1);
    }

    /** Publishes a video of the user an access token names (an upload the server has taken in); answers its doc id. */
    public synchronized String addDocOf(String accessToken, String title, String channelId) {
        doc(accounts.byToken(accessToken), title, now(), 60, channelId);
        return "d" + (nextDocId - 1);
    }

    /** The id of the user an access token names. */
    public String userIdOf(String accessToken) {
        return accounts.byToken(accessToken).idString();
    }

    /** Publishes a news article (single_image_news) of a new publisher in a channel; answers its doc id. */
    public synchronized String addNews(String publisherName, String title, String channelId) {
        String id = addDoc(publisherName, title, channelId);
        docs.get(id).contentType = "single_image_news";
        return id;
    }

    /** Publishes a video under the doc id a page of the app asks for by its id (the astrology guide's article); answers it. */
    public synchronized String addDocWithId(String docId, String publisherName, String title, String channelId) {
        Doc doc = docs.remove(addDoc(publisherName, title, channelId));
        doc.id = docId;
        docs.put(docId, doc);
        return docId;
    }

    public synchronized List<String> docIds() {
        return new ArrayList<>(docs.keySet());
    }

    public synchronized int likeCount(String docId) {
        Doc doc = docs.get(docId);
        return doc != null ? doc.likes.size() : -1;
    }

    public synchronized int commentCountOf(String docId) {
        return commentCount(docId);
    }

    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** What the user an access token names posted to me/extra (fcm_token, timezone), or null. */
    public synchronized JsonObject extraOf(String accessToken) {
        JsonObject extra = extras.get(accounts.byToken(accessToken).idString());
        return extra != null ? extra.deepCopy() : null;
    }

    /** The long link a short one stands for, or null. */
    public synchronized String longUrlOf(String shortUrl) {
        return shortUrls.get(shortUrl);
    }

    /** The logged events, oldest first. */
    public synchronized List<JsonElement> logs() {
        return new ArrayList<>(logs);
    }

    public synchronized int logCount() {
        return logs.size();
    }

    // ---- json

    private JsonObject docJson(Call c, User viewer, Doc doc) {
        User publisher = accounts.get(doc.userId);
        JsonObject o = new JsonObject();
        JsonArray channelIds = new JsonArray();
        doc.channels.forEach(channelIds::add);
        o.add("channels", channelIds);
        o.addProperty("locale", doc.locale);
        o.addProperty("duration", doc.duration);
        o.addProperty("title", doc.title);
        o.addProperty("source", publisher != null ? publisher.name : null);
        Channel first = doc.channels.isEmpty() ? null : channels.get(doc.channels.get(0));
        if (first != null) {
            JsonObject reason = new JsonObject();
            reason.addProperty("type", "channel");
            reason.addProperty("id", first.id);
            reason.addProperty("display", first.name);
            o.add("rec_reason", reason);
        }
        o.addProperty("publisher_name", publisher != null ? publisher.name : null);
        o.addProperty("video_type", "mp4");
        o.addProperty("publisher_profile_picture_url", publisher != null ? c.url(publisher.pictureUrl) : null);
        o.addProperty("user_id", doc.userId);
        o.addProperty("publish_ts", doc.publishTs);
        o.addProperty("like_count", doc.likes.size());
        o.addProperty("click_count", doc.clicks);
        o.addProperty("comment_count", commentCount(doc.id));
        o.addProperty("share_count", 0);
        o.addProperty("status", 1);
        o.addProperty("video_url", c.url(doc.videoUrl));
        o.addProperty("src_url", c.url(doc.videoUrl));
        o.addProperty("doc_id", doc.id);
        JsonArray ratio = new JsonArray();
        ratio.add(doc.width);
        ratio.add(doc.height);
        o.add("video_ratio", ratio);
        o.addProperty("share_url", c.base() + BASE + "/docs/" + doc.id);
        o.addProperty("followed_by_ad", false);
        JsonArray covers = new JsonArray();
        covers.add(c.url(doc.cover));
        o.add("cover_img_urls", covers);
        o.addProperty("editor_score", 0);
        o.addProperty("content_type", doc.contentType);
        boolean news = !"short_video".equals(doc.contentType);
        o.addProperty("content_url", news ? c.base() + BASE + "/docs/" + doc.id + "/content" : c.url(doc.videoUrl));
        o.addProperty("view_type", news ? "quick_view" : doc.contentType);
        o.addProperty("user_scoring_percentage", 0);
        o.addProperty("skip_seconds", 0);
        JsonArray featured = new JsonArray();
        for (Comment comment : featured(doc.id)) {
            featured.add(commentJson(c, viewer, comment));
        }
        o.add("featured_comments", featured);
        return o;
    }

    private JsonObject commentJson(Call c, User viewer, Comment comment) {
        JsonObject o = new JsonObject();
        o.addProperty("id", comment.id);
        o.addProperty("doc_id", comment.docId);
        o.addProperty("parent_id", comment.parentId);
        User author = accounts.get(comment.userId);
        JsonObject user = baseUser(c, author, comment.userId);
        user.addProperty("gender", author != null ? author.gender : null);
        o.add("user", user);
        o.addProperty("comment_content", comment.content);
        o.addProperty("comment_time", iso(comment.time * 1000));
        o.addProperty("create_time", comment.time);
        o.addProperty("like_count", comment.likes.size());
        o.addProperty("is_liked", viewer != null && comment.likes.contains(viewer.idString()));
        JsonArray replies = new JsonArray();
        if (comment.parentId == 0) {
            for (Comment reply : comments.values()) {
                if (reply.parentId == comment.id) {
                    replies.add(commentJson(c, viewer, reply));
                }
            }
        }
        o.addProperty("reply_count", replies.size());
        o.add("replies", replies);
        return o;
    }

    private JsonObject categoryJson(Call c, Channel channel) {
        JsonObject o = new JsonObject();
        o.addProperty("channel_id", channel.id);
        o.addProperty("channel_name", channel.name);
        o.addProperty("channel_icon_url", c.url(channel.icon));
        o.addProperty("fan_count", channel.fans.size());
        JsonArray children = new JsonArray();
        for (Channel child : channels.values()) {
            if (channel.id.equals(child.parentId)) {
                JsonObject ch = new JsonObject();
                ch.addProperty("channel_id", child.id);
                ch.addProperty("channel_name", child.name);
                ch.addProperty("channel_icon_url", c.url(child.icon));
                children.add(ch);
            }
        }
        o.add("children", children);
        return o;
    }

    private static JsonObject baseUser(Call c, User user, String id) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", id);
        o.addProperty("nickname", user != null ? user.name : null);
        o.addProperty("profile_picture_url", user != null ? c.url(user.pictureUrl) : null);
        return o;
    }

    // ---- helpers

    private List<Comment> topLevel(String docId) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (comment.docId.equals(docId) && comment.parentId == 0) {
                list.add(comment);
            }
        }
        return list;
    }

    /** The featured comments of a doc: its three best top-level comments, the most liked first, then the newest. */
    private List<Comment> featured(String docId) {
        List<Comment> list = topLevel(docId);
        Collections.reverse(list);
        list.sort((a, b) -> Integer.compare(b.likes.size(), a.likes.size()));
        return list.subList(0, Math.min(3, list.size()));
    }

    private int commentCount(String docId) {
        int n = 0;
        for (Comment comment : comments.values()) {
            if (comment.docId.equals(docId)) {
                n++;
            }
        }
        return n;
    }

    private Set<String> channelAndChildren(String id) {
        Set<String> ids = new HashSet<>();
        if (id != null) {
            ids.add(id);
            for (Channel channel : channels.values()) {
                if (id.equals(channel.parentId)) {
                    ids.add(channel.id);
                }
            }
        }
        return ids;
    }

    private boolean followsChannelOf(String userId, Doc doc) {
        for (String channelId : doc.channels) {
            Channel channel = channels.get(channelId);
            while (channel != null) {
                if (channel.fans.containsKey(userId)) {
                    return true;
                }
                channel = channel.parentId != null ? channels.get(channel.parentId) : null;
            }
        }
        return false;
    }

    private Map<String, Long> followingsOf(String userId) {
        return follows.getOrDefault(userId, new LinkedHashMap<>());
    }

    private Map<String, Long> fansOf(String userId) {
        Map<String, Long> found = new LinkedHashMap<>();
        for (Map.Entry<String, LinkedHashMap<String, Long>> e : follows.entrySet()) {
            Long time = e.getValue().get(userId);
            if (time != null) {
                found.put(e.getKey(), time);
            }
        }
        return found;
    }

    private void addNote(String toUser, String kind, User actor, String docId, String content) {
        if (toUser == null || toUser.equals(actor.idString())) {
            return;
        }
        JsonObject note = new JsonObject();
        note.addProperty("note_id", String.valueOf(nextNoteId++));
        JsonObject user = new JsonObject();
        user.addProperty("user_id", actor.idString());
        user.addProperty("nickname", actor.name);
        user.addProperty("profile_picture_url", actor.pictureUrl);
        note.add("user", user);
        note.addProperty("doc_id", docId);
        note.addProperty("content", content);
        note.addProperty("create_time", now());
        notes.computeIfAbsent(toUser, k -> new HashMap<>()).computeIfAbsent(kind, k -> new ArrayList<>()).add(note);
    }

    /**
     * The user the access_token names; answers 400 itself and gives null without one (code 4004, login needed) or for
     * an expired one (code 4003, token invalid).
     */
    private User caller(Call c) throws IOException {
        synchronized (this) {
            if (expiredTokens.contains(c.query("access_token"))) {
                error(c, 400, 4003, "token invalid");
                return null;
            }
        }
        User user = accounts.byToken(c.query("access_token"));
        if (user == null) {
            error(c, 400, 4004, "login needed");
        }
        return user;
    }

    /** From now on the server holds the token expired. */
    public synchronized void expireToken(String accessToken) {
        expiredTokens.add(accessToken);
    }

    static void error(Call c, int status, int code, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        c.json(status, o);
    }

    private static String text(JsonObject body) {
        for (String name : Arrays.asList("content", "comment_content", "text")) {
            JsonElement e = body.get(name);
            if (e != null && e.isJsonPrimitive()) {
                return e.getAsString();
            }
        }
        return null;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Seconds, as the veeu beans keep publish_ts and create_time. */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    // ---- start data: what a fresh server holds before anyone posts

    private void seed() {
        String[][] categories = {
                {"fitness", "Fitness", "abs:Abs workout", "hiit:HIIT"},
                {"yoga", "Yoga", "stretching:Stretching", "meditation:Meditation"},
                {"dance", "Dance", "zumba:Zumba", "aerobics:Aerobics"},
        };
        int color = 0;
        for (String[] category : categories) {
            Channel parent = channel(category[0], category[1], null, color++);
            for (int i = 2; i < category.length; i++) {
                String[] child = category[i].split(":");
                channel(child[0], child[1], parent.id, color++);
            }
        }
        User coach = accounts.create("Veeu Fitness", Covers.png(media, 7));
        User mia = accounts.create("Coach Mia", Covers.png(media, 8));
        long t = now() - 6 * 3600;
        doc(coach, "7 minute abs burner", t, 420, "abs");
        doc(mia, "Morning stretching routine", t + 3600, 600, "stretching");
        doc(coach, "HIIT for beginners", t + 2 * 3600, 900, "hiit");
        doc(mia, "Zumba party warm-up", t + 3 * 3600, 480, "zumba");
        doc(coach, "Plank challenge: day 1", t + 4 * 3600, 180, "abs", "hiit");
        doc(mia, "Five minute meditation", t + 5 * 3600, 300, "meditation");
    }

    private Channel channel(String id, String name, String parentId, int color) {
        Channel channel = new Channel();
        channel.id = id;
        channel.name = name;
        channel.parentId = parentId;
        channel.icon = Covers.png(media, color);
        channels.put(id, channel);
        return channel;
    }

    private void doc(User publisher, String title, long publishTs, int duration, String... channelIds) {
        Doc doc = new Doc();
        doc.id = "d" + (nextDocId++);
        doc.userId = publisher.idString();
        doc.title = title;
        doc.publishTs = publishTs;
        doc.duration = duration;
        doc.width = 720;
        doc.height = 1280;
        doc.cover = Covers.png(media, (int) nextDocId);
        doc.videoUrl = "/static/" + doc.id + ".mp4";
        doc.channels.addAll(Arrays.asList(channelIds));
        docs.put(doc.id, doc);
    }
}
