/*
 * OkHttp callback for requests sent by BaseHttpApi. It runs on OkHttp's worker thread, reads what
 * it needs there, and then posts either a FailureRunnable or a ResponseRunnable to the main
 * thread, so the ResultCallback is always called there. Both runnables read its listener field.
 */
package com.daltedex.billing.net;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.daltedex.billing.c.Logger;
import com.daltedex.billing.c.MainThreadRunner;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class ResponseCallback implements Callback {

    final ResultCallback listener;

    ResponseCallback(NetworkManager networkManager, ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ThrowableExtension.printStackTrace(e);

        Logger.logInfo(String.format(Locale.US, "bi http result: onFailure: %s, msg:%s", call.request().url().toString(), e.getMessage()));
        // With no listener nothing is posted, but the failure is still printed and logged.
        if (listener != null) {
            MainThreadRunner.getInstance().runOnMainThread(new FailureRunnable(this, e));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        boolean requestSuccess = response.isSuccessful();
        String responseBody = "";
        // The body is read here, off the main thread, and only for a 2xx response that has a body;
        // otherwise the text stays "" and ResponseRunnable decides from the success flag. A read
        // error goes through onFailure, so it reaches the listener as a network error.
        if (requestSuccess && response.body() != null) {
            try {
                responseBody = response.body().string();
            } catch (IOException e) {
                onFailure(call, e);
                return;
            }
        }
        MainThreadRunner.getInstance().runOnMainThread(new ResponseRunnable(this, requestSuccess, responseBody, call, response));
    }
}
