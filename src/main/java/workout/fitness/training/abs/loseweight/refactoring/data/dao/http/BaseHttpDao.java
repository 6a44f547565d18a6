/*
 * Serves as the base for HTTP DAOs: it builds OkHttp requests that carry an auth_token cookie and
 * sends them asynchronously through the shared HttpClient. enqueue checks the HTTP status and the
 * server's SMBaseHttpResultBean envelope, then passes the raw body to a RequestCallback on the
 * main thread. The execute variants wrap that callback to report plain success, one parsed object,
 * or a parsed page of items. Every failure, whether network, HTTP, envelope or parsing, reaches
 * the caller as an SMException. Subclasses build requests with newRequestBuilder and
 * createJsonBody against getBaseUrl.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http;

import android.text.TextUtils;

import com.daltedex.business.bbase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import workout.fitness.training.abs.loseweight.refactoring.common.MainThread;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.EmptyCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.util.ServerUtils;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SMBaseHttpResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SMPagesDataHttpResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public abstract class BaseHttpDao {


    protected void execute(Request request, RequestCallback callback) {
        // Hands the body string, already checked against the envelope, to the callback without
        // further parsing.
        enqueue(request, callback);
    }

    protected void executeWithActions(Request request, final EmptyCallback callback) {
        // Discards the body, so callers learn only whether the envelope reported success.
        enqueue(request, new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(SMException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    protected <T> void executeTyped(Request request, final Class<T> clz, final DataCallback<T> callback) {
        enqueue(request, new RequestCallback() {
            @Override
            public void onError(SMException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(String content) {
                // Parsing runs inside onSuccess, which enqueue invokes on the main thread.
                T result = null;
                boolean success = false;
                String message = "";
                try {
                    result = com.daltedex.business.utils.JsonUtils.fromJson(content, clz);
                    success = true;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    message = e.getMessage();
                }

                if (callback != null) {
                    // A parse that yields null counts as failure and is reported with an empty
                    // message, because no exception set one.
                    if (success && result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure(new SMException(message));
                    }
                }
            }
        });
    }

    protected <V> void executePaged(Request request, final Class<V> clz, final DataCallback<SMPagesDataHttpResultBean<V>> callback) {
        enqueue(request, new RequestCallback() {
            @Override
            public void onError(SMException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(String content) {
                boolean success = false;
                String message = "";
                SMPagesDataHttpResultBean<V> result = null;
                // Reads "pages" and "nums" as integers, which become 0 when missing. It then
                // re-serializes each element of "data" and parses it into clz, so one bad element
                // fails the whole page. A missing "data" array still succeeds, with an empty list.
                try {
                    JSONObject json = new JSONObject(content);
                    result = new SMPagesDataHttpResultBean<>();
                    result.setPages(json.optInt("pages"));
                    result.setNums(json.optInt("nums"));

                    JSONArray data = json.optJSONArray("data");
                    List<V> list = new ArrayList<>();
                    if (data != null) {
                        for (int i = 0; i < data.length(); i++) {
                            list.add(com.daltedex.business.utils.JsonUtils.fromJson(data.get(i).toString(), clz));
                        }
                    }
                    result.setData(list);
                    success = true;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    message = e.getMessage();
                }

                if (callback != null) {
                    // Success depends only on the absence of an exception, so a page with an empty
                    // list still reaches onSuccess.
                    if (success) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure(new SMException(message));
                    }
                }

            }
        });
    }

    private void enqueue(Request request, final RequestCallback callback) {
        // OkHttp calls back on its own worker thread, so both paths below post to the main thread
        // before touching the callback.
        getHttpClient().enqueue3(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThrowableExtension.printStackTrace(e);
                // This path covers network-level failures, such as timeouts or no connection,
                // where no HTTP response exists.
                bbase.logDebug(String.format(Locale.US, "sm http result: onFailure: %s, msg:%s", call.request().url().toString(), e.getMessage()));
                if (callback != null) {
                    MainThread.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new SMException(e.getMessage()));
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean successful = response.isSuccessful();
                // The body is read here on the worker thread because reading it is network I/O. A
                // non-2xx response leaves content empty and its body unread.
                final String content = successful && response.body() != null ? response.body().string() : "";
                // results are delivered on the main thread
                MainThread.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (successful) {
                            boolean success;
                            SMBaseHttpResultBean result = null;
                            try {
                                // An empty body counts as failure even when the HTTP status is
                                // 2xx.
                                if (!TextUtils.isEmpty(content)) {
                                    result = com.daltedex.business.utils.JsonUtils.fromJson(content, SMBaseHttpResultBean.class);
                                    success = true;
                                } else {
                                    success = false;
                                }

                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                                success = false;
                            }

                            // A request succeeds only if the body parses as the envelope and the
                            // envelope's own isSuccess flag is set.
                            if (success && result.isSuccess()) {
                                if (callback != null) {
                                    // The whole body, not just the envelope, is passed on, so each
                                    // wrapper can parse it again into its own type.
                                    callback.onSuccess(content);
                                }
                            } else {
                                // An error code of -1 and an empty message mark cases where no
                                // envelope was parsed: an empty body or a parse exception.
                                int errorCode = result == null ? -1 : result.getErrorCode();
                                String msg = result == null ? "" : result.getMsg();
                                bbase.logDebug(String.format(Locale.US, "sm http result: server response failed: %s, result:%s",
                                        call.request().url().toString(), content));
                                if (callback != null) {
                                    callback.onError(new SMException(errorCode, msg));
                                }
                            }

                        } else {
                            // The HTTP status code is only logged; the error given to the callback
                            // carries a fixed message and no code.
                            bbase.logDebug(String.format(Locale.US, "sm http result: request failed: %s, http_code:%d", call.request().url().toString(), response.code()));
                            if (callback != null) {
                                callback.onError(new SMException(" there is no response data from server"));
                            }
                        }
                    }
                });
            }
        });
    }

    protected Request.Builder newRequestBuilder(String url, Map<String, Object> params) {
        // HttpClient appends params as a query string. The auth_token cookie comes from
        // getAuthToken, and callers still set the method and body.
        Request.Builder builder = getHttpClient().newRequestBuilder(url, params);
        builder.addHeader("Cookie", String.format("auth_token=%s", getAuthToken()));
        return builder;
    }

    protected RequestBody createJsonBody(String json) {
        return RequestBody.create(HttpClient.jsonMediaType, json);
    }

    protected String getAuthToken() {
        // The token sent as auth_token is the value of ServerUtils.getDefaultChannel.
        return ServerUtils.getDefaultChannel();
    }

    protected String getBaseUrl() {
        // Endpoints in subclasses are resolved under this fixed path, which follows the server
        // URL.
        return ServerUtils.getServerUrl() + "/matrix/sevenfit";
    }

    protected HttpClient getHttpClient() {
        return HttpClient.getInstance();
    }

    /**
     * When used through enqueue, both methods run on the main thread, and exactly one of them is
     * called per request.
     */
    public interface RequestCallback {

        void onSuccess(String content);

        void onError(SMException e);
    }

}
