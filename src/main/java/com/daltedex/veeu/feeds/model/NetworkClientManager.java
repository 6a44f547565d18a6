/*
 * Lazily created, process-wide holder for one OkHttp setup: a connection pool, a cached thread
 * pool and a preconfigured client builder. getInstance uses double-checked locking on a volatile
 * field, so concurrent first calls still build a single instance. The constructor runs initClient.
 * getClientBuilder returns the stored builder and rebuilds all three objects if the builder is
 * null. initClient is public, and calling it again replaces the pool, executor and builder.
 */
package com.daltedex.veeu.feeds.model;

import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class NetworkClientManager {
    /**
     * volatile makes the fully constructed instance visible to threads that skip the lock on the
     * outer null check.
     */
    private static volatile NetworkClientManager instance = null;
    private ExecutorService executorService;
    private ConnectionPool connectionPool;
    /**
     * Stored as a builder rather than a built client, so each build() call yields a client that
     * uses this same pool.
     */
    private OkHttpClient.Builder clientBuilder;

    private NetworkClientManager() {
        initClient();
    }

    public static NetworkClientManager getInstance() {
        if (instance == null) {
            synchronized (NetworkClientManager.class) {
                if (instance == null) {
                    instance = new NetworkClientManager();
                }
            }
        }
        return instance;
    }

    public void initClient() {
        // Keeps at most 10 idle connections, each evicted after 5 minutes unused.
        connectionPool = new ConnectionPool(10, 5L, TimeUnit.MINUTES);
        executorService = Executors.newCachedThreadPool();
        // Lines reach Logger only when Logger.DEBUG is true, yet the BODY level below still has
        // OkHttp capture headers and bodies.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> {
            if (Logger.DEBUG) {
                Logger.debug("VeeuApiService", "request message : " + message);
            }
        });
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Application interceptors run in the order added, so the logger sees the request as the
        // header interceptor passes it on. Connect, read and write each time out after 45 seconds.
        clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(45, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .writeTimeout(45, TimeUnit.SECONDS)
                .addInterceptor(VeeuApiService.InterceptorFactory.modifyRequestHeaderInterceptor())
                .addInterceptor(logging)
                .connectionPool(getConnectionPool());

    }

    public ConnectionPool getConnectionPool() {
        return connectionPool;
    }

    public OkHttpClient.Builder getClientBuilder() {
        if (clientBuilder == null) {
            initClient();
        }
        return clientBuilder;
    }
}
