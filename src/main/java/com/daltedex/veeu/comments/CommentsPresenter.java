/*
 * Runs comment loading, reply loading and comment posting on a cached thread pool and reports each
 * outcome to an AbsCommentsView on the main thread. Each public method first checks the view's
 * context for a network connection. When offline it posts a failure code at once; otherwise a
 * background task calls the CommentRepository singleton and posts a result code, with any payload
 * in Message.obj, to the main-looper handler. The handler maps each code to one view callback, so
 * view calls happen on the UI thread. Reply loading and posting share the same two result codes,
 * so both end in onPostSuccess or onPostFailure.
 */
package com.daltedex.veeu.comments;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.daltedex.veeu.TokenValidator;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.comments.model.item.CommentSections;
import com.daltedex.veeu.comments.repository.CommentRepository;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommentsPresenter {

    /**
     * Handler message codes; only their distinctness matters, and each one maps to a single view
     * callback in handleMessage.
     */
    private static final int MSG_CODE_LOAD_COMMENTS_SUCCESS = 1;
    private static final int MSG_CODE_LOAD_COMMENTS_FAILURE = 2;
    private static final int MSG_CODE_LOAD_COMMENTS_FINISH = 1105;
    private static final int MSG_CODE_POST_COMMENT_SUCCESS = 101;
    private static final int MSG_CODE_COMMENT_FAILURE = 102;

    /**
     * Cached pool: each submitted task runs on an idle worker or a new thread, so several requests
     * can run at once and their results may arrive in any order.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Target of every callback; handleMessage checks it for null before each call, and
     * isNetworkAvailable treats null as offline.
     */
    private AbsCommentsView view;

    public CommentsPresenter(AbsCommentsView view) {
        this.view = view;
    }

    public void loadComment(Context context, final String commentId) {
        if (isNetworkAvailable()) {
            // Handed to checkToken; its validate callback starts the same fetch and ignores the
            // token value it receives.
            TokenValidator validator = new TokenValidator() {
                @Override
                public void validate(String token) {
                    fetchComment(commentId);
                }
            };

            // A true return fetches at once; on false the fetch happens only if checkToken later
            // calls validate.
            if (VeeuSdk.getCallback().checkToken(validator)) {
                fetchComment(commentId);
            }

        } else {
            // Offline or no view context: the view gets showEmpty without any background work.
            handler.sendEmptyMessage(MSG_CODE_LOAD_COMMENTS_FAILURE);
        }
    }

    private void fetchComment(final String commentId) {
        executor.submit(() -> {
            CommentSections commentSections = CommentRepository.getInstance().fetchComment(commentId);
            // The order of checks matters. Null top comments means failure (showEmpty) even when
            // the total is zero. A non-null list with a zero total means the list end
            // (showListEnd). Anything else goes to showComments.
            if (commentSections.getTopComments() == null) {
                handler.sendEmptyMessage(MSG_CODE_LOAD_COMMENTS_FAILURE);
            } else if (commentSections.getTotalCount() == 0) {
                handler.sendEmptyMessage(MSG_CODE_LOAD_COMMENTS_FINISH);
            } else {
                // Message.obtain takes a pooled message; the CommentSections object travels in obj
                // and is cast back in handleMessage.
                Message message = Message.obtain();
                message.what = MSG_CODE_LOAD_COMMENTS_SUCCESS;
                message.obj = commentSections;
                handler.sendMessage(message);
            }
        });
    }

    public void loadSubComments(String commentId, String parentId) {
        if (isNetworkAvailable()) {
            executor.submit(() -> {
                // A non-empty JSON string is sent with the post-success code, so the view receives
                // replies through onPostSuccess; a null or empty result gives onPostFailure.
                String json = CommentRepository.getInstance().loadSubComments(commentId, parentId);
                if (!TextUtils.isEmpty(json)) {
                    Message message = handler.obtainMessage();
                    message.obj = json;
                    message.what = MSG_CODE_POST_COMMENT_SUCCESS;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(MSG_CODE_COMMENT_FAILURE);
                }
            });
        } else {
            handler.sendEmptyMessage(MSG_CODE_COMMENT_FAILURE);
        }
    }

    public void postComment(String vid, String text) {
        if (isNetworkAvailable()) {
            executor.submit(() -> {
                // The raw JSON response, if non-empty, goes to onPostSuccess; otherwise, and also
                // when offline, the view gets onPostFailure.
                String json = CommentRepository.getInstance().postComment(vid, text);
                if (!TextUtils.isEmpty(json)) {
                    Message message = handler.obtainMessage();
                    message.obj = json;
                    message.what = MSG_CODE_POST_COMMENT_SUCCESS;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(MSG_CODE_COMMENT_FAILURE);
                }
            });
        } else {
            handler.sendEmptyMessage(MSG_CODE_COMMENT_FAILURE);
        }
    }

    /**
     * Bound to the main looper so messages sent from executor threads are handled on the UI
     * thread, where the view may touch widgets.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CODE_LOAD_COMMENTS_SUCCESS:
                    if (view != null) {
                        // The cast holds because only fetchComment sends this code, always with a
                        // CommentSections in obj.
                        CommentSections commentSections = (CommentSections) msg.obj;
                        view.showComments(commentSections);
                    }
                    break;
                case MSG_CODE_LOAD_COMMENTS_FAILURE:
                    if (view != null) {
                        view.showEmpty();
                    }
                    break;
                case MSG_CODE_LOAD_COMMENTS_FINISH:
                    if (view != null) {
                        view.showListEnd();
                    }
                    break;
                case MSG_CODE_POST_COMMENT_SUCCESS:
                    if (view != null) {
                        // Both loadSubComments and postComment put a String in obj for this code.
                        String json = (String) msg.obj;
                        view.onPostSuccess(json);
                    }
                    break;
                case MSG_CODE_COMMENT_FAILURE:
                    if (view != null) {
                        view.onPostFailure();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True only when the view and its context exist and NetworkUtil reports a connection;
     * otherwise it logs a debug line and returns false.
     */
    private boolean isNetworkAvailable() {
        boolean available = false;
        if (view != null && view.getContext() != null && NetworkUtil.isNetworkAvailable(view.getContext())) {
            available = true;
        } else {
            Logger.d(getClass().getSimpleName(), "network available !!");
        }
        return available;
    }

}
