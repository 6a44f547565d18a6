/*
 * A lazily created singleton that reads a doc's featured comments and posts comments or replies
 * with blocking HTTP calls. Reads go through a Retrofit VeeuApi that is cached and rebuilt
 * whenever the server url changes. Posts build OkHttp requests directly, with the feeds token as
 * the access_token query parameter. Both paths do nothing when VeeuApiService.meetCondition() is
 * false: a read then returns empty sections, and a post returns null.
 */
package com.daltedex.veeu.comments.repository;

import android.text.TextUtils;

import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.comments.model.item.Comment;
import com.daltedex.veeu.comments.model.item.CommentItem;
import com.daltedex.veeu.comments.model.item.CommentSections;
import com.daltedex.veeu.comments.model.item.CommentUser;
import com.daltedex.veeu.feeds.model.NetworkClientManager;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.api.VeeuApi;
import com.daltedex.veeu.network.bean.VeeuDocListBean;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.util.DeviceUtils;
import com.daltedex.veeu.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Comments of a video on the veeu server. Reading goes through VeeuApi (the doc and its featured comments);
 * posting sends the comment json to docs/{doc_id}/comments, a reply to comments/{comment_id}/replies.
 * All calls block: run them off the main thread.
 */
public class CommentRepository {
    private static final String TAG = "CommentRepository";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile CommentRepository instance;

    private VeeuApi api;
    private String apiBaseUrl;

    private CommentRepository() {
    }

    public static CommentRepository getInstance() {
        if (instance == null) {
            synchronized (CommentRepository.class) {
                // Checked again under the lock, so two threads that both saw null still create
                // only one repository.
                if (instance == null) {
                    instance = new CommentRepository();
                }
            }
        }
        return instance;
    }

    private String baseUrl() {
        // Computed on each call rather than cached, so a change in DeviceUtils.getServerUrl()
        // reaches both reads and posts.
        return DeviceUtils.getServerUrl() + "/v1.0/";
    }

    /**
     * Synchronized so that api and apiBaseUrl are always updated together and always match each
     * other.
     */
    private synchronized VeeuApi api() {
        String base = baseUrl();
        // Rebuilt when the base url differs from the one the cached api was made with, for example
        // after the server url switches to another host.
        if (api == null || !base.equals(apiBaseUrl)) {
            api = new Retrofit.Builder()
                    .baseUrl(base)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(NetworkClientManager.getInstance().getClientBuilder().build())
                    .build()
                    .create(VeeuApi.class);
            apiBaseUrl = base;
        }
        return api;
    }

    /**
     * @return the doc's comments; top comments are null when they could not be read
     */
    public CommentSections fetchComment(String docId) {
        // The comments list is always empty here; only top comments are ever filled, and on any
        // early return or failure they stay unset.
        CommentSections sections = new CommentSections();
        sections.setComments(new ArrayList<Comment>());
        if (TextUtils.isEmpty(docId) || !VeeuApiService.meetCondition()) {
            return sections;
        }
        try {
            retrofit2.Response<VeeuDocListBean> response = api().getDocById(docId, FeedsPreferences.getInstance().getToken()).execute();
            VeeuDocListBean body = response.body();
            if (!response.isSuccessful() || body == null) {
                Logger.warn(TAG, "fetchComment response code = [%s]", response.code());
                return sections;
            }
            // Every returned post whose doc_id equals docId adds its featured comments, in order;
            // posts for other docs are skipped.
            ArrayList<Comment> top = new ArrayList<>();
            if (body.getDoc_list() != null) {
                for (VeeuPostBean post : body.getDoc_list()) {
                    if (docId.equals(post.getDoc_id()) && post.getFeatured_comments() != null) {
                        for (VeeuPostBean.Featured_comments featured : post.getFeatured_comments()) {
                            top.add(toComment(featured));
                        }
                    }
                }
            }
            // Reached only when the whole body was read without an exception, so a failure part
            // way through leaves top comments unset rather than partial.
            sections.setTopComments(top);
        } catch (IOException | RuntimeException e) {
            Logger.warn(TAG, "fetchComment failed: " + e);
        }
        return sections;
    }

    private Comment toComment(VeeuPostBean.Featured_comments featured) {
        String id = String.valueOf(featured.getId());
        // Each featured comment becomes a top comment with an empty reply list, keyed by its id as
        // a string.
        Comment comment = new Comment(id, new ArrayList<Comment>(), Comment.ITEM_TOP_COMMENTS);
        CommentItem item = new CommentItem();
        item.setId(id);
        item.setContent(featured.getComment_content());
        item.setPostTime(featured.getComment_time());
        // The raw time string is kept as postTime, and its parsed value goes into dateTime.
        item.setDateTime(parseTime(featured.getComment_time()));
        item.setLikeCount(featured.getLike_count());
        item.setLiked(featured.is_liked());
        if (featured.getUser() != null) {
            CommentUser user = new CommentUser();
            user.setUserId(featured.getUser().getUser_id());
            user.setNickName(featured.getUser().getNickname());
            user.setProfileUrl(featured.getUser().getProfile_picture_url());
            item.setUser(user);
        }
        comment.setItem(item);
        return comment;
    }

    private static Date parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return new Date();
        }
        // The patterns are tried in order, and the first one that parses wins.
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd HH:mm:ss"};
        for (String pattern : patterns) {
            try {
                // A trailing "Z" becomes "+0000" so the Z pattern letter, which expects a numeric
                // offset, can read it; for example "T12:30:05.123Z" becomes "T12:30:05.123+0000"
                // and matches the first pattern.
                return new SimpleDateFormat(pattern, Locale.US).parse(time.replace("Z", "+0000"));
            } catch (ParseException ignored) {
            }
        }
        try {
            // Falls back to epoch milliseconds, so "1500" means 1.5 s after the epoch.
            return new Date(Long.parseLong(time));
        } catch (NumberFormatException e) {
            return new Date();
        }
    }

    /**
     * Posts a comment on the doc.
     *
     * @param json the comment ({"content": ...})
     * @return the new comment's id, or null when it was not posted
     */
    public String loadSubComments(String docId, String json) {
        // Despite its name, this posts a new comment on the doc and does not load replies.
        return send("docs/" + docId + "/comments", json);
    }

    /**
     * Posts a comment: with a "docId" in the json it is a reply to the comment id, else a comment on the doc id.
     *
     * @return the new comment's id, or null when it was not posted
     */
    public String postComment(String id, String json) {
        boolean reply = false;
        try {
            // Whether the post is a reply depends only on the "docId" key; json that does not
            // parse is posted as a comment on the doc.
            reply = new JSONObject(json).has("docId");
        } catch (JSONException e) {
            Logger.warn(TAG, "postComment: not json");
        }
        return send(reply ? "comments/" + id + "/replies" : "docs/" + id + "/comments", json);
    }

    private String send(String path, String json) {
        if (!VeeuApiService.meetCondition() || TextUtils.isEmpty(json)) {
            return null;
        }
        // The token is sent as a query parameter, not as a header.
        Request request = new Request.Builder()
                .url(baseUrl() + path + "?access_token=" + FeedsPreferences.getInstance().getToken())
                .post(RequestBody.create(VeeuConstant.MEDIA_TYPE_JSON, json))
                .build();
        // try-with-resources closes the response, including on the early null returns.
        try (Response response = NetworkClientManager.getInstance().getClientBuilder().build().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Logger.warn(TAG, "post %s response code = [%s]", path, response.code());
                return null;
            }
            String body = response.body().string();
            try {
                JSONObject result = new JSONObject(body);
                // Prefers "comment_id", then "id"; for example {"id":42} gives "42", while a body
                // with neither key is returned whole.
                String id = result.optString("comment_id", result.optString("id", ""));
                return TextUtils.isEmpty(id) ? body : id;
            } catch (JSONException e) {
                // A body that is not json is returned as it is, and an empty one gives null.
                return TextUtils.isEmpty(body) ? null : body;
            }
        } catch (IOException e) {
            Logger.warn(TAG, "post %s failed: %s", path, e);
            return null;
        }
    }

}
