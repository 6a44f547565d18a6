/*
 * Loads one page of feeds off the main thread and reports the outcome to its FeedsListView on the
 * main thread. loadFeeds checks the view and network first, then asks the SDK callback to check
 * the token; the fetch starts at once when checkToken returns true, or later if the callback calls
 * the validator's validate. loadFeedsAsync runs the fetch on a cached thread pool and posts
 * message 1 with the result, or message 2 for a null result, to a main-looper handler that calls
 * the view's success or error method.
 */
package com.daltedex.veeu.main.immersion.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.TokenValidator;
import com.daltedex.veeu.base.BasePresenter;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.model.NewsFeedsFetcher;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.feeds.view.widget.FeedsListView;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeedsListPresenter extends BasePresenter<FeedsListView, NewsFeedsFetcher> {
    private ExecutorService executor;
    private Handler handler;

    public FeedsListPresenter(FeedsListView ui) {
        super();
        executor = Executors.newCachedThreadPool();
        // Bound to the main looper so the view callbacks run on the UI thread whatever thread sent
        // the message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        NewsFeedsFlow result = (NewsFeedsFlow) msg.obj;
                        // view is checked when the message is handled, so a result that arrives
                        // after view became null is dropped.
                        if (view != null) {
                            view.onFeedsListSuccess2(result);
                        }
                        break;
                    case 2:
                        if (view != null) {
                            view.onFeedsListError();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // view and model are the fields inherited from BasePresenter.
        view = ui;
        model = new NewsFeedsFetcher();
    }

    public void loadFeeds(VeeuConstant.FeedsType type, String category, int position, int pageSize, HashMap<String, String> extraArgs) {
        // The error goes through the handler instead of calling the view directly, so it arrives
        // on the main thread after this call returns, like a fetch result.
        if (view == null || view.getContext() == null || !NetworkUtil.isNetworkAvailable(view.getContext())) {
            Logger.warn(this.getClass().getSimpleName(), "network available !!");
            handler.sendEmptyMessage(2);
        } else {

            TokenValidator tokenValidator = new TokenValidator() {

                @Override
                public void validate(String token) {
                    loadFeedsAsync(type, category, position, pageSize, extraArgs);
                }
            };

            // A true result lets the fetch start now; otherwise nothing is fetched until the
            // validator's validate is called.
            if (VeeuSdk.getCallback().checkToken(tokenValidator)){
                loadFeedsAsync(type, category, position, pageSize, extraArgs);
            }
        }
    }

    public void loadFeedsAsync(VeeuConstant.FeedsType type, String category, int position, int pageSize, HashMap<String, String> extraArgs) {
        // If fetchFeeds throws inside the task, the exception is kept in the returned Future,
        // which is not read, so neither message is sent.
        executor.submit(() -> {
            NewsFeedsFlow feedFlow = model.fetchFeeds(type, category, position, pageSize, extraArgs);
            if (feedFlow != null) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = feedFlow;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(2);
            }
        });
    }
}
