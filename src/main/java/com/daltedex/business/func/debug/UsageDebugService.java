package com.daltedex.business.func.debug;

import io.reactivex.z;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UsageDebugService {
    @POST("/auth/activate")
    z<Result<ResponseBody>> activate(@Body RequestBody body);
}
