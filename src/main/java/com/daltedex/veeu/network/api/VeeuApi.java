/*
 * Declares the REST endpoints the app calls through Retrofit. Each method maps to an HTTP verb and
 * a path relative to the Retrofit base URL, and returns a Call that the caller must execute or
 * enqueue. Most authenticated methods send the token as the access_token query parameter. Methods
 * taking a QueryMap expect the caller to put every parameter, the token included, into the map.
 * Methods returning Call<Void> ignore the response body, so their callers learn only the HTTP
 * status.
 */
package com.daltedex.veeu.network.api;

import com.daltedex.veeu.network.bean.BigWheelCommitInfo;
import com.daltedex.veeu.network.bean.BigWheelTaskFeedbackBean;
import com.daltedex.veeu.network.bean.CategoryBean;
import com.daltedex.veeu.network.bean.CheckinTaskFeedbackBean;
import com.daltedex.veeu.network.bean.DocReportRequest;
import com.daltedex.veeu.network.bean.FeedbackInfo;
import com.daltedex.veeu.network.bean.HostUserInfo;
import com.daltedex.veeu.network.bean.InviteInfo;
import com.daltedex.veeu.network.bean.LocationInfo;
import com.daltedex.veeu.network.bean.PostVideoInfo;
import com.daltedex.veeu.network.bean.PromoResponse;
import com.daltedex.veeu.network.bean.ServerConfig;
import com.daltedex.veeu.network.bean.TaskBean;
import com.daltedex.veeu.network.bean.TaskCommitInfo;
import com.daltedex.veeu.network.bean.TaskFeedbackBean;
import com.daltedex.veeu.network.bean.TaskListBean;
import com.daltedex.veeu.network.bean.TaskRewardBallBean;
import com.daltedex.veeu.network.bean.ThirdPartyInfo;
import com.daltedex.veeu.network.bean.UserFeatureInfo;
import com.daltedex.veeu.network.bean.VeeuDocListBean;
import com.daltedex.veeu.network.bean.VeeuIncentiveContributionBean;
import com.daltedex.veeu.network.bean.VeeuIncentivePointBean;
import com.daltedex.veeu.network.bean.VeeuIncentivePointSingleBean;
import com.daltedex.veeu.network.bean.VeeuInviteeCountBean;
import com.daltedex.veeu.network.bean.VeeuNoteCommentsListBean;
import com.daltedex.veeu.network.bean.VeeuNoteFansListBean;
import com.daltedex.veeu.network.bean.VeeuNoteLikesListBean;
import com.daltedex.veeu.network.bean.VeeuOperationBean;
import com.daltedex.veeu.network.bean.VeeuPostListBean;
import com.daltedex.veeu.network.bean.VeeuUpdateInfoBean;
import com.daltedex.veeu.network.bean.VeeuUserBean;
import com.daltedex.veeu.network.bean.VeeuUserChannelListBean;
import com.daltedex.veeu.network.bean.VeeuUserFavoriteBean;
import com.daltedex.veeu.network.bean.VeeuUserFollowerBean;
import com.daltedex.veeu.network.bean.VeeuUserFollowingBean;
import com.daltedex.veeu.network.bean.VipLevelUpInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface VeeuApi {

    /**
     * Sends the feedback as a request body, serialized by the converter configured on the Retrofit
     * instance.
     */
    @POST("feedback")
    Call<Void> feedback(@Query("access_token") String token, @Body FeedbackInfo body);

    /**
     * Shares the "me" path with getHostUser but uses POST with a ThirdPartyInfo body and parses a
     * HostUserInfo reply instead of a VeeuUserBean.
     */
    @POST("me")
    Call<HostUserInfo> getHostUserByPost(@Query("access_token") String token, @Body ThirdPartyInfo secretToken);

    @GET("me")
    Call<VeeuUserBean> getHostUser(@Query("access_token") String token);

    /**
     * Every map entry becomes a query parameter; Retrofit rejects a null key or value in a
     * QueryMap.
     */
    @GET("docs")
    Call<VeeuPostListBean> getPostList(@QueryMap Map<String, String> params);

    /**
     * The Url parameter supplies the whole target, so this endpoint has no fixed path and the
     * caller must build the promo URL.
     */
    @GET
    Call<PromoResponse> getPromoResponse(@Url String url);

    /**
     * Unlike and like share one path: DELETE removes the like and PUT adds it. The doc id is
     * URL-encoded into the path segment.
     */
    @DELETE("docs/{doc_id}/likes")
    Call<Void> disLikeDoc(@Path("doc_id") String talesId, @Query("access_token") String token);

    @PUT("docs/{doc_id}/likes")
    Call<Void> likeDoc(@Path("doc_id") String talesId, @Query("access_token") String token);

    @GET("notifications/likes")
    Call<VeeuNoteLikesListBean> getNoteLikes(@Query("access_token") String token);

    @GET("notifications/comments")
    Call<VeeuNoteCommentsListBean> getNoteComments(@Query("access_token") String token);

    @GET("notifications/fans")
    Call<VeeuNoteFansListBean> getNoteFans(@Query("access_token") String token);

    /**
     * Reports the doc named in the path, with the report details in the DocReportRequest body.
     */
    @POST("docs/{doc_id}/reports")
    Call<Void> report(@Path("doc_id") String id, @Query("access_token") String token, @Body DocReportRequest level);


    /**
     * One overload fills app_name from its argument, while the other has veeu fixed in the path,
     * so getAllChannels(token) hits the same URL as getAllChannels("veeu", token).
     */
    @GET("app/{app_name}/channels")
    Call<CategoryBean> getAllChannels(@Path("app_name") String appName, @Query("access_token") String token);

    @GET("app/veeu/channels")
    Call<CategoryBean> getAllChannels(@Query("access_token") String token);

    /**
     * Retrofit leaves out a Query parameter whose value is null, so a null locale sends no locale
     * at all.
     */
    @GET("app/{app_name}/main_channels")
    Call<CategoryBean> getMainListChannels(@Path("app_name") String appName,@Query("access_token") String token,@Query("locale") String locale);

    @GET("me/channels")
    Call<VeeuUserChannelListBean> getMeChannels(@Query("access_token") String token);


    /**
     * Follows a channel with PUT; unFollowChannel below removes the follow with DELETE on the same
     * path.
     */
    @PUT("channels/{channel_id}")
    Call<Void> followChannel(@Path("channel_id") String channelId, @Query("access_token") String token);

    @DELETE("channels/{channel_id}")
    Call<Void> unFollowChannel(@Path("channel_id") String channelId, @Query("access_token") String token);

    @GET("users/{user}")
    Call<VeeuUserBean> getUserInfo(@Path("user") String userId, @Query("access_token") String token);

    /**
     * The likes, follows, fans and channels lookups all take the target user's id as a path
     * segment.
     */
    @GET("users/{user_id}/likes")
    Call<VeeuUserFavoriteBean> getUserFavorite(@Path("user_id") String userId, @Query("access_token") String token);

    @GET("users/{user_id}/follows")
    Call<VeeuUserFollowingBean> getUserFollowing(@Path("user_id") String userId, @Query("access_token") String token);

    @GET("me/follows")
    Call<VeeuUserFollowingBean> getMeFollowing(@Query("access_token") String token);

    @GET("users/{user_id}/fans")
    Call<VeeuUserFollowerBean> getUserFollower(@Path("user_id") String userId, @Query("access_token") String token);

    /**
     * PUT adds a follow of the user in the path and DELETE below removes it; GET on the same path
     * (getUserFollowing) lists whom that user follows.
     */
    @PUT("users/{user_id}/follows")
    Call<Void> follow(@Path("user_id") String userId, @Query("access_token") String token);

    @DELETE("users/{user_id}/follows")
    Call<Void> unFollow(@Path("user_id") String userId, @Query("access_token") String token);

    @GET("users/{user_id}/channels")
    Call<VeeuUserChannelListBean> getUserChannels(@Path("user_id") String userId, @Query("access_token") String token);

    @GET("docs/{doc_id}")
    Call<VeeuDocListBean> getDocById(@Path("doc_id") String docId, @Query("access_token") String token);

    /**
     * Both likeComment overloads hit the same URL. One takes a numeric id with doc_id before the
     * token, the other a String id with the token first. Retrofit matches parameters by
     * annotation, so only the Java argument order differs.
     */
    @PUT("comments/{comment_id}/likes")
    Call<Void> likeComment(@Path("comment_id") long commentId, @Query("doc_id") String docId, @Query("access_token") String token);

    @PUT("comments/{comment_id}/likes")
    Call<Void> likeComment(@Path("comment_id") String commentId, @Query("access_token") String token, @Query("doc_id") String docId);

    @DELETE("comments/{comment_id}/likes")
    Call<Void> disLikeComment(@Path("comment_id") long commentId, @Query("doc_id") String docId, @Query("access_token") String token);

    /**
     * This String overload sends no doc_id, unlike the long version above.
     */
    @DELETE("comments/{comment_id}/likes")
    Call<Void> disLikeComment(@Path("comment_id") String commentId, @Query("access_token") String token);

    @DELETE("docs/{docs}")
    Call<Void> deleteHostUserDoc(@Path("docs") String doc, @Query("access_token") String token);

    @GET("config")
    Call<ServerConfig> getServerConfig(@Query("access_token") String token);

    /**
     * Posts new video info to docs, the same path that getPostList reads with GET.
     */
    @POST("docs")
    Call<Void> postVideo(@Query("access_token") String token, @Body PostVideoInfo videoInfo);

    @GET("config/update")
    Call<VeeuUpdateInfoBean> getUpdateInfo(@QueryMap Map<String, String> params);

    // missions
    @GET("incentive/tasks")
    Call<TaskListBean> getTaskList(@QueryMap Map<String, String> params);

    /**
     * These four methods POST to the same path, three with TaskCommitInfo and one with
     * BigWheelCommitInfo. The method chosen fixes the response bean, so the server's reply must
     * match the task type committed; with a mismatched bean, fields that don't match are not
     * filled.
     */
    @POST("incentive/tasks")
    Call<TaskFeedbackBean> commitTask(@Query("access_token") String token, @Body TaskCommitInfo info);

    @POST("incentive/tasks")
    Call<TaskRewardBallBean> commitRewardBallTask(@Query("access_token") String token, @Body TaskCommitInfo info);

    @POST("incentive/tasks")
    Call<BigWheelTaskFeedbackBean> commitBigWheelTask(@Query("access_token") String accessToken, @Body BigWheelCommitInfo info);

    @POST("incentive/tasks")
    Call<CheckinTaskFeedbackBean> commitCheckinTask(@Query("access_token") String token, @Body TaskCommitInfo info);

    /**
     * The task name fills the path segment; all other parameters come from the map.
     */
    @GET("incentive/task/{task_name}")
    Call<TaskBean> getCheckinTask(@Path("task_name") String taskName, @QueryMap Map<String, String> params);

    @GET("incentive/contributions")
    Call<VeeuIncentiveContributionBean> getIncentiveContributions(@QueryMap Map<String, String> params);

    /**
     * Returns points overall, while getIncentivePointByTask below narrows them to the task named
     * in the path.
     */
    @GET("incentive/point")
    Call<VeeuIncentivePointBean> getIncentivePoint(@QueryMap Map<String, String> params);

    @GET("incentive/point/{task_name}")
    Call<VeeuIncentivePointSingleBean> getIncentivePointByTask(@Path("task_name") String taskName, @QueryMap Map<String, String> params);

    /**
     * Posts the VipLevelUpInfo body and parses a single-point bean in reply.
     */
    @POST("incentive/point/vip")
    Call<VeeuIncentivePointSingleBean> postNewUserLevelUp(@Query("access_token") String accessToken, @Body VipLevelUpInfo vipLevelUpInfo);

    /**
     * banner_position fills the path segment; the token and locale go as query parameters.
     */
    @GET("operation/banner/{banner_position}")
    Call<VeeuOperationBean> getOperation(@Path("banner_position") String banner_position, @Query("access_token") String accessToken, @Query("locale") String locale);

    /**
     * Sends the location as the body of a POST to me/extra, and only the status comes back.
     */
    @POST("me/extra")
    Call<Void> reportLocationInfo(@Query("access_token") String token, @Body LocationInfo locationInfo);

    @POST("users/feature")
    Call<Void> commitUserFeature(@Query("access_token") String accessToken, @Body UserFeatureInfo featureInfo);

    /**
     * Posts invite details for the current user to me/inviter; getInviteeCount below reads how
     * many invitees are recorded.
     */
    @POST("me/inviter")
    Call<Void> postInviter(@Query("access_token") String accessToken, @Body InviteInfo inviteInfo);

    @GET("incentive/invitees/count")
    Call<VeeuInviteeCountBean> getInviteeCount(@Query("access_token") String accessToken);
}
