/*
 * Retrofit interface that pages through a user's friends from a versioned Graph endpoint.
 */
package com.daltedex.colibrow.sharekits.channel.facebook.friends;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FacebookFriendList {


    /**
     * Pass the previous page's after cursor to fetch the next page of at most limit items.
     */
    @GET("v2.4/{user_id}/friends")
    Call<FriendList> getFriendsList(@Path("user_id") String userId, @Query("access_token") String accessToken, @Query("limit") int limit, @Query("after") String after);

}
