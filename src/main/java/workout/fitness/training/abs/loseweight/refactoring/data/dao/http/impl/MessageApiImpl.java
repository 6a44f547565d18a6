/*
 * Builds POST requests for the message endpoints under the base URL plus /message and hands each
 * one to a BaseHttpDao executor along with a typed result class. The three list loaders send the
 * same JSON body of page, count, a seconds timestamp and newest-first ordering. Each unwraps the
 * paged result into the caller's ListCallback as data, page count and item count. The unread-count
 * call posts an empty object and forwards the typed bean unchanged. Errors raised while building
 * or dispatching a request are logged and reported through the same callback as a failure.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.impl;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.BaseHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.MessageHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.FollowerBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.MsgCommentBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.MsgLikeBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SMPagesDataHttpResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.UnreadMessageCountBean;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;

public class MessageApiImpl extends BaseHttpDao implements MessageHttpDao {

    /**
     * Every endpoint path in this class is appended to this prefix, so changing it moves all four
     * calls at once.
     */
    public String getMessageUrl() {
        return getBaseUrl() + "/message";
    }

    @Override
    public void loadLikeMessages(int page, int pageOff, final ListCallback<MsgLikeBean> callback) {
        // The builder is created outside the try, so an exception from newRequestBuilder
        // propagates instead of being reported through callback.
        Request.Builder builder = newRequestBuilder(getMessageUrl() + "/like/get", null);

        try {
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("page", page);
            // The page size arrives as pageOff and is sent under the key count.
            bodyJson.put("count", pageOff);
            // Dividing milliseconds by 1000 truncates to whole seconds, e.g. 12,345 ms becomes 12.
            bodyJson.put("query_timestamp", System.currentTimeMillis() / 1000);
            bodyJson.put("order", "desc");
            bodyJson.put("order_by", "create_time");

            RequestBody body = createJsonBody(bodyJson.toString());
            builder.post(body);

            Request request = builder.build();

            // The anonymous DataCallback adapts the paged wrapper to ListCallback, which takes the
            // list, the page count and the item count as separate arguments; a null caller
            // callback turns both branches into no-ops.
            executePaged(request, MsgLikeBean.class, new DataCallback<SMPagesDataHttpResultBean<MsgLikeBean>>() {
                @Override
                public void onSuccess(SMPagesDataHttpResultBean<MsgLikeBean> result) {
                    if (callback != null) {
                        callback.onPageLoaded(result.getData(), result.getPages(), result.getNums());
                    }
                }

                @Override
                public void onFailure(SMException error) {
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);

            if (callback != null) {
                callback.onFailure(new SMException(e.getMessage()));
            }
        }
    }

    @Override
    public void loadCommentMessages(int page, int pageOff, final ListCallback<MsgCommentBean> callback) {
        // Same body and paging contract as loadLikeMessages; only the path and the result class
        // differ.
        Request.Builder builder = newRequestBuilder(getMessageUrl() + "/comment/get", null);

        try {
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("page", page);
            bodyJson.put("count", pageOff);
            bodyJson.put("query_timestamp", System.currentTimeMillis() / 1000);
            bodyJson.put("order", "desc");
            bodyJson.put("order_by", "create_time");

            RequestBody body = createJsonBody(bodyJson.toString());
            builder.post(body);

            Request request = builder.build();

            executePaged(request, MsgCommentBean.class, new DataCallback<SMPagesDataHttpResultBean<MsgCommentBean>>() {
                @Override
                public void onSuccess(SMPagesDataHttpResultBean<MsgCommentBean> result) {
                    if (callback != null) {
                        callback.onPageLoaded(result.getData(), result.getPages(), result.getNums());
                    }
                }

                @Override
                public void onFailure(SMException error) {
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);

            if (callback != null) {
                callback.onFailure(new SMException(e.getMessage()));
            }
        }
    }

    /**
     * Posts an empty JSON object, so the server receives {} rather than an empty body; the reply
     * is a single bean, so executeTyped is used instead of executePaged.
     */
    @Override
    public void loadUnreadCount(final DataCallback<UnreadMessageCountBean> callback) {
        Request.Builder builder = newRequestBuilder(getMessageUrl() + "/count/get", null);

        try {
            JSONObject bodyJson = new JSONObject();

            RequestBody body = createJsonBody(bodyJson.toString());
            builder.post(body);

            Request request = builder.build();

            executeTyped(request, UnreadMessageCountBean.class, new DataCallback<UnreadMessageCountBean>() {
                @Override
                public void onSuccess(UnreadMessageCountBean result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onFailure(SMException error) {
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);

            if (callback != null) {
                callback.onFailure(new SMException(e.getMessage()));
            }
        }
    }

    @Override
    public void loadFollowerMessages(int page, int pageOff, final ListCallback<FollowerBean> callback) {
        // Here the body is filled before the request builder exists and only JSONException is
        // caught; on that failure the method returns early, so no request is sent.
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.put("page", page);
            bodyJson.put("count", pageOff);
            bodyJson.put("query_timestamp", System.currentTimeMillis() / 1000);
            bodyJson.put("order", "desc");
            bodyJson.put("order_by", "create_time");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onFailure(new SMException(e.getMessage()));
            }
            return;
        }

        // Building and executing the request sit outside any try, so exceptions from
        // newRequestBuilder, createJsonBody or executePaged propagate to the caller instead of
        // reaching callback.
        Request.Builder builder = newRequestBuilder(getMessageUrl() + "/follow/get", null);

        final RequestBody body = createJsonBody(bodyJson.toString());
        builder.post(body);

        Request request = builder.build();

        executePaged(request, FollowerBean.class, new DataCallback<SMPagesDataHttpResultBean<FollowerBean>>() {
            @Override
            public void onSuccess(SMPagesDataHttpResultBean<FollowerBean> result) {
                callback.onPageLoaded(result.getData(), result.getPages(), result.getNums());
            }

            @Override
            public void onFailure(SMException error) {
                callback.onFailure(error);
            }
        });
    }
}
