/*
 * Calls the post comment endpoints under the base URL to list a post's comments page by page, add
 * a comment or reply, and delete one. Each method builds a JSONObject, turns it into a POST body
 * with createJsonBody, and hands the request to one of BaseHttpDao's executePaged, executeTyped or
 * executeWithActions helpers. The callback given to the helper either adapts the response for the
 * caller's ListCallback or DataCallback, or is the caller's EmptyCallback itself. Exceptions
 * thrown while building the request are caught and reported through the same callback's onFailure
 * as an SMException that carries the exception's message.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.impl;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import workout.fitness.training.abs.loseweight.bean.FeedsCommentBean;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.EmptyCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.BaseHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.FeedsCommentHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SMPagesDataHttpResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;

public class FeedsCommentHttpDaoImpl extends BaseHttpDao implements FeedsCommentHttpDao {
    /**
     * Every endpoint in this class is this prefix plus /get, /new or /delete.
     */
    public String commentUrl(){
        return getBaseUrl()+"/feeds/comment";
    }

    /**
     * Gson target for the /new response. The JSON field comment_id is mapped onto commentId, and
     * postComment passes it back as the new comment's id.
     */
    private class AddCommentResultBean implements Serializable{
        @SerializedName("comment_id")
        private long commentId;

        public long getCommentId() {
            return commentId;
        }

        public void setCommentId(long commentId) {
            this.commentId = commentId;
        }
    }

    @Override
    public void loadComments(long postId, int currentPage, int pageSize, ListCallback<FeedsCommentBean> callback) {
        Request.Builder builder = newRequestBuilder(commentUrl()+"/get", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("post_id",postId);
            jsonObject.put("page",currentPage);
            jsonObject.put("count",pageSize);
            // Comments are requested newest first (create_time, desc), and page and count come
            // straight from the caller.
            jsonObject.put("order", "desc");
            jsonObject.put("order_by", "create_time");
            RequestBody body = createJsonBody(jsonObject.toString());
            builder.post(body);
            executePaged(builder.build(), FeedsCommentBean.class, new DataCallback<SMPagesDataHttpResultBean<FeedsCommentBean>>() {
                @Override
                public void onSuccess(SMPagesDataHttpResultBean<FeedsCommentBean> data) {
                    if(callback != null){
                        // The page's items and the wrapper's getPages and getNums values are
                        // passed on unchanged.
                        callback.onPageLoaded(data.getData(),data.getPages(),data.getNums());
                    }
                }

                @Override
                public void onFailure(SMException exception) {
                    callback.onFailure(exception);
                }
            });

        }catch (Exception e){
            // Any exception raised while building or dispatching the request lands here, including
            // JSONException from put, and becomes an SMException that the caller receives as a
            // failure.
            ThrowableExtension.printStackTrace(e);
            if(callback != null){
                callback.onFailure(new SMException(e.getMessage()));
            }
        }
    }



    @Override
    public void postComment(long replyUserId, long postId, String text, DataCallback<Long> callback) {
        Request.Builder builder = newRequestBuilder(commentUrl()+"/new", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("post_id",postId);
            jsonObject.put("text",text);
            // reply_user_id is sent only for a positive id. With 0 or a negative value, the
            // comment is posted with no reply target field.
            if(replyUserId > 0){
                jsonObject.put("reply_user_id",replyUserId);
            }
            RequestBody body = createJsonBody(jsonObject.toString());
            builder.post(body);
            executeTyped(builder.build(), AddCommentResultBean.class, new DataCallback<AddCommentResultBean>() {
                @Override
                public void onSuccess(AddCommentResultBean data) {
                    if(callback != null){
                        // Only the numeric id from the response bean is handed back, not the bean
                        // itself.
                        callback.onSuccess(data.getCommentId());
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
    public void deleteComment(long commentId,EmptyCallback callback) {
        Request.Builder builder = newRequestBuilder(commentUrl()+"/delete", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("comment_id",commentId);
            RequestBody body = createJsonBody(jsonObject.toString());
            builder.post(body);
            // A delete returns no payload to unwrap, so the caller's EmptyCallback goes straight
            // to the base helper without an adapter.
            executeWithActions(builder.build(),callback);

        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
            if(callback != null){
                callback.onFailure(new SMException(e.getMessage()));
            }
        }
    }
}
