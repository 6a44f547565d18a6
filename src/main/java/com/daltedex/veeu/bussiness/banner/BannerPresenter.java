/*
 * Loads banner feeds off the main thread and reports the outcome to a BannerView on the main
 * thread. loadBanner checks the view, its context and the network first, then goes through the SDK
 * token check. fetchFeeds runs the NewsFeedsFetcher on a thread pool and posts message 101 with
 * the NewsFeedsFlow, or 102 on a null result. The main-looper Handler turns these into
 * onFeedsListSuccess3 or onFeedsListError.
 */
package com.daltedex.veeu.bussiness.banner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daltedex.veeu.TokenValidator;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.BasePresenter;
import com.daltedex.veeu.feeds.model.NewsFeedsFetcher;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BannerPresenter extends BasePresenter<BannerView, NewsFeedsFetcher> {

    /**
     * Bound to the main looper, so view callbacks run on the UI thread whichever thread sends the
     * message.
     */
    private Handler uiHandler;

    /**
     * Cached pool: each concurrent fetch gets its own thread, and idle threads are reused.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    public BannerPresenter(BannerView bannerView) {
        view = bannerView;
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 101:
                        NewsFeedsFlow newsFlow = (NewsFeedsFlow) msg.obj;
                        // The view is checked again at delivery, because it may have changed
                        // between the request and the result.
                        if (view != null) {
                            view.onFeedsListSuccess3(newsFlow);
                        }
                        break;

                    case 102:
                        if (view != null) {
                            view.onFeedsListError();
                        }
                        break;

                    default:
                        break;
                }
            }
        };
        model = new NewsFeedsFetcher();
    }

    public void loadBanner(VeeuConstant.FeedsType feedsType, String source, int count, int size, HashMap<String, String> params) {
        // A missing view, a missing context and no network all end in the same 102 message. It is
        // posted, not called directly, so the error callback still arrives later on the main
        // thread.
        if (view == null || view.getContext() == null || !NetworkUtil.isNetworkAvailable(view.getContext())) {
            Logger.d(getClass().getSimpleName(), "network available !!");
            uiHandler.sendEmptyMessage(102);
            return;
        }
        TokenValidator validator = new TokenValidator() {
            @Override
            public void validate(String token) {
                fetchFeeds(feedsType, source, count, size, params);
            }
        };
        // When checkToken returns true the fetch runs at once; otherwise it runs only if validate
        // is later called on this validator.
        if (VeeuSdk.getCallback().checkToken(validator)) {
            fetchFeeds(feedsType, source, count, size, params);
        }
    }

    public void fetchFeeds(final VeeuConstant.FeedsType feedsType, final String source, final int count, final int size, final HashMap<String, String> params) {
        executor.submit(() -> {
            NewsFeedsFlow newsFeedsFlow = model.fetchFeeds(feedsType, source, count, size, params);
            // A null result is the only failure signal here and becomes message 102.
            if (newsFeedsFlow != null) {
                Message message = Message.obtain();
                message.what = 101;
                message.obj = newsFeedsFlow;
                uiHandler.sendMessage(message);
            } else {
                uiHandler.sendEmptyMessage(102);
            }
        });
    }
}
