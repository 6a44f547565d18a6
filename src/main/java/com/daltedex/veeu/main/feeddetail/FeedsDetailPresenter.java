/*
 * Loads recommended feeds for a FeedsDetailView. loadFeeds checks the view, its context, the
 * network and the token. fetchFeedsAsync runs the model fetch on a cached thread pool. The
 * main-looper handler hands a loaded flow to showRecommend (code 101) or reports failure through
 * onRecommendFailed (code 102).
 */
package com.daltedex.veeu.main.feeddetail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daltedex.veeu.TokenValidator;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.BasePresenter;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.model.NewsFeedsFetcher;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.feeds.view.widget.FeedsDetailView;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeedsDetailPresenter extends BasePresenter<FeedsDetailView, NewsFeedsFetcher> {

    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Each case checks view for null before calling it, so a result that arrives while view is
     * null is dropped.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // feeds loaded
                case 101: {
                    NewsFeedsFlow newsFeedsFlow = (NewsFeedsFlow) msg.obj;
                    if (view != null) {
                        view.showRecommend(newsFeedsFlow);
                    }
                    break;
                }
                // no network or loading failed
                case 102: {
                    if (view != null) {
                        view.onRecommendFailed();
                    }
                    break;
                }
            }
        }
    };

    /**
     * view and model are fields declared in BasePresenter; the model is a new NewsFeedsFetcher for
     * each presenter.
     */
    public FeedsDetailPresenter(FeedsDetailView view) {
        this.view = view;
        this.model = new NewsFeedsFetcher();
    }

    public void loadFeeds(final VeeuConstant.FeedsType feedsType, final String parentFeedsId, final int count, final
    int minBufferLength, final HashMap<String, String> params) {
        // A missing view or context is treated like no network, and failure 102 is posted. If
        // checkToken returns false, the fetch runs only through the validator's validate callback.
        if (view == null || view.getContext() == null || !NetworkUtil.isNetworkAvailable(view.getContext())) {
            Logger.d(getClass().getSimpleName(), "network available !!");
            handler.sendEmptyMessage(102);
            return;
        }
        TokenValidator validator = new TokenValidator() {
            @Override
            public void validate(String token) {
                fetchFeedsAsync(feedsType, parentFeedsId, count, minBufferLength, params);
            }
        };
        if (VeeuSdk.getCallback().checkToken(validator)) {
            fetchFeedsAsync(feedsType, parentFeedsId, count, minBufferLength, params);
        }
    }

    public void fetchFeedsAsync(final VeeuConstant.FeedsType feedsType, final String parentFeedsId, final int count, final int
            minBufferLength, final HashMap<String, String> params) {
        // The blocking fetch runs on the executor. A null flow becomes 102, and a non-null one is
        // sent as 101 with the flow in obj.
        executor.submit(() -> {
            NewsFeedsFlow feedsFlow = model.fetchFeeds(feedsType, parentFeedsId, count, minBufferLength, params);
            if (feedsFlow != null) {
                Message msg = Message.obtain();
                msg.what = 101;
                msg.obj = feedsFlow;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(102);
            }
        });

    }
}
