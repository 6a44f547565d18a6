/*
 * Fetches a page of feeds for an ImmersiveListView on a cached thread pool and delivers the
 * outcome on the main thread. loadFeeds posts message 1002 at once when hasNetwork finds no view,
 * context or connection; otherwise the background task posts 1001 with the fetched flow or 1002
 * for a null result. The main-looper handler turns 1001 into onFeedsLoaded and 1002 into
 * onFeedsLoadFailed. Unlike FeedsListPresenter there is no token check before fetching.
 */
package com.daltedex.veeu.main.immersion.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.model.NewsFeedsFetcher;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.main.immersion.view.widget.ImmersiveListView;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImmersiveListPresenter {
    private ExecutorService executor;
    private Handler handler;
    private ImmersiveListView listView;
    private NewsFeedsFetcher feedsModel;

    public ImmersiveListPresenter(ImmersiveListView listView) {
        super();
        executor = Executors.newCachedThreadPool();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1001:
                        NewsFeedsFlow result = (NewsFeedsFlow) msg.obj;
                        // The qualified field is needed because inside the constructor the name
                        // listView refers to the parameter, not the field.
                        if (ImmersiveListPresenter.this.listView != null) {
                            ImmersiveListPresenter.this.listView.onFeedsLoaded(result);
                        }
                        break;
                    case 1002:
                        if (ImmersiveListPresenter.this.listView != null) {
                            ImmersiveListPresenter.this.listView.onFeedsLoadFailed();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        this.listView = listView;
        feedsModel = new NewsFeedsFetcher();
    }

    public void loadFeeds(VeeuConstant.FeedsType type, String category, int position, int pageSize, HashMap<String, String> extraArgs) {
        // Failure is posted through the handler so the list view hears about it on the main
        // thread.
        if (!hasNetwork()) {
            Logger.error("ImmersiveListPresenter", "network available !!");
            handler.sendEmptyMessage(1002);
        } else {
            executor.submit(() -> {
                NewsFeedsFlow feedFlow = feedsModel.fetchFeeds(type, category, position, pageSize, extraArgs);
                if (feedFlow != null) {
                    Message msg = Message.obtain();
                    msg.what = 1001;
                    msg.obj = feedFlow;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(1002);
                }
            });
        }
    }

    private boolean hasNetwork() {
        // A missing view or context counts as no network, which also keeps a null context away
        // from NetworkUtil.
        boolean noNetWork = listView == null || listView.getContext() == null || !NetworkUtil.isNetworkAvailable(listView.getContext());
        if (noNetWork == true) {
            Logger.debug("ImmersiveListPresenter", "network available !!");
        }
        // Inverted so callers get true when a fetch can be attempted.
        return !noNetWork;
    }
}
