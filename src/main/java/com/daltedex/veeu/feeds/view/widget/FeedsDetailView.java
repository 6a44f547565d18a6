/*
 * Shows one news article in a WebView inside a scroll view, with like and share controls and, for
 * items whose view type is not "web_view", a short recommendation list. Construction inflates the
 * views once, then either shows a network error or reads the article from the Intent, fetching it
 * by doc id first when it arrives as a deep link. loadContent then wires the scroll view, web
 * view, recommendations and like state. A loading overlay stays up until the web view finishes a
 * load that was not redirected. Load time, stay time and read depth are sent to EventTracker on
 * page finish and on onPause.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.veeu.FeedsConfigManager;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.listener.RecommendItemListener;
import com.daltedex.veeu.base.widget.TRecyclerView;
import com.daltedex.veeu.database.PraiseNewsUtil;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.feeds.view.feedsadapter.FeedsAdapter;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.DefaultViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.PicTextDetailViewHolder;
import com.daltedex.veeu.main.feeddetail.FeedsDetailPresenter;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuDocListBean;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.RotationAnimations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click listener for the share, like and error views; onClick dispatches on the
 * view id.
 */
public class FeedsDetailView extends RelativeLayout implements View.OnClickListener {

    private String title;
    private String publishName;
    private String contentUrl;
    private int likeCount;
    /**
     * Set only by the delayed reveal after a finished load; the check posted in hideLoadingImage
     * reads it to decide whether the spinner comes back.
     */
    private boolean webLoaded;
    private String contentType;
    private String viewType;
    private Intent intent;
    /**
     * Lets a retry through initialize, started from the error view click, reuse the views instead
     * of inflating and adding the layout a second time.
     */
    private boolean initialized;
    private FeedsDetailPresenter feedsPresenter;
    /**
     * The recommendation request asks for page 0 with four items; neither value is changed
     * anywhere here.
     */
    private int pageSize = 4;
    private String source;
    private String shareUrl;
    private int pageIndex = 0;
    private FeedsCustomScrollView scrollView;
    private FeedsAdapter feedsAdapter;
    private RelativeLayout feedsDetailRoot;
    private TextView topTitleView;
    private TextView topSourceView;
    private FeedsWebview webView;
    private LinearLayout shareRoot;
    private TextView facebookShareView;
    private TextView whatsappShareView;
    private TRecyclerView recommendList;
    private RelativeLayout bottomActionArea;
    private LinearLayout likeLayout;
    private ImageView likeIcon;
    private TextView likeText;
    private TextView shareButton;
    private RelativeLayout loadingContainer;
    private ImageView loadingImageView;
    private LinearLayout networkErrorView;
    private String docId;
    /**
     * Milliseconds from onPageStarted to onPageFinished of the latest page; sent as buffer time on
     * each page finish and again with the reading ratio on pause.
     */
    private long readyTime = 0;
    /**
     * Milliseconds between the last onResume and the following onPause, filled in by onPause.
     */
    private long stayTime = 0;
    private long resumeTime = 0;
    private Context context;
    /**
     * Kept when the Intent carries a URI with a query; the extras path replaces it with the
     * "feedsType" extra.
     */
    private VeeuConstant.FeedsType feedsType = VeeuConstant.FeedsType.RELATED_FOR_YOU;


    /**
     * Loading starts at once, so the Intent must already carry either the article extras or a
     * deep-link URI.
     */
    public FeedsDetailView(Context context, Intent intent) {
        super(context);
        this.context = context;
        this.intent = intent;
        initialize();
    }

    private void initialize() {
        webLoaded = false;
        if (!initialized) {//可能调用2次
            initViews();
            initialized = true;
        }

        // The overlay goes up on every pass, including retries; both the error path and the
        // delayed reveal take it down again.
        showLoading();

        // With no network the Intent is not read at all; the error view's click re-runs this
        // method.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showNetworkError();
        } else {
            parseIntent(intent);
        }
    }

    /**
     * A URI with a query string supplies only source and doc id; any other Intent supplies every
     * field from extras. Only source "deeplink" with a doc id goes to the server; otherwise an
     * empty content URL shows the error view. Example: a URI with source=push and a doc id leaves
     * contentUrl null, so the error view appears.
     */
    private void parseIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null && uri.getQuery() != null) {
            source = uri.getQueryParameter("source");
            docId = uri.getQueryParameter("DETAIL_EXTRA_DOC_ID");
        } else {
            docId = intent.getStringExtra("DETAIL_EXTRA_DOC_ID");
            title = intent.getStringExtra("DETAIL_EXTRA_TITLE'");
            publishName = intent.getStringExtra("DETAIL_EXTRA_PUBLISH_NAME");
            contentUrl = intent.getStringExtra("DETAIL_EXTRA_CONTENT_URL");
            shareUrl = intent.getStringExtra("DETAIL_EXTRA_SHARE_URL");
            likeCount = intent.getIntExtra("DETAIL_EXTRA_LIKE_COUNT", 0);
            contentType = intent.getStringExtra("DETAIL_EXTRA_CONTENT_TYPE");
            viewType = intent.getStringExtra("DETAIL_EXTRA_VIEW_TYPE");
            feedsType = (VeeuConstant.FeedsType) intent.getSerializableExtra("feedsType");
        }

        if ("deeplink".equals(source)) {
            if (docId != null) {
                getContentByDocId();
            } else {
                showNetworkError();
            }
        } else if (TextUtils.isEmpty(contentUrl)) {
            showNetworkError();
        } else {
            loadContent();
        }
    }

    /**
     * Requests the document list for docId. For each returned entry whose id equals docId, it
     * copies title, source, URLs, like count and types into the fields and calls loadContent.
     * Entries with other ids are only logged. A non-success response or a transport failure shows
     * the error view.
     */
    private void getContentByDocId() {
        VeeuApiService.getDocInfoById(docId, new Callback<VeeuDocListBean>() {
            @Override
            public void onResponse(Call<VeeuDocListBean> call, Response<VeeuDocListBean> response) {
                Logger.i("FeedsDetailView", "response code = [%s]", response.code());
                if (response.isSuccessful()) {
                    List<VeeuPostBean> list = response.body().getDoc_list();
                    if (list != null) {
                        for (VeeuPostBean veeuPostBean : list) {
                            if (docId.equals(veeuPostBean.getDoc_id())) {
                                title = veeuPostBean.getTitle();
                                publishName = veeuPostBean.getSource();
                                contentUrl = veeuPostBean.getContent_url();
                                shareUrl = veeuPostBean.getShare_url();
                                likeCount = veeuPostBean.getLike_count();
                                contentType = veeuPostBean.getContent_type();
                                viewType = veeuPostBean.getView_type();
                                loadContent();
                            } else {
                                Logger.i("FeedsDetailView", "no right doc id return from server");
                            }
                        }
                    } else {
                        Logger.i("FeedsDetailView", "NotificationReceiver.onResponse()  doc list is null");
                    }
                } else {
                    Logger.i("FeedsDetailView", "NotificationReceiver.onResponse()  fail to get video by doc id");
                    showNetworkError();
                }
            }

            @Override
            public void onFailure(Call<VeeuDocListBean> call, Throwable t) {
                Logger.i("FeedsDetailView", "NotificationReceiver.onFailure() throwable=" + t);
                showNetworkError();
            }
        });
    }


    /**
     * Inflates the detail layout into this view at full size and caches each child. scrollView and
     * the loading views are looked up on this view rather than on the inflated one, which finds
     * the same views because the layout was just added.
     */
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.biu_feeds_detail_layout, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(view, params);

        scrollView = (FeedsCustomScrollView) findViewById(R.id.detail_feeds_scroll_view);
        feedsDetailRoot = (RelativeLayout) view.findViewById(R.id.feeds_detail_root);
        topTitleView = (TextView) view.findViewById(R.id.detail_top_title);
        topSourceView = (TextView) view.findViewById(R.id.detail_top_source);
        webView = (FeedsWebview) view.findViewById(R.id.detail_webview);
        shareRoot = (LinearLayout) view.findViewById(R.id.detail_middle_share_root);
        facebookShareView = (TextView) view.findViewById(R.id.detail_middle_share_facebook);
        whatsappShareView = (TextView) view.findViewById(R.id.detail_middle_share_whatsapp);
        recommendList = (TRecyclerView) view.findViewById(R.id.detail_news_recommend);
        bottomActionArea = (RelativeLayout) view.findViewById(R.id.rl_feeds_detail_bottom_action_area);
        likeLayout = (LinearLayout) view.findViewById(R.id.detail_bottom_like);
        likeIcon = (ImageView) view.findViewById(R.id.detail_bottom_like_ima);
        likeText = (TextView) view.findViewById(R.id.detail_bottom_like_txt);
        shareButton = (TextView) view.findViewById(R.id.detail_bottom_share);
        loadingContainer = (RelativeLayout) findViewById(R.id.detail_feeds_loading_container);
        loadingImageView = (ImageView) findViewById(R.id.detail_iv_feeds_list_loading);
        networkErrorView = (LinearLayout) view.findViewById(R.id.network_error);

        if ("web_view".equals(viewType)) {
            networkErrorView.setBackgroundColor(getResources().getColor(R.color.biu_white));
        }

        // Each of these clicks arrives in onClick, which tells them apart by view id.
        likeLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        facebookShareView.setOnClickListener(this);
        whatsappShareView.setOnClickListener(this);
        networkErrorView.setOnClickListener(this);
    }

    /**
     * The error view stays visible until it is tapped, which hides it and re-runs initialize.
     */
    private void showNetworkError() {
        networkErrorView.setVisibility(VISIBLE);
        hideLoading();
    }

    /**
     * Runs only once the content URL is known, from parseIntent or from the doc-id response,
     * because initWebView loads contentUrl straight away.
     */
    private void loadContent() {

        initScrollListeners();
        initWebView();
        initRecommend();
        updateLikeState();
    }

    /**
     * Sets up a recommendation list that neither pulls to refresh nor loads more and cannot scroll
     * by itself, then asks the presenter for items related to docId. showRecommend later fills the
     * adapter created here, so it cannot run before this method.
     */
    private void initRecommend() {
        //web view不加载推荐
        if ("web_view".equals(viewType))
            return;

        recommendList.setPullToRefreshEnable(false);
        recommendList.setLoadingMoreEnable(false);

        // Type 10 is the type showRecommend stamps on every VeeuPicTextItem; any other type gets a
        // holder wrapping an empty Space.
        ViewHolderFactory itemViewHolder = new ViewHolderFactory() {
            @Override
            public BaseViewHolder createViewHolder(int viewType, ViewGroup parent, RecyclerView.Adapter adapter) {
                BaseViewHolder holder;
                switch (viewType) {
                    case 10:
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.veeu_1_pic_recommend_text_item, parent, false);
                        holder = new PicTextDetailViewHolder(view, adapter);
                        break;
                    default:
                        Space space = new Space(parent.getContext());
                        holder = new DefaultViewHolder(space, adapter);
                        break;
                }
                return holder;
            }
        };

        // The adapter starts with no data; showRecommend replaces it.
        feedsAdapter = new FeedsAdapter(context, null, itemViewHolder);

        // The presenter must exist before loadFeeds below. createPresenter ignores its flag.
        createPresenter(false);

        // Vertical scrolling is turned off in the list, so only the outer scroll view moves the
        // page, list included.
        LinearLayoutManager layout = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layout.setOrientation(LinearLayoutManager.VERTICAL);

        recommendList.setAdapter(feedsAdapter);
        recommendList.setLayoutManager(layout);

        //监听推荐页点击
        feedsAdapter.setItemListener(new RecommendItemListener.BannerItemListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.d(getClass().getSimpleName(), "onItemClick position = [%s], id = [%s], mLayout = [%d]", position, id);
                // Ignores clicks when there is no data or the position lies beyond the current
                // list.
                if (feedsAdapter == null || feedsAdapter.getData() == null || feedsAdapter.getData().size() <= position)
                    return;
                Logger.d(getClass().getSimpleName(), "mAdapter.getData().size = [%s]", feedsAdapter.getData().size());

                FeedsBaseItem item = (FeedsBaseItem) feedsAdapter.getData().get(position);
                if (item instanceof VeeuPicTextItem) {
                    // Only picture-text items open another detail screen, tagged
                    // "detail_recommend" and given this screen's feedsType; the cast needs the
                    // view's context to be an Activity.
                    IntentLauncher.openNewsDetail((Activity) getContext(), "detail_recommend", (VeeuPicTextItem) item, feedsType);
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        // The current doc id is the only extra request parameter.
        params.put("doc_id", docId);
        feedsPresenter.loadFeeds(feedsType, "veeusdk_not_login", pageIndex, pageSize, params);
    }

    /**
     * Loads the styled content URL into a transparent single-column web view and shows it only
     * after a load finishes with no redirect pending.
     */
    private void initWebView() {

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // The style comes from the global feeds config; appendStyle ignores it for "web_view"
        // items or when it is empty.
        String contentStyle = FeedsConfigManager.getConfig().getNews_detail_style();
        String url = appendStyle(contentUrl, contentStyle);
        webView.loadUrl(url);
        Logger.d(getClass().getSimpleName(), "url = [%s]", url);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // JavaScript alerts are cancelled at once and no dialog is shown.
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Logger.d(getClass().getSimpleName(), "newProgress = [%s]", newProgress);
            }
        });

        // Content is shown only once a load finishes without a pending redirect
        webView.setWebViewClient(new WebViewClient() {
            boolean firstLoad = true;
            boolean redirected = false;
            long loadStartTime = 0;

            // Every navigation stays in this web view. A navigation that comes after the first
            // load has begun is marked as a redirect, so the next onPageFinished skips the reveal.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!firstLoad)
                    redirected = true;
                firstLoad = false;
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.d(getClass().getSimpleName(), "url = [%s]", url);
                super.onPageStarted(view, url, favicon);
                firstLoad = false;
                loadStartTime = System.currentTimeMillis();
            }

            // Trace: page A starts and firstLoad turns false. A script then sends the view to B,
            // so redirected becomes true. When A finishes, the else branch clears redirected. B
            // then starts and finishes with redirected false, firstLoad becomes true, and the
            // reveal is posted. The load time is measured and reported on every finish, redirects
            // included.
            @Override
            public void onPageFinished(WebView view, String url) {
                readyTime = System.currentTimeMillis() - loadStartTime;
                reportPageLoad();
                Logger.d(getClass().getSimpleName(), "feeds detail load finished; url = [%s], ready_time = [%s]", url, readyTime);
                if (!redirected)
                    firstLoad = true;

                if (firstLoad && !redirected) {
                    // After 300 ms the overlay is hidden and the page and bottom bar appear. The
                    // share row and recommendation list are shown only for "quick_view" items.
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webLoaded = true;

                            hideLoading();
                            webView.setVisibility(View.VISIBLE);

                            // "web_view" items switch the bottom bar and the share button to their
                            // own backgrounds.
                            if ("web_view".equals(viewType)) {
                                bottomActionArea.setBackgroundResource(R.drawable.biu_detail_normal_bg);
                                shareButton.setBackgroundResource(R.drawable.veeu_sdk_share);
                            }
                            bottomActionArea.setVisibility(VISIBLE);

                            if ("quick_view".equals(viewType)) {
                                shareRoot.setVisibility(VISIBLE);
                                recommendList.setVisibility(VISIBLE);
                            } else if ("web_view".equals(viewType)) {

                            }
                        }
                    }, 300);

                } else {
                    redirected = false;
                }
            }
        });
    }

    /**
     * Shows the stored like state for docId. A doc already praised shows likeCount + 1; for
     * example, a count of 12 is shown as formatCount(13). Otherwise likeCount itself is shown.
     * "web_view" items use fixed drawables and black text; other items take the icon and colour
     * from theme attributes.
     */
    private void updateLikeState() {
        if (PraiseNewsUtil.isPraised(docId)) {
            int res = "web_view".equals(viewType) ? R.drawable.veeu_sdk_like_selected : ActivityUtils.resolveAttr(getContext(), R.attr.veeu_feedslist_like_selected_deail_icon);
            likeIcon.setImageResource(res);
            likeText.setText(PraiseNewsUtil.formatCount(likeCount + 1));
            likeIcon.setSelected(true);
            likeText.setSelected(true);
            res = "web_view".equals(viewType) ? R.color.biu_black : ActivityUtils.resolveAttr(likeText.getContext(), R.attr.veeu_feedslist_like_select_detail);
            likeText.setTextColor(likeText.getResources().getColor(res));
        } else {
            int res = "web_view".equals(viewType) ? R.drawable.veeu_sdk_like : ActivityUtils.resolveAttr(getContext(), R.attr.veeu_feedslist_like_normal_detail_icon);
            likeIcon.setImageResource(res);
            likeText.setText(PraiseNewsUtil.formatCount(likeCount));
            likeIcon.setSelected(false);
            likeText.setSelected(false);
            res = "web_view".equals(viewType) ? R.color.biu_black : ActivityUtils.resolveAttr(likeText.getContext(), R.attr.veeu_feedslist_like_detail);
            likeText.setTextColor(likeText.getResources().getColor(res));
        }
    }

    /**
     * Lifting the finger starts the scroll view's stop check. Returning false still lets the
     * scroll view handle the touch. The stop listener is empty.
     */
    private void initScrollListeners() {
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.startScrollCheck();
                }
                return false;
            }
        });
        scrollView.setOnScrollStoppedListener(new FeedsCustomScrollView.OnScrollStoppedListener() {
            @Override
            public void onScrollStopped() {

            }
        });
    }

    /**
     * Sends the doc id, content type and readyTime as buffer time, under the class name of the
     * hosting activity.
     */
    private void reportPageLoad() {
        EventLog.DocData docData = new EventLog.DocData();
        docData.doc_id = docId;
        docData.content_type = contentType;

        EventLog.PlayOrPageStayInfo playOrPageStayInfo = new EventLog.PlayOrPageStayInfo();
        playOrPageStayInfo.buffer_time = readyTime;

        EventTracker.getInstance().reportBufferEndAndStartShow(docData, playOrPageStayInfo, getPageName(), System.currentTimeMillis());
    }

    /**
     * Binds a new presenter to this view; release clears it.
     */
    private void createPresenter(boolean isCacheEnable) {
        feedsPresenter = new FeedsDetailPresenter(this);
    }

    /**
     * Stops and hides the spinner, then posts a check that shows it and starts it spinning again
     * unless the page has already been revealed.
     */
    private void hideLoadingImage() {
        if (loadingImageView != null) {
            RotationAnimations.stopSpin(loadingImageView);
            loadingImageView.setVisibility(GONE);
            post(new Runnable() {
                @Override
                public void run() {
                    Logger.d(getClass().getSimpleName(), "mDetailWebLoaded = [%s]", webLoaded);
                    if (!webLoaded) {
                        loadingImageView.setVisibility(VISIBLE);
                        RotationAnimations.startSpin(loadingImageView);
                    }
                }
            });
        }
    }

    private void showLoading() {
        loadingContainer.setVisibility(VISIBLE);
        hideLoadingImage();
    }

    /**
     * Hides the overlay and stops the spin; the spinner image keeps whatever visibility it had.
     */
    private void hideLoading() {
        loadingContainer.setVisibility(GONE);
        RotationAnimations.stopSpin(loadingImageView);
    }

    /**
     * The new state is taken from likeText's selected flag, not from stored praise. Liking sends
     * likeCount + 1 to PraiseNewsUtil.updateDocLike, along with likeText, and unliking sends
     * likeCount. With a count of 12, liking gives 13 and unliking gives 12 again, matching what
     * updateLikeState shows. Afterwards a like or undo-like event is reported under the activity's
     * class name.
     */
    private void toggleLike() {
        boolean needLike = false;
        if (likeText.isSelected()) {
            int res = "web_view".equals(viewType) ? R.drawable.veeu_sdk_like : ActivityUtils.resolveAttr(getContext(), R.attr.veeu_feedslist_like_normal_detail_icon);
            likeIcon.setImageResource(res);
            likeIcon.setSelected(false);
            likeText.setSelected(false);
            res = "web_view".equals(viewType) ? R.color.biu_black : ActivityUtils.resolveAttr(likeText.getContext(), R.attr.veeu_feedslist_like_detail);
            likeText.setTextColor(likeText.getResources().getColor(res));
            needLike = false;
        } else {
            int res = "web_view".equals(viewType) ? R.drawable.veeu_sdk_like_selected : ActivityUtils.resolveAttr(getContext(), R.attr.veeu_feedslist_like_selected_deail_icon);
            likeIcon.setImageResource(res);
            likeIcon.setSelected(true);
            likeText.setSelected(true);
            res = "web_view".equals(viewType) ? R.color.biu_black : ActivityUtils.resolveAttr(likeText.getContext(), R.attr.veeu_feedslist_like_select_detail);
            likeText.setTextColor(likeText.getResources().getColor(res));
            needLike = true;
        }

        int count = needLike ? likeCount + 1 : likeCount;
        PraiseNewsUtil.updateDocLike(needLike, docId, likeText, count);

        String pageName = ActivityUtils.getActivity(this).getClass().getName();
        if (needLike) {
            EventTracker.getInstance().reportLike(getDocData(), pageName, System.currentTimeMillis());
        } else {
            EventTracker.getInstance().reportUndoLike(getDocData(), pageName, System.currentTimeMillis());
        }
    }

    private EventLog.DocData getDocData() {
        EventLog.DocData docData = new EventLog.DocData();
        docData.content_type = contentType;
        docData.doc_id = docId;
        return docData;
    }

    /**
     * Returns the URL unchanged for "web_view" items or an empty style. Otherwise it appends
     * "&style=" and the style, so the URL must already have a query string: "…/doc?id=7" with
     * style "dark" becomes "…/doc?id=7&style=dark".
     */
    private String appendStyle(String url, String style) {
        if ("web_view".equals(viewType))
            return url;

        if (TextUtils.isEmpty(style))
            return url;

        return url + "&style=" + style;
    }

    /**
     * Keeps only the VeeuPicTextItem entries and gives each view type 10, so the factory in
     * initRecommend builds a PicTextDetailViewHolder for it. The adapter data is then replaced and
     * redrawn. feedsAdapter exists only after initRecommend, which returns early for "web_view"
     * items.
     */
    public void showRecommend(NewsFeedsFlow newsFeedsFlow) {
        ArrayList<FeedsBaseItem> baseItemList = newsFeedsFlow.getNewsItemList();
        ArrayList<FeedsBaseItem> feedsList = new ArrayList<>();
        for (FeedsBaseItem item : baseItemList) {
            if (item instanceof VeeuPicTextItem) {
                item.setItemViewType(10);
                feedsList.add(item);
            }
        }


        feedsAdapter.setData(feedsList);
        feedsAdapter.notifyDataSetChanged();
    }

    /**
     * Only logs; the recommendation list keeps whatever data it had.
     */
    public void onRecommendFailed() {
        Logger.e(getClass().getSimpleName(), "onRecommendFeedsFail");
    }

    /**
     * Share taps call FeedsShareUtil with shareUrl and docId, then report the share under the
     * class name of the hosting activity. A tap on the error view hides it and runs initialize
     * again, which reuses the views because initialized is already set.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.detail_middle_share_facebook) {
            FeedsShareUtil.shareToFacebook(ActivityUtils.getActivity(v), shareUrl, docId, contentType, false);
            EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
            shareInfo.shared_doc_id = docId;
            EventTracker.getInstance().reportShareToFacebook(getDocData(), shareInfo, ActivityUtils.getActivity(v).getClass().getName(), System.currentTimeMillis());
        } else if (id == R.id.detail_middle_share_whatsapp) {
            FeedsShareUtil.shareToWhatsApp(ActivityUtils.getActivity(v), shareUrl, docId, contentType, false, 1);
            EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
            shareInfo.shared_doc_id = docId;
            EventTracker.getInstance().reportShareToWhatsApp(getDocData(), shareInfo, ActivityUtils.getActivity(v).getClass().getName(), System.currentTimeMillis());
        } else if (id == R.id.detail_bottom_like) {
            toggleLike();
        } else if (id == R.id.network_error) {
            Logger.d(getClass().getSimpleName(), "initUINetworkError reload");
            networkErrorView.setVisibility(View.GONE);
            showLoading();
            initialize();
        } else if (id == R.id.detail_bottom_share) {
            FeedsShareUtil.doShare(ActivityUtils.getActivity(v), shareUrl, docId, "", contentType, false, null, false, 1);
            EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
            shareInfo.shared_doc_id = docId;
            EventTracker.getInstance().reportClickShare(shareInfo, ActivityUtils.getActivity(v).getClass().getName(), System.currentTimeMillis());
        }
    }

    /**
     * Opens the stay-time window that onPause closes.
     */
    public void onResume() {
        Logger.i("FeedsDetailView", "onResume");
        resumeTime = System.currentTimeMillis();

    }

    /**
     * Closes the stay-time window and reports reading depth.
     */
    public void onPause() {
        Logger.i("FeedsDetailView", "onPause");
        stayTime = System.currentTimeMillis() - resumeTime;
        reportVideoRate();
    }

    /**
     * A presenter exists only if initRecommend ran past its "web_view" check.
     */
    public void release() {
        if (feedsPresenter != null) {
            feedsPresenter.clear();
        }
    }

    private String getPageName() {
        return ActivityUtils.getActivity(this).getClass().getName();
    }

    /**
     * Reading depth is the bottom edge of the visible area (scrollY + height), minus the measured
     * heights of the recommendation list and the share row, compared with the web view's measured
     * height. Example: scrollY 1200 and height 800 give 2000; taking off a 600 list and a 100
     * share row leaves 1300 read out of 3000. Both values go to MonitorAssist and EventTracker
     * with the stay and ready times. Nothing is sent without a doc id.
     */
    private void reportVideoRate() {
        if (scrollView == null || webView == null || TextUtils.isEmpty(docId)) {
            return;
        }

        double watchedHeight = scrollView.getScrollY() + scrollView.getHeight();
        double totalHeight = webView.getMeasuredHeight();

        if (recommendList != null) {
            watchedHeight -= recommendList.getMeasuredHeight();
        }

        if (shareRoot != null) {
            watchedHeight -= shareRoot.getMeasuredHeight();
        }

        Logger.i("FeedsDetailView", "recordVideoRate --> totalHeight = [%s], watchedHeight = [%s]", totalHeight, watchedHeight);
        MonitorAssist.logReadingRatio(docId, contentType, viewType, stayTime, readyTime, watchedHeight, totalHeight);

        EventLog.DocData docData = new EventLog.DocData();
        docData.doc_id = docId;
        docData.content_type = contentType;
        docData.article_length = totalHeight;

        EventLog.PlayOrPageStayInfo playOrPageStayInfo = new EventLog.PlayOrPageStayInfo();
        playOrPageStayInfo.buffer_time = readyTime;
        playOrPageStayInfo.stay_time = stayTime;
        playOrPageStayInfo.read_length = watchedHeight;

        EventTracker.getInstance().reportClickToStopReadingArticle(docData, playOrPageStayInfo, getPageName(), System.currentTimeMillis());
    }

    /**
     * Returns true only when a back key-down was used to move the web view back in its history.
     * Otherwise it returns false, so the host handles the key. Exceptions are swallowed and count
     * as not handled.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    try {
                        if (webView != null && webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    } catch (Exception e) { }
                    break;
                }
                default:
                    break;
            }
        }
        return false;
    }
}
