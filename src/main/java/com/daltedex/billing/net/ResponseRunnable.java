/*
 * Main-thread step that turns an HTTP outcome into a ResultCallback call. For a 2xx response it
 * parses the body as a BiBaseHttpResultBean and reports success, with the raw body text, only when
 * the bean says so. Every other case becomes onError with a BiException, and each error path logs
 * the request URL first.
 */
package com.daltedex.billing.net;

import android.text.TextUtils;

import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import com.daltedex.billing.c.JsonUtils;
import com.daltedex.billing.c.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class ResponseRunnable implements Runnable {
    private ResponseCallback owner;
    private boolean successful;
    private String body;
    private Call call;
    private Response response;

    ResponseRunnable(ResponseCallback responseCallback, boolean requestSuccess, String responseBody, Call call, Response response) {
        owner = responseCallback;
        successful = requestSuccess;
        body = responseBody;
        this.call = call;
        this.response = response;
    }

    @Override
    public void run() {
        if (successful) {
            BiBaseHttpResultBean httpResultBean = null;
            boolean hasResultBody = false;
            try {
                if (!TextUtils.isEmpty(body)) {
                    httpResultBean = JsonUtils.fromJson(body, BiBaseHttpResultBean.class);
                    hasResultBody = true;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            // hasResultBody is set only after fromJson returns without throwing, so a parse
            // failure falls to the error branch.
            if (hasResultBody && httpResultBean.isSuccess()) {
                if (owner.listener != null) {
                    owner.listener.onSuccess(body);
                }
            } else {
                // With no parsed bean, because the body was empty or parsing failed, the error
                // carries code -1 and an empty message.
                int resultCode = httpResultBean == null ? -1 : httpResultBean.getErrorCode();
                String resultMsg = httpResultBean == null ? "" : httpResultBean.getMsg();

                Logger.logInfo(String.format(Locale.US, "bi http result: server response failed: %s, result:%s", call.request().url().toString(), body));
                if (owner.listener != null) {
                    owner.listener.onError(new BiException(resultCode, resultMsg));
                }
            }
        } else {
            // A non-2xx status reports a fixed message; the HTTP status code goes only to the log.
            Logger.logInfo(String.format(Locale.US, "bi http result: request failed: %s, http_code:%d", call.request().url().toString(), response.code()));

            if (owner.listener != null) {
                owner.listener.onError(new BiException(" there is no response data from server"));
            }
        }
    }
}
