/*
 * Keeps one Retrofit for the push API, built for the server's current address and rebuilt when
 * that address changes, and turns request maps into JSON bodies.
 */
package com.daltedex.business.func.firebase.push;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppUtils;
import com.daltedex.business.utils.JsonUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit of the push API, on the SDK's server; the device's token goes along as the auth cookie.
 */
class RetrofitProvider {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static RetrofitProvider instance;

    private Retrofit retrofit;
    private String baseUrl;

    static synchronized RetrofitProvider getInstance() {
        if (instance == null) {
            instance = new RetrofitProvider();
        }
        return instance;
    }

    synchronized Retrofit getRetrofit() {
        // Retrofit needs a base URL ending in "/"; setting a custom server switches the prefix to
        // http and the address, so the URL differs and the client is rebuilt.
        String url = AppUtils.getUrlPrefix() + AppUtils.getServerAddress() + "/";
        if (retrofit == null || !url.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // The token is read on every request, so a changed token needs no rebuild.
                    Request request = chain.request().newBuilder()
                            .addHeader("Cookie", "auth_token=" + bbase.getToken())
                            .build();
                    return chain.proceed(request);
                }
            }).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(JsonUtils.gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            // Stored only after the build succeeds, so a build that throws leaves the old URL and
            // the next call tries again.
            baseUrl = url;
        }
        return retrofit;
    }

    /**
     * Serializes the map with the shared Gson as the body of a JSON request.
     */
    static RequestBody toRequestBody(Map<String, Object> map) {
        return RequestBody.create(JSON, JsonUtils.gson.toJson(map));
    }
}
