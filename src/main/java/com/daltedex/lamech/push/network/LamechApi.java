/*
 * Retrofit interface: the pull POSTs the request as a JSON body, through the factory's Gson
 * converter, to a path relative to the base URL.
 */
package com.daltedex.lamech.push.network;

import com.daltedex.lamech.push.model.LamechMessageRequest;
import com.daltedex.lamech.push.model.NoahMessageResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LamechApi {
    /**
     * Pulls the push messages of the user.
     */
    @POST("lamech/message/pull")
    Call<NoahMessageResponse> pullNoahMessage(@Body LamechMessageRequest request);
}
