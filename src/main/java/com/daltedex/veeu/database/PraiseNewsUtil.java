/*
 * Connects like actions in the UI to the local praise_news store and to the server. The update
 * methods write the formatted count into a TextView, and the event methods record or clear the
 * praise locally before sending the like through VeeuApiService. The store helpers ignore null or
 * empty ids. Server results are only logged, so neither the text nor the local record changes back
 * when a request fails.
 */
package com.daltedex.veeu.database;

import android.text.TextUtils;
import android.widget.TextView;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PraiseNewsUtil {
    private static String TAG = "PraiseNewsUtil";

    public static void savePraise(String ctid, long currentTime) {
        if (!TextUtils.isEmpty(ctid)) {
            PraiseNewsDao.getInstance().addPraise(ctid, currentTime);
        }
    }

    public static void removePraise(String ctid) {
        if (!TextUtils.isEmpty(ctid)) {
            PraiseNewsDao.getInstance().removePraise(ctid);
        }
    }

    /**
     * A null or empty id is never praised, and no database read happens.
     */
    public static boolean isPraised(String ctid) {
        if (!TextUtils.isEmpty(ctid)) {
            return PraiseNewsDao.getInstance().isPraised(ctid);
        }
        return false;
    }

    /**
     * The local record changes before the request is sent. A removal is queued only when a lookup,
     * run on this thread, finds the id.
     */
    public static void updateDocLike(final boolean like, final String docId, TextView like_count_tv, int likeCount){
        String count = formatCount(likeCount);
        like_count_tv.setText(count);
        if (like) {
            savePraise(docId, System.currentTimeMillis());
        } else {
            if (PraiseNewsUtil.isPraised(docId)) {
                removePraise(docId);
            }
        }
        VeeuApiService.likeDocEvent(like, docId, new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if(response.isSuccessful()){
                    Logger.logDebug(TAG, "likeDocEvent success: "+ like + "docId: " + docId);
                } else {
                    Logger.logDebug(TAG, "likeDocEvent fail: " + like + "docId: " + docId);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Logger.logDebug(TAG, "likeDocEvent fail: "+ like + "docId: " + docId);
            }
        });

    }

    /**
     * Unlike updateDocLike, this touches no local record, and the count fills the
     * veeu_comment_likes format string.
     */
    public static void updateCommentLike(boolean likeOrDisLike, long commentId, String docId, TextView like_count_tv, int likeCount){
        String count = formatCount(likeCount);
        like_count_tv.setText(String.format(VeeuSdk.getAppContext().getResources().getString(R.string.veeu_comment_likes),count));

        VeeuApiService.likeComment(likeOrDisLike, commentId, docId, new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Logger.logClassFormat(PraiseNewsUtil.class, "likeComment response = [%s]", response);
                if(response.isSuccessful()) {

                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Logger.logClassFormat(PraiseNewsUtil.class, "likeComment onFailure = [%s]", t.toString());
            }
        });
    }

    /**
     * The local praise is stored under docId, not commentId; commentId goes to the event request
     * as its last argument.
     */
    public static void sendCommentLikeEvent(final boolean like, final String docId, final String commentId) {
        if (like) {
            savePraise(docId, System.currentTimeMillis());
        } else {
            if (PraiseNewsUtil.isPraised(docId)) {
                removePraise(docId);
            }
        }
        VeeuApiService.likeCommentEvent(like, docId, new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if(response.isSuccessful()){
                    Logger.logDebug(TAG, "likeDocEvent success: "+ like + "docId: " + docId);
                } else {
                    Logger.logDebug(TAG, "likeDocEvent fail: " + like + "docId: " + docId);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Logger.logDebug(TAG, "likeDocEvent fail: "+ like + "docId: " + docId);
            }
        }, commentId);
    }

    /**
     * Truncates and never rounds: 9999 stays 9999, 15500 gives 15K, 999999 gives 999K and 1234567
     * gives 1M. Negative values pass through unchanged.
     */
    public static String formatCount(int count){
        String formatCount;
        if (count >= 1000000) {
            formatCount = String.valueOf((count / 1000000)) + "M";
        } else if (count >= 10000) {
            formatCount = String.valueOf((count / 1000)) + "K";
        } else {
            formatCount = String.valueOf(count);
        }
        return formatCount;
    }
}
