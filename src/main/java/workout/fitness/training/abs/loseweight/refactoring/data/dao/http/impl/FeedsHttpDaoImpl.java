/*
 * Calls the post (feed) endpoints to fetch one post or a user's posts, delete one or many posts,
 * and create a post with an optional image and location. The single and list fetches both POST to
 * /feeds/get and differ only in the body: a one-element post_ids array for one post, or user_id
 * with paging and ordering for a list. Deleting one post goes through deleteFeeds with a
 * one-element array, so both delete paths send the same body shape. Each body is a JSONObject
 * turned into a JSON POST and dispatched through a BaseHttpDao execute helper. Errors raised while
 * building a body reach the caller's callback as an SMException.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.impl;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.EmptyCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.BaseHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.FeedsHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.NewPostFeedsParam;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.PostFeedsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SMPagesDataHttpResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;

public class FeedsHttpDaoImpl extends BaseHttpDao implements FeedsHttpDao {
    /**
     * Base path shared by the /get, /delete and /new calls below.
     */
    public String feedsUrl(){
        return getBaseUrl()+"/feeds";
    }



    @Override
    public void loadFeed(long feedsId, DataCallback<PostFeedsBean> callback) {
        Request.Builder builder = newRequestBuilder(feedsUrl()+"/get", null);
        try {
            JSONObject jsonObject = new JSONObject();
            // The single lookup reuses the list endpoint by sending a one-element post_ids array,
            // for example [42] for feedsId 42, so the answer comes back as a paged result.
            JSONArray array = new JSONArray();
            array.put(feedsId);
            jsonObject.put("post_ids",array);
            RequestBody body = createJsonBody(jsonObject.toString());
            builder.post(body);
            executePaged(builder.build(), PostFeedsBean.class, new DataCallback<SMPagesDataHttpResultBean<PostFeedsBean>>() {
                @Override
                public void onSuccess(SMPagesDataHttpResultBean<PostFeedsBean> data) {
                    if(callback != null){
                        // Only the first item is returned. An empty or null list is reported as a
                        // failure built with code -100, not as a null success.
                        if(data.getData() != null && data.getData().size() > 0){
                            callback.onSuccess(data.getData().get(0));
                        }else{
                            callback.onFailure(new SMException(-100));
                        }
                    }
                }

                @Override
                public void onFailure(SMException exception) {
                    if(callback != null){
                        callback.onFailure(exception);
                    }
                }
            });

        }catch (Exception e){
            // Exceptions raised while building the body are turned into an SMException that
            // carries their message.
            ThrowableExtension.printStackTrace(e);
            if(callback != null){
                callback.onFailure(new SMException(e.getMessage()));
            }
        }
    }

    @Override
    public void loadFeeds(long userId, int currentPage, int pageSize, ListCallback<PostFeedsBean> callback) {
        Request.Builder builder = newRequestBuilder(feedsUrl()+"/get", null);
        try {
            JSONObject jsonObject = new JSONObject();
            // The list is keyed by user_id and sorted newest first (create_time, desc), with page
            // and count passed through from the caller.
            jsonObject.put("user_id",userId);
            jsonObject.put("order_by","create_time");
            jsonObject.put("order","desc");
            jsonObject.put("page",currentPage);
            jsonObject.put("count",pageSize);
            RequestBody body = createJsonBody(jsonObject.toString());
            builder.post(body);
            executePaged(builder.build(), PostFeedsBean.class, new DataCallback<SMPagesDataHttpResultBean<PostFeedsBean>>() {
                @Override
                public void onSuccess(SMPagesDataHttpResultBean<PostFeedsBean> data) {
                    if(callback != null){
                        // Items, getPages and getNums from the paged wrapper go to onPageLoaded
                        // unchanged.
                        callback.onPageLoaded(data.getData(),data.getPages(),data.getNums());
                    }
                }

                @Override
                public void onFailure(SMException exception) {
                    if(callback != null){
                        callback.onFailure(exception);
                    }
                }
            });

        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
            if(callback != null){
                callback.onFailure(new SMException(e.getMessage()));
            }
        }
    }

    @Override
    public void deleteFeed(long feedsId, EmptyCallback callback) {
        // The id is wrapped in a one-element array so that single and batch deletes send the same
        // post_ids body.
        deleteFeeds(new long[]{feedsId},callback);
    }

    /**
     * Gson target for the /new response. Only post_id is read; it is mapped to postId and returned
     * to postFeed's caller.
     */
    static class PostNewFeedsResultBean implements Serializable {
        @SerializedName("post_id")
        private long postId;

        public long getPostId() {
            return postId;
        }

        public void setPostId(long postId) {
            this.postId = postId;
        }
    }

    /**
     * Sends every id in feedsIds, in order, in one post_ids array, so one request deletes them
     * all. An empty array still sends a request with an empty list. A null array throws on length
     * inside the try and comes back through onFailure.
     */
    public void deleteFeeds(long[] feedsIds, EmptyCallback callback) {
        Request.Builder builder = newRequestBuilder(feedsUrl()+"/delete", null);
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            for(int i = 0 ; i < feedsIds.length ; i++){
                array.put(feedsIds[i]);
            }
            jsonObject.put("post_ids",array);
            RequestBody body = createJsonBody(jsonObject.toString());
            builder.post(body);
            // The caller's callback is wrapped so that success is forwarded only when that
            // callback is not null.
            executeWithActions(builder.build(), new EmptyCallback() {
                @Override
                public void onSuccess() {
                    if(callback != null){
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure(SMException exception) {
                    callback.onFailure(exception);
                }
            });

        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
            if(callback != null){
                callback.onFailure(new SMException(e.getMessage()));
            }
        }
    }

    @Override
    public void postFeed(NewPostFeedsParam param, DataCallback<Long> callback) {
        Request.Builder builder = newRequestBuilder(feedsUrl()+"/new", null);
        try {
            JSONObject jsonObject = new JSONObject();
            // text is put as given. The image bytes, image_type, latitude and longitude are added
            // only when they are set, so unset values are left out of the body instead of being
            // sent empty.
            jsonObject.put("text",param.getText());
            if(param.getImgBytes()!=null){
                jsonObject.put("image",param.getImgBytes());
            }
            if(!TextUtils.isEmpty(param.getImageType())){
                jsonObject.put("image_type", param.getImageType());
            }

            if(!TextUtils.isEmpty(param.getLatitude())){
                jsonObject.put("latitude", param.getLatitude());
            }
            if(!TextUtils.isEmpty(param.getLongitude())){
                jsonObject.put("longitude", param.getLongitude());
            }
            // privacy_level is added to every new post, whatever its value.
            jsonObject.put("privacy_level",param.getPrivacyLevel());
            RequestBody body = createJsonBody(jsonObject.toString());
            builder.post(body);
            this.executeTyped(builder.build(), PostNewFeedsResultBean.class, new DataCallback<PostNewFeedsResultBean>() {
                @Override
                public void onSuccess(PostNewFeedsResultBean data) {
                    // Logs the id the server assigned to the new post before passing it to the
                    // caller.
                    bbase.log("post new feeds success: post id : "+data.getPostId());
                    if(callback != null){
                        callback.onSuccess(data.getPostId());
                    }
                }

                @Override
                public void onFailure(SMException exception) {
                    callback.onFailure(exception);
                }
            });

        }catch (Exception e){
            // Any exception raised while reading param or building the body is reported through
            // onFailure as an SMException.
            ThrowableExtension.printStackTrace(e);
            if(callback != null){
                callback.onFailure(new SMException(e.getMessage()));
            }
        }
    }

}
