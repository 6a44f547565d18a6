/*
 * Builds and caches the Retrofit LamechApi as a process-wide singleton. Each getApi call resolves
 * the server URL afresh from settings and rebuilds the client only when that URL changed. The
 * synchronized block keeps api and baseUrl consistent with each other across threads.
 */
package com.daltedex.lamech.push.network;

import com.daltedex.lamech.common.LamechCommon;
import com.daltedex.lamech.common.Region;
import com.daltedex.lamech.common.config.ConfigProvider;
import com.daltedex.tark.serverlocating.ServerLocator;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the lamech server API. The server is the app's "lamech_server_address" setting
 * (an address with its scheme, or a host reached as ServerLocator.getUrlPrefix() says), else the server of the region.
 */
public class LamechApiFactory {
    private static final LamechApiFactory instance = new LamechApiFactory();

    private String baseUrl;
    private LamechApi api;

    public static LamechApiFactory getInstance() {
        return instance;
    }

    private LamechApiFactory() {
    }

    /**
     * The URL is resolved on every call, so a changed setting takes effect on the next call. The
     * first call always builds, since api is null. Both timeouts are 30 seconds.
     */
    public synchronized LamechApi getApi() {
        String url = resolveBaseUrl();
        if (api == null || !url.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(LamechApi.class);
            // Stored only after a successful build, so a failed build is retried on the next call.
            baseUrl = url;
        }
        return api;
    }

    private static String resolveBaseUrl() {
        ConfigProvider config = LamechCommon.getConfigProvider();
        String address = config.getSetting("lamech_server_address", defaultAddress(config.getRegion()));
        if (address == null || address.isEmpty()) {
            address = defaultAddress(config.getRegion());
        }
        if (!address.startsWith("http://") && !address.startsWith("https://")) {
            address = ServerLocator.getUrlPrefix() + address;
        }
        return address.endsWith("/") ? address : address + "/";
    }

    /**
     * CN, EU and AP each have their own host; any other region, including null, gets the last one.
     */
    private static String defaultAddress(Region region) {
        if (region == Region.CN) {
            return "lamech.zh-cn.server.example";
        } else if (region == Region.EU) {
            return "lamech.eu.server.example";
        } else if (region == Region.AP) {
            return "lamech.ap.server.example";
        }
        return "lamech.usa.server.example";
    }
}
