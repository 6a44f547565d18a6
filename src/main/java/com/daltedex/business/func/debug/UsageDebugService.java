/*
 * Retrofit endpoint for the activation POST; the Result wrapper delivers network failures as
 * values, not errors.
 */
package com.daltedex.business.func.debug;

import io.reactivex.Single;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UsageDebugService {
    @POST("/auth/activate")
    Single<Result<ResponseBody>> activate(@Body RequestBody body);
}
