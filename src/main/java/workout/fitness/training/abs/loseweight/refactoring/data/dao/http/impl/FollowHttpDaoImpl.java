/*
 * Calls the follow endpoints under /user/follow to get paged lists of followers and followings,
 * and to follow or unfollow a user. Each method first builds its JSON body inside a try block. On
 * a JSONException it reports the error and returns early. Only after that does it create and send
 * the POST request, outside the try. Paged results are unpacked into the ListCallback's
 * onPageLoaded, and the follow and unfollow calls adapt the base helper's EmptyCallback to the
 * caller's.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.impl;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.EmptyCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.BaseHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.FollowHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.FollowerBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.FollowingUserBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SMPagesDataHttpResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;

public class FollowHttpDaoImpl extends BaseHttpDao implements FollowHttpDao {
    /**
     * Prefix for /get_followers, /get_followings, /new and /delete.
     */
    public String followUrl() {
        return getBaseUrl() + "/user/follow";
    }

    @Override
    public void loadFollowers(long userId, int currentPage, int pageSize, ListCallback<FollowerBean> callback) {
        JSONObject objectBody = new JSONObject();
        try {
            // Followers are selected by user_id and ordered newest first by create_time, with page
            // and count taken from the caller.
            objectBody.put("user_id", userId);
            objectBody.put("page", currentPage);
            objectBody.put("count", pageSize);
            objectBody.put("order_by", "create_time");
            objectBody.put("order", "desc");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onFailure(new SMException(e.getMessage()));
            }
            // Returning here means no request is sent from a partly built body, because the
            // request is created only after every put has succeeded.
            return;
        }
        Request.Builder builder = newRequestBuilder(followUrl() + "/get_followers", null);
        builder.post(createJsonBody(objectBody.toString()));
        // Request creation and execution sit outside the try, so an exception they throw is not
        // turned into a failure callback by this method.
        executePaged(builder.build(), FollowerBean.class, new DataCallback<SMPagesDataHttpResultBean<FollowerBean>>() {
            @Override
            public void onSuccess(SMPagesDataHttpResultBean<FollowerBean> data) {
                // Items, getPages and getNums from the wrapper are forwarded unchanged.
                callback.onPageLoaded(data.getData(), data.getPages(), data.getNums());
            }

            @Override
            public void onFailure(SMException exception) {
                callback.onFailure(exception);
            }
        });
    }

    @Override
    public void loadFollowings(long userId, int currentPage, int pageSize, ListCallback<FollowingUserBean> callback) {
        JSONObject objectBody = new JSONObject();
        try {
            // Same paging and ordering as loadFollowers, but userId is sent under follower_user_id
            // instead of user_id.
            objectBody.put("follower_user_id", userId);
            objectBody.put("page", currentPage);
            objectBody.put("count", pageSize);
            objectBody.put("order_by", "create_time");
            objectBody.put("order", "desc");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onFailure(new SMException(e.getMessage()));
            }
            return;
        }
        Request.Builder builder = newRequestBuilder(followUrl() + "/get_followings", null);
        builder.post(createJsonBody(objectBody.toString()));
        executePaged(builder.build(), FollowingUserBean.class, new DataCallback<SMPagesDataHttpResultBean<FollowingUserBean>>() {
            @Override
            public void onSuccess(SMPagesDataHttpResultBean<FollowingUserBean> data) {
                // Items, getPages and getNums from the wrapper are forwarded unchanged.
                callback.onPageLoaded(data.getData(), data.getPages(), data.getNums());
            }

            @Override
            public void onFailure(SMException exception) {
                callback.onFailure(exception);
            }
        });
    }

    @Override
    public void followUser(long followerUserId, final EmptyCallback callback) {
        JSONObject objectBody = new JSONObject();
        try {
            // The target user goes in user_id, the same key that unfollowUser sends to /delete.
            objectBody.put("user_id", followerUserId);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onFailure(new SMException(e.getMessage()));
            }
            return;
        }
        Request.Builder builder = newRequestBuilder(followUrl() + "/new", null);
        builder.post(createJsonBody(objectBody.toString()));
        // The adapter forwards success and failure only when the caller's callback is not null.
        executeWithActions(builder.build(), new EmptyCallback() {
            @Override
            public void onSuccess() {

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(SMException exception) {

                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }

    @Override
    public void unfollowUser(long unfollowUserId, final EmptyCallback callback) {
        JSONObject objectBody = new JSONObject();
        try {
            // Same body as followUser. Only the /delete path makes this an unfollow.
            objectBody.put("user_id", unfollowUserId);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onFailure(new SMException(e.getMessage()));
            }
            return;
        }
        Request.Builder builder = newRequestBuilder(followUrl() + "/delete", null);
        builder.post(createJsonBody(objectBody.toString()));
        executeWithActions(builder.build(), new EmptyCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(SMException exception) {

                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }
}
