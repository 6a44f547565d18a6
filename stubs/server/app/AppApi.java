// Stands in for the app's own server (the "sevenfit" community and sync API under <server>/matrix/sevenfit that
// refactoring/data/dao/http calls): third-party login and users, avatar upload, feeds (post, list, detail, delete),
// comments, likes, follows, messages with unread counts, sync push/pull of the four record tables, and the workout
// statistics uploads. Every answer is made from what clients posted before; the caller is named by the auth_token
// cookie (a login session or an activation token). Answers are JSON with "error_code" (0 = success) and "msg",
// lists are paged as {"pages", "nums", "data"}.
package server.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.Accounts;
import server.Accounts.User;
import server.Media;
import server.http.Call;
import server.http.Router;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppApi {
    public static final String BASE = "/matrix/sevenfit";

    static class Post {
        long id;
        long userId;
        String text;
        String picture;
        String latitude;
        String longitude;
        int privacyLevel;
        long createTime;
        final LinkedHashMap<Long, Long> likes = new LinkedHashMap<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        long id;
        long postId;
        long userId;
        String text;
        long replyUserId;
        long createTime;
    }

    static class Message {
        String kind;
        long toUser;
        long fromUser;
        long postId;
        String text;
        long replyUserId;
        long createTime;
        boolean read;
    }

    static class Record {
        String key;
        long tag;
        JsonObject data;
    }

    private final Accounts accounts;
    private final Media media;
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    private final Map<Long, Comment> comments = new HashMap<>();
    /** follower -> (followed user -> time) */
    private final Map<Long, LinkedHashMap<Long, Long>> follows = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<Long, Map<String, List<Record>>> syncData = new HashMap<>();
    private final Map<Long, List<JsonObject>> courseStatistics = new HashMap<>();
    private final Map<Long, List<JsonObject>> trainingRecords = new HashMap<>();
    private long nextPostId = 1;
    private long nextCommentId = 1;
    private long syncClock = 0;

    public AppApi(Accounts accounts, Media media) {
        this.accounts = accounts;
        this.media = media;
    }

    public void register(Router r) {
        r.on("POST", BASE + "/user/login/v2", this::login);
        r.on("POST", BASE + "/user/get", this::getUser);
        r.on("POST", BASE + "/user/modify", this::modifyUser);
        r.on("POST", BASE + "/user/follow/get_followers", this::followers);
        r.on("POST", BASE + "/user/follow/get_followings", this::followings);
        r.on("POST", BASE + "/user/follow/new", this::follow);
        r.on("POST", BASE + "/user/follow/delete", this::unfollow);
        r.on("POST", BASE + "/feeds/get", this::getFeeds);
        r.on("POST", BASE + "/feeds/new", this::newFeed);
        r.on("POST", BASE + "/feeds/delete", this::deleteFeeds);
        r.on("POST", BASE + "/feeds/comment/get", this::getComments);
        r.on("POST", BASE + "/feeds/comment/new", this::newComment);
        r.on("POST", BASE + "/feeds/comment/delete", this::deleteComment);
        r.on("POST", BASE + "/feeds/like/get", this::getLikes);
        r.on("POST", BASE + "/feeds/like/new", this::like);
        r.on("POST", BASE + "/feeds/like/delete", this::unlike);
        r.on("POST", BASE + "/message/count/get", this::unreadCount);
        r.on("POST", BASE + "/message/like/get", c -> messages(c, "like"));
        r.on("POST", BASE + "/message/comment/get", c -> messages(c, "comment"));
        r.on("POST", BASE + "/message/follow/get", c -> messages(c, "follow"));
        r.on("POST", BASE + "/sync/push", this::syncPush);
        r.on("POST", BASE + "/sync/pull", this::syncPull);
        r.on("POST", BASE + "/statistics/course/new", c -> statistic(c, courseStatistics));
        r.on("POST", BASE + "/training_record/upload", c -> statistic(c, trainingRecords));
    }

    // ---- users

    private void login(Call c) throws IOException {
        JsonObject body = c.json();
        String type = str(body, "account_type");
        String token = str(body, "account_token");
        if (type == null || token == null) {
            error(c, 400, "account_type and account_token are required");
            return;
        }
        // the person is known by the profile's e-mail or link; the token only when the profile names neither
        String key = firstNonEmpty(str(body, "email"), str(body, "link"), token);
        JsonObject out;
        synchronized (this) {
            User user = accounts.account(type, key);
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (e.getValue().isJsonPrimitive() && !"account_token".equals(e.getKey())) {
                    user.profile.put(e.getKey(), e.getValue().getAsString());
                }
            }
            user.name = firstNonEmpty(str(body, "name"), user.name);
            user.gender = firstNonEmpty(str(body, "gender"), user.gender);
            user.email = firstNonEmpty(str(body, "email"), user.email);
            if (user.pictureUrl == null) {
                user.pictureUrl = str(body, "picture_url");
            }
            out = ok();
            out.addProperty("user_id", user.id);
            out.addProperty("auth_token", accounts.issueToken(user));
            out.addProperty("name", user.name);
            out.addProperty("picture_url", c.url(user.pictureUrl));
        }
        c.json(out);
    }

    private void getUser(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject body = c.json();
        long userId = num(body, "user_id", 0);
        JsonObject out;
        synchronized (this) {
            User user = userId > 0 ? accounts.get(userId) : me;
            if (user == null) {
                error(c, 404, "no such user");
                return;
            }
            out = ok();
            out.addProperty("user_id", user.id);
            out.addProperty("name", user.name);
            out.addProperty("picture_url", c.url(user.pictureUrl));
            out.addProperty("gender", user.gender);
            if (user.id == me.id) {
                out.addProperty("email", user.email);
            }
            out.addProperty("follower_count", followersOf(user.id).size());
            out.addProperty("following_count", followingsOf(user.id).size());
            out.addProperty("post_count", postsOf(user.id).size());
            out.addProperty("total_count", trainingRecords.getOrDefault(user.id, Collections.emptyList()).size());
            out.addProperty("is_follow", followingsOf(me.id).containsKey(user.id));
        }
        c.json(out);
    }

    private void modifyUser(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject body = c.json();
        String picture = media.storeBase64(str(body, "image"), firstNonEmpty(str(body, "image_type"), "webp"));
        if (picture == null) {
            error(c, 400, "image is required");
            return;
        }
        synchronized (this) {
            me.pictureUrl = picture;
        }
        JsonObject out = ok();
        out.addProperty("picture_url", c.url(picture));
        c.json(out);
    }

    // ---- follows

    private void followers(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject body = c.json();
        long userId = num(body, "user_id", me.id);
        List<JsonObject> list = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Long, Long> e : sortByTime(followersOf(userId), desc(body))) {
                list.add(followerJson(c, me, e.getKey(), e.getValue()));
            }
        }
        c.json(paged(list, body));
    }

    private void followings(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject body = c.json();
        long userId = num(body, "follower_user_id", me.id);
        List<JsonObject> list = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Long, Long> e : sortByTime(followingsOf(userId), desc(body))) {
                User u = accounts.get(e.getKey());
                JsonObject o = new JsonObject();
                o.addProperty("user_id", e.getKey());
                o.addProperty("name", u != null ? u.name : null);
                o.addProperty("user_picture_url", u != null ? c.url(u.pictureUrl) : null);
                o.addProperty("is_follow", followingsOf(me.id).containsKey(e.getKey()));
                o.addProperty("create_time", e.getValue());
                list.add(o);
            }
        }
        c.json(paged(list, body));
    }

    private void follow(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        long userId = num(c.json(), "user_id", 0);
        synchronized (this) {
            if (accounts.get(userId) == null) {
                error(c, 404, "no such user");
                return;
            }
            if (userId == me.id) {
                error(c, 400, "cannot follow oneself");
                return;
            }
            LinkedHashMap<Long, Long> mine = follows.computeIfAbsent(me.id, k -> new LinkedHashMap<>());
            if (!mine.containsKey(userId)) {
                long now = now();
                mine.put(userId, now);
                addMessage("follow", userId, me.id, 0, null, 0);
            }
        }
        c.json(ok());
    }

    private void unfollow(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        long userId = num(c.json(), "user_id", 0);
        synchronized (this) {
            LinkedHashMap<Long, Long> mine = follows.get(me.id);
            if (mine != null) {
                mine.remove(userId);
            }
        }
        c.json(ok());
    }

    // ---- feeds

    private void getFeeds(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject body = c.json();
        List<JsonObject> list = new ArrayList<>();
        synchronized (this) {
            if (body.has("post_ids") && body.get("post_ids").isJsonArray()) {
                for (JsonElement id : body.getAsJsonArray("post_ids")) {
                    Post post = posts.get(id.getAsLong());
                    if (post != null) {
                        list.add(postJson(c, me, post));
                    }
                }
                JsonObject out = ok();
                out.addProperty("pages", 1);
                out.addProperty("nums", list.size());
                JsonArray data = new JsonArray();
                list.forEach(data::add);
                out.add("data", data);
                c.json(out);
                return;
            }
            long userId = num(body, "user_id", 0);
            List<Post> found = new ArrayList<>();
            for (Post post : posts.values()) {
                if (userId <= 0 || post.userId == userId) {
                    found.add(post);
                }
            }
            found.sort((a, b) -> Long.compare(a.id, b.id));
            if (desc(body)) {
                Collections.reverse(found);
            }
            for (Post post : found) {
                list.add(postJson(c, me, post));
            }
        }
        c.json(paged(list, body));
    }

    private void newFeed(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject body = c.json();
        String text = str(body, "text");
        String picture = media.storeBase64(str(body, "image"), firstNonEmpty(str(body, "image_type"), "webp"));
        if ((text == null || text.isEmpty()) && picture == null) {
            error(c, 400, "a post needs text or an image");
            return;
        }
        long id;
        synchronized (this) {
            Post post = new Post();
            post.id = id = nextPostId++;
            post.userId = me.id;
            post.text = text;
            post.picture = picture;
            post.latitude = str(body, "latitude");
            post.longitude = str(body, "longitude");
            post.privacyLevel = (int) num(body, "privacy_level", 0);
            post.createTime = now();
            posts.put(post.id, post);
        }
        JsonObject out = ok();
        out.addProperty("post_id", id);
        c.json(out);
    }

    private void deleteFeeds(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonArray ids = c.json().has("post_ids") ? c.json().getAsJsonArray("post_ids") : new JsonArray();
        synchronized (this) {
            for (JsonElement id : ids) {
                Post post = posts.get(id.getAsLong());
                if (post != null && post.userId != me.id) {
                    error(c, 403, "post " + post.id + " is not yours");
                    return;
                }
            }
            for (JsonElement id : ids) {
                Post post = posts.remove(id.getAsLong());
                if (post != null) {
                    for (Comment comment : post.comments) {
                        comments.remove(comment.id);
                    }
                    messages.removeIf(m -> m.postId == post.id);
                }
            }
        }
        c.json(ok());
    }

    // ---- comments

    private void getComments(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject body = c.json();
        List<JsonObject> list = new ArrayList<>();
        synchronized (this) {
            Post post = posts.get(num(body, "post_id", 0));
            if (post == null) {
                error(c, 404, "no such post");
                return;
            }
            List<Comment> found = new ArrayList<>(post.comments);
            if (desc(body)) {
                Collections.reverse(found);
            }
            for (Comment comment : found) {
                list.add(commentJson(c, comment));
            }
        }
        c.json(paged(list, body));
    }

    private void newComment(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject body = c.json();
        String text = str(body, "text");
        if (text == null || text.isEmpty()) {
            error(c, 400, "text is required");
            return;
        }
        long id;
        synchronized (this) {
            Post post = posts.get(num(body, "post_id", 0));
            if (post == null) {
                error(c, 404, "no such post");
                return;
            }
            Comment comment = new Comment();
            comment.id = id = nextCommentId++;
            comment.postId = post.id;
            comment.userId = me.id;
            comment.text = text;
            comment.replyUserId = num(body, "reply_user_id", 0);
            comment.createTime = now();
            post.comments.add(comment);
            comments.put(comment.id, comment);
            if (post.userId != me.id) {
                addMessage("comment", post.userId, me.id, post.id, text, comment.replyUserId);
            }
            if (comment.replyUserId > 0 && comment.replyUserId != post.userId && comment.replyUserId != me.id) {
                addMessage("comment", comment.replyUserId, me.id, post.id, text, comment.replyUserId);
            }
        }
        JsonObject out = ok();
        out.addProperty("comment_id", id);
        c.json(out);
    }

    private void deleteComment(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        synchronized (this) {
            Comment comment = comments.get(num(c.json(), "comment_id", 0));
            if (comment == null) {
                error(c, 404, "no such comment");
                return;
            }
            Post post = posts.get(comment.postId);
            if (comment.userId != me.id && (post == null || post.userId != me.id)) {
                error(c, 403, "not your comment");
                return;
            }
            comments.remove(comment.id);
            if (post != null) {
                post.comments.remove(comment);
            }
        }
        c.json(ok());
    }

    // ---- likes

    private void getLikes(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject body = c.json();
        List<JsonObject> list = new ArrayList<>();
        synchronized (this) {
            Post post = posts.get(num(body, "post_id", 0));
            if (post == null) {
                error(c, 404, "no such post");
                return;
            }
            for (Map.Entry<Long, Long> e : sortByTime(post.likes, desc(body))) {
                User u = accounts.get(e.getKey());
                JsonObject o = new JsonObject();
                o.addProperty("user_id", e.getKey());
                o.addProperty("name", u != null ? u.name : null);
                o.addProperty("user_picture_url", u != null ? c.url(u.pictureUrl) : null);
                o.addProperty("is_follow", followingsOf(me.id).containsKey(e.getKey()));
                o.addProperty("create_time", e.getValue());
                list.add(o);
            }
        }
        c.json(paged(list, body));
    }

    private void like(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        synchronized (this) {
            Post post = posts.get(num(c.json(), "post_id", 0));
            if (post == null) {
                error(c, 404, "no such post");
                return;
            }
            if (!post.likes.containsKey(me.id)) {
                post.likes.put(me.id, now());
                if (post.userId != me.id) {
                    addMessage("like", post.userId, me.id, post.id, null, 0);
                }
            }
        }
        c.json(ok());
    }

    private void unlike(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        synchronized (this) {
            Post post = posts.get(num(c.json(), "post_id", 0));
            if (post == null) {
                error(c, 404, "no such post");
                return;
            }
            post.likes.remove(me.id);
        }
        c.json(ok());
    }

    // ---- messages

    private void unreadCount(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        int likes = 0;
        int commentCount = 0;
        int followers = 0;
        synchronized (this) {
            for (Message m : messages) {
                if (m.toUser == me.id && !m.read) {
                    if ("like".equals(m.kind)) {
                        likes++;
                    } else if ("comment".equals(m.kind)) {
                        commentCount++;
                    } else {
                        followers++;
                    }
                }
            }
        }
        JsonObject out = ok();
        out.addProperty("total_count", likes + commentCount + followers);
        out.addProperty("comment_count", commentCount);
        out.addProperty("like_count", likes);
        out.addProperty("follower_count", followers);
        c.json(out);
    }

    /** The caller's messages of one kind; reading them marks those up to query_timestamp as read. */
    private void messages(Call c, String kind) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject body = c.json();
        long until = num(body, "query_timestamp", Long.MAX_VALUE);
        List<JsonObject> list = new ArrayList<>();
        synchronized (this) {
            List<Message> found = new ArrayList<>();
            for (Message m : messages) {
                if (m.toUser == me.id && kind.equals(m.kind)) {
                    found.add(m);
                }
            }
            if (desc(body)) {
                Collections.reverse(found);
            }
            for (Message m : found) {
                User from = accounts.get(m.fromUser);
                JsonObject o = new JsonObject();
                if ("follow".equals(kind)) {
                    o.addProperty("follower_user_id", m.fromUser);
                    o.addProperty("is_follow", followingsOf(me.id).containsKey(m.fromUser));
                } else {
                    Post post = posts.get(m.postId);
                    o.addProperty("user_id", m.fromUser);
                    o.addProperty("post_id", m.postId);
                    o.addProperty("picture_url", post != null ? c.url(post.picture) : null);
                    if ("comment".equals(kind)) {
                        User replied = m.replyUserId > 0 ? accounts.get(m.replyUserId) : null;
                        o.addProperty("text", m.text);
                        o.addProperty("reply_user_name", replied != null ? replied.name : null);
                    }
                }
                o.addProperty("name", from != null ? from.name : null);
                o.addProperty("user_picture_url", from != null ? c.url(from.pictureUrl) : null);
                o.addProperty("create_time", m.createTime);
                list.add(o);
                if (m.createTime <= until) {
                    m.read = true;
                }
            }
        }
        c.json(paged(list, body));
    }

    // ---- sync

    private void syncPush(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject body = c.json();
        String type = str(body, "data_type");
        if (type == null || !body.has("data") || !body.get("data").isJsonArray()) {
            error(c, 400, "data_type and data are required");
            return;
        }
        long tag;
        synchronized (this) {
            tag = syncClock = Math.max(System.currentTimeMillis(), syncClock + 1);
            List<Record> records = syncData.computeIfAbsent(me.id, k -> new HashMap<>())
                    .computeIfAbsent(type, k -> new ArrayList<>());
            for (JsonElement element : body.getAsJsonArray("data")) {
                if (!element.isJsonObject()) {
                    continue;
                }
                Record record = new Record();
                record.data = element.getAsJsonObject();
                record.key = recordKey(type, record.data);
                record.tag = tag;
                records.removeIf(r -> r.key.equals(record.key));
                records.add(record);
            }
        }
        JsonObject out = ok();
        out.addProperty("sync_tag", tag);
        c.json(out);
    }

    private void syncPull(Call c) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject body = c.json();
        String type = str(body, "data_type");
        long since = num(body, "last_sync_tag", 0);
        JsonArray data = new JsonArray();
        long tag = since;
        synchronized (this) {
            List<Record> records = syncData.getOrDefault(me.id, Collections.emptyMap())
                    .getOrDefault(type, Collections.emptyList());
            for (Record record : records) {
                if (record.tag > since) {
                    data.add(record.data);
                    tag = Math.max(tag, record.tag);
                }
            }
        }
        JsonObject out = ok();
        out.addProperty("sync_finished", true);
        out.addProperty("sync_tag", tag);
        out.add("data", data);
        c.json(out);
    }

    /** What names one record of a table, so that pushing it again replaces it. */
    private static String recordKey(String type, JsonObject data) {
        String[] fields;
        switch (type) {
            case "health_record":
                fields = new String[]{"select_time"};
                break;
            case "badge_record":
                fields = new String[]{"badge_name", "badge_type"};
                break;
            case "single_workout_record":
            case "multi_stages_workout_record":
                fields = new String[]{"course_id", "start_time"};
                break;
            default:
                fields = new String[0];
        }
        StringBuilder key = new StringBuilder();
        for (String field : fields) {
            if (!data.has(field)) {
                return data.toString();
            }
            key.append(field).append('=').append(data.get(field)).append(';');
        }
        return fields.length == 0 ? data.toString() : key.toString();
    }

    // ---- statistics

    private void statistic(Call c, Map<Long, List<JsonObject>> store) throws IOException {
        User me = caller(c);
        if (me == null) {
            return;
        }
        JsonObject body = c.json();
        body.addProperty("received_time", now());
        synchronized (this) {
            store.computeIfAbsent(me.id, k -> new ArrayList<>()).add(body);
        }
        c.json(ok());
    }

    // ---- what tests and the start command may read

    public synchronized int postCount() {
        return posts.size();
    }

    public synchronized List<JsonObject> trainingRecordsOf(long userId) {
        return new ArrayList<>(trainingRecords.getOrDefault(userId, Collections.emptyList()));
    }

    public synchronized List<JsonObject> courseStatisticsOf(long userId) {
        return new ArrayList<>(courseStatistics.getOrDefault(userId, Collections.emptyList()));
    }

    // ---- helpers

    private JsonObject postJson(Call c, User viewer, Post post) {
        User author = accounts.get(post.userId);
        JsonObject o = new JsonObject();
        o.addProperty("post_id", post.id);
        o.addProperty("user_id", post.userId);
        o.addProperty("name", author != null ? author.name : null);
        o.addProperty("user_picture_url", author != null ? c.url(author.pictureUrl) : null);
        o.addProperty("picture_url", c.url(post.picture));
        o.addProperty("text", post.text);
        o.addProperty("create_time", post.createTime);
        o.addProperty("like_count", post.likes.size());
        o.addProperty("comment_count", post.comments.size());
        o.addProperty("is_like", post.likes.containsKey(viewer.id));
        o.addProperty("is_follow", followingsOf(viewer.id).containsKey(post.userId));
        JsonArray latest = new JsonArray();
        for (int i = post.comments.size() - 1; i >= 0 && latest.size() < 3; i--) {
            latest.add(commentJson(c, post.comments.get(i)));
        }
        o.add("comment_list", latest);
        return o;
    }

    private JsonObject commentJson(Call c, Comment comment) {
        User author = accounts.get(comment.userId);
        User replied = comment.replyUserId > 0 ? accounts.get(comment.replyUserId) : null;
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", comment.id);
        o.addProperty("post_id", comment.postId);
        o.addProperty("user_id", comment.userId);
        o.addProperty("name", author != null ? author.name : null);
        o.addProperty("user_picture_url", author != null ? c.url(author.pictureUrl) : null);
        o.addProperty("text", comment.text);
        o.addProperty("reply_user_id", comment.replyUserId);
        o.addProperty("reply_user_name", replied != null ? replied.name : null);
        o.addProperty("create_time", comment.createTime);
        return o;
    }

    private JsonObject followerJson(Call c, User viewer, long followerId, long time) {
        User u = accounts.get(followerId);
        JsonObject o = new JsonObject();
        o.addProperty("follower_user_id", followerId);
        o.addProperty("name", u != null ? u.name : null);
        o.addProperty("user_picture_url", u != null ? c.url(u.pictureUrl) : null);
        o.addProperty("is_follow", followingsOf(viewer.id).containsKey(followerId));
        o.addProperty("create_time", time);
        return o;
    }

    private Map<Long, Long> followingsOf(long userId) {
        return follows.getOrDefault(userId, new LinkedHashMap<>());
    }

    private Map<Long, Long> followersOf(long userId) {
        Map<Long, Long> found = new LinkedHashMap<>();
        for (Map.Entry<Long, LinkedHashMap<Long, Long>> e : follows.entrySet()) {
            Long time = e.getValue().get(userId);
            if (time != null) {
                found.put(e.getKey(), time);
            }
        }
        return found;
    }

    private List<Post> postsOf(long userId) {
        List<Post> found = new ArrayList<>();
        for (Post post : posts.values()) {
            if (post.userId == userId) {
                found.add(post);
            }
        }
        return found;
    }

    private void addMessage(String kind, long to, long from, long postId, String text, long replyUserId) {
        Message m = new Message();
        m.kind = kind;
        m.toUser = to;
        m.fromUser = from;
        m.postId = postId;
        m.text = text;
        m.replyUserId = replyUserId;
        m.createTime = now();
        messages.add(m);
    }

    private static List<Map.Entry<Long, Long>> sortByTime(Map<Long, Long> map, boolean desc) {
        List<Map.Entry<Long, Long>> list = new ArrayList<>(map.entrySet());
        if (desc) {
            Collections.reverse(list);
        }
        return list;
    }

    /** The user the auth_token cookie names; answers the error itself and gives null when there is no token. */
    private User caller(Call c) throws IOException {
        User user = accounts.byToken(c.cookie("auth_token"));
        if (user == null) {
            error(c, 4003, "auth_token is missing");
        }
        return user;
    }

    private static JsonObject paged(List<JsonObject> list, JsonObject body) {
        int page = (int) Math.max(1, num(body, "page", 1));
        int count = (int) num(body, "count", 20);
        if (count <= 0) {
            count = 20;
        }
        JsonObject out = ok();
        out.addProperty("pages", (list.size() + count - 1) / count);
        out.addProperty("nums", list.size());
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(list.size(), page * count); i++) {
            data.add(list.get(i));
        }
        out.add("data", data);
        return out;
    }

    private static boolean desc(JsonObject body) {
        return !"asc".equalsIgnoreCase(str(body, "order"));
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", 0);
        o.addProperty("msg", "ok");
        return o;
    }

    private static void error(Call c, int code, String msg) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("msg", msg);
        c.json(o);
    }

    /** Seconds, as the app's beans keep create_time. */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    static long num(JsonObject o, String name, long defValue) {
        try {
            JsonElement e = o.get(name);
            return e != null && e.isJsonPrimitive() ? e.getAsLong() : defValue;
        } catch (RuntimeException ex) {
            return defValue;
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
