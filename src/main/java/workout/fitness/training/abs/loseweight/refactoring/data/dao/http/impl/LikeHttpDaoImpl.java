/*
 * Handles likes on a post under /feeds/like: a paged list of a post's likes, plus adding and
 * removing a like. Each method builds a small JSON body keyed by post_id, sends it as a POST
 * through a BaseHttpDao helper, and reports JSONException through the callback as an SMException.
 * Liking and unliking differ only in the /new or /delete path.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.impl;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import workout.fitness.training.abs.loseweight.bean.LikeBean;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.EmptyCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.BaseHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.LikeHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SMPagesDataHttpResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;

public class LikeHttpDaoImpl extends BaseHttpDao implements LikeHttpDao {
    public String likeUrl() {
        return getBaseUrl() + "/feeds/like";
    }

    @Override
    public void loadLikes(long feedsId, int currentPage, int pageSize, ListCallback<LikeBean> callback) {
        Request.Builder builder = newRequestBuilder(likeUrl() + "/get", null);
        try {
            JSONObject jsonObject = new JSONObject();
            // feedsId is sent as post_id. Likes come back newest first (create_time, desc), with
            // the page and count the caller supplied.
            jsonObject.put("post_id", feedsId);
            jsonObject.put("page", currentPage);
            jsonObject.put("count", pageSize);
            jsonObject.put("order", "desc");
            jsonObject.put("order_by", "create_time");
            RequestBody body = createJsonBody(jsonObject.toString());
            builder.post(body);
            executePaged(builder.build(), LikeBean.class, new DataCallback<SMPagesDataHttpResultBean<LikeBean>>() {
                @Override
                public void onSuccess(SMPagesDataHttpResultBean<LikeBean> data) {
                    if (callback != null) {
                        // Items, getPages and getNums from the paged wrapper are forwarded
                        // unchanged.
                        callback.onPageLoaded(data.getData(), data.getPages(), data.getNums());
                    }
                }

                @Override
                public void onFailure(SMException exception) {
                    if (callback != null) {
                        callback.onFailure(exception);
                    }
                }
            });

        } catch (JSONException e) {
            // Only JSONException is caught here, so any other exception from building or sending
            // the request propagates to the caller.
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onFailure(new SMException(e.getMessage()));
            }
        }
    }

    @Override
    public void likeFeed(long feedsId, final EmptyCallback callback) {
        Request.Builder builder = newRequestBuilder(likeUrl() + "/new", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("post_id", feedsId);
            RequestBody body = createJsonBody(jsonObject.toString());
            builder.post(body);
            // No payload comes back, so the caller's EmptyCallback goes straight to the base
            // helper.
            executeWithActions(builder.build(), callback);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onFailure(new SMException(e.getMessage()));
            }
        }
    }

    @Override
    public void unlikeFeed(long feedsId, final EmptyCallback callback) {

        Request.Builder builder = newRequestBuilder(likeUrl() + "/delete", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("post_id", feedsId);
            RequestBody body = createJsonBody(jsonObject.toString());
            builder.post(body);
            // Same body as likeFeed. The /delete path is what removes the like.
            executeWithActions(builder.build(), callback);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onFailure(new SMException(e.getMessage()));
            }
        }
    }

}
