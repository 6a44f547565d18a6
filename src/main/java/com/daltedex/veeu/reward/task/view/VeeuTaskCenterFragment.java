/*
 * Builds the reward task-center screen: today's coin revenue, a seven-day check-in strip with its
 * button, a daily task list, a new-user task list, and a promo banner area that falls back to an
 * embedded ad when no banners come back. onCreateView inflates and binds the views.
 * onActivityCreated then sets up the banner carousel, the day strip and both lists, and, when the
 * network is up, starts four independent requests (watching income, check-in task, task list,
 * incentive points). Each request updates its own part of the screen. Most callbacks first check
 * isActivityAttached. todayRevenuePoint and taskListLoaded reconcile whichever of the
 * watching-income and task-list responses arrives last. A local broadcast receiver and the
 * refresh, retry and visibility hooks re-run parts of the same load path.
 */
package com.daltedex.veeu.reward.task.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.ad.custom.AdCustomBaseView;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.base.VeeuFragment;
import com.daltedex.veeu.main.message.elements.PromoBanner;
import com.daltedex.veeu.main.message.promo.PromoInfoHelper;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.BaseTaskBean;
import com.daltedex.veeu.network.bean.CheckinDailyBean;
import com.daltedex.veeu.network.bean.CheckinTaskFeedbackBean;
import com.daltedex.veeu.network.bean.TaskBean;
import com.daltedex.veeu.network.bean.TaskListBean;
import com.daltedex.veeu.network.bean.VeeuIncentivePointBean;
import com.daltedex.veeu.network.bean.VeeuIncentivePointSingleBean;
import com.daltedex.veeu.popup.PopupAdLauncher;
import com.daltedex.veeu.reward.RoundedCornersTransform;
import com.daltedex.veeu.reward.TaskManagerService;
import com.daltedex.veeu.reward.task.adapter.BannerAdapter;
import com.daltedex.veeu.reward.task.adapter.BannerScroller;
import com.daltedex.veeu.reward.task.adapter.TaskAdapter;
import com.daltedex.veeu.reward.task.view.widget.BannerRecyclerView;
import com.daltedex.veeu.reward.ui.FloatingBallManager;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.CoinFormatter;
import com.daltedex.veeu.util.DeviceUtils;
import com.daltedex.veeu.util.DialogUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.RotationAnimations;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the pull-to-refresh listener for the swipe layout around the banner carousel, and as the
 * callback that PromoInfoHelper calls with loaded banners.
 */
public class VeeuTaskCenterFragment extends VeeuFragment implements SwipeRefreshLayout.OnRefreshListener, PromoInfoHelper.BannerCallback {

    View retryButton;
    protected ViewGroup loadingContainer;
    protected ViewGroup taskBoard;
    ViewGroup networkErrorView;
    RecyclerView taskRecyclerView;
    protected CoordinatorLayout taskCoordinatorLayout;
    RecyclerView newUserTaskRecyclerView;
    ViewGroup newUserTaskBoard;
    BannerRecyclerView bannerRecyclerView;
    SwipeRefreshLayout swipeLayout;
    ViewGroup bannerLayout;
    ImageView singleBannerImage;
    FrameLayout singleBannerContainer;
    BBaseMaterialViewCompat adContainer;
    protected ImageView loadingIcon;
    protected TextView revenueDetailsText;
    protected TextView checkInText;
    protected TextView checkInHintText;
    protected View dividerView;
    View day1View;
    View day2View;
    View day3View;
    View day4View;
    View day5View;
    View day6View;
    View day7View;
    protected View checkInLayout;
    View progressDay1;
    View progressDay2;
    View progressDay3;
    View progressDay4;
    View progressDay5;
    View progressDay6;
    View progressDay7;
    /**
     * Receives the account's current point total each time loadIncentivePoint gets a successful
     * response; null means nobody is notified.
     */
    protected OnPointChangeListener listener;
    /**
     * When true, a check-in task fetched as not yet complete triggers performCheckIn(true) at
     * once. That run shows no failure toasts.
     */
    protected Boolean autoCheckIn = true;
    /**
     * Index 0 is day one and index 6 is day seven. It stays null until initDayViews runs, so
     * updateDayView called earlier would fail on dayViews.length.
     */
    private View[] dayViews;
    /**
     * Parallel to dayViews. Each entry holds the dot and line that updateDayView enables for
     * completed days.
     */
    private View[] dayProgressViews;
    protected String title;
    private View rootView;
    private final String logTag = "VeeuTaskCenterFragment";
    private TaskAdapter taskAdapter;
    private LinearLayoutManager taskLayoutManager;
    /**
     * Last check-in task returned by loadCheckInTask; replaced on every successful fetch.
     */
    protected TaskBean checkinTask;
    /**
     * Today's watching income. -1 means the watching-income request has not succeeded yet; a task
     * adapter built before then receives -1.
     */
    private int todayRevenuePoint = -1;
    private TaskAdapter newUserTaskAdapter;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Set once the task list has arrived. loadWatchingIncome uses it to tell that the adapters
     * already exist and must be updated afterwards.
     */
    private boolean taskListLoaded;
    private LinearLayoutManager bannerLayoutManager;
    private BannerAdapter bannerAdapter;
    /**
     * Same list object that onBannersLoaded received. onRefresh clears it in place, so the adapter
     * that holds it sees it empty too.
     */
    private List<PromoBanner> bannerElements;
    private BannerScroller bannerScroller;

    public interface OnPointChangeListener {
        void onPointChanged(int point);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent container and kept in rootView, which bindViews reads to
        // resolve every child view.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_task_center, null);
        bindViews();
        return rootView;
    }

    /**
     * Resolves each view field from rootView and wires the click handlers. It must run before any
     * other method here, since they all use these fields without null checks.
     */
    private void bindViews() {
        if (rootView == null) {
            return;
        }
        bannerLayout = (ViewGroup) rootView.findViewById(R.id.ll_banner_layout);
        singleBannerImage = (ImageView) rootView.findViewById(R.id.single_layout);
        singleBannerContainer = (FrameLayout) rootView.findViewById(R.id.single_layout_container);
        taskCoordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.cl_task);
        taskRecyclerView = (RecyclerView) rootView.findViewById(R.id.task_center_recycle_view);
        newUserTaskRecyclerView = (RecyclerView) rootView.findViewById(R.id.task_center_recycle_view_new_user_task);
        adContainer = (BBaseMaterialViewCompat) rootView.findViewById(R.id.ad_container);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        bannerRecyclerView = (BannerRecyclerView) rootView.findViewById(R.id.banner_recyclerView);
        checkInLayout = rootView.findViewById(R.id.check_in_layout);
        newUserTaskBoard = (ViewGroup) rootView.findViewById(R.id.new_user_task_board);
        taskBoard = (ViewGroup) rootView.findViewById(R.id.task_board);
        loadingContainer = (ViewGroup) rootView.findViewById(R.id.task_loading);
        loadingIcon = (ImageView) rootView.findViewById(R.id.loading_icon);
        networkErrorView = (ViewGroup) rootView.findViewById(R.id.network_error);
        retryButton = rootView.findViewById(R.id.btn_retry);
        revenueDetailsText = (TextView) rootView.findViewById(R.id.revenue_details);
        checkInText = (TextView) rootView.findViewById(R.id.check_in);
        checkInHintText = (TextView) rootView.findViewById(R.id.check_in_hint);
        dividerView = rootView.findViewById(R.id.view_divider);
        day1View = rootView.findViewById(R.id.day1);
        day2View = rootView.findViewById(R.id.day2);
        day3View = rootView.findViewById(R.id.day3);
        day4View = rootView.findViewById(R.id.day4);
        day5View = rootView.findViewById(R.id.day5);
        day6View = rootView.findViewById(R.id.day6);
        day7View = rootView.findViewById(R.id.day7);
        progressDay1 = rootView.findViewById(R.id.progress_day1);
        progressDay2 = rootView.findViewById(R.id.progress_day2);
        progressDay3 = rootView.findViewById(R.id.progress_day3);
        progressDay4 = rootView.findViewById(R.id.progress_day4);
        progressDay5 = rootView.findViewById(R.id.progress_day5);
        progressDay6 = rootView.findViewById(R.id.progress_day6);
        progressDay7 = rootView.findViewById(R.id.progress_day7);

        // The check-in label and its surrounding layout share one handler, so a tap on either
        // starts the same manual check-in.
        retryButton.setOnClickListener(view -> retryLoad());
        revenueDetailsText.setOnClickListener(view -> openCoinsPage());
        checkInText.setOnClickListener(view -> onCheckInClick());
        checkInLayout.setOnClickListener(view -> onCheckInClick());
    }

    /**
     * Sets up the horizontal banner carousel with its auto-scroller and asks PromoInfoHelper for
     * banners. Results come back later through onBannersLoaded, which can arrive before or after
     * the task data.
     */
    private void initBanner() {
        Logger.info(logTag, "initBanner");
        swipeLayout.setOnRefreshListener(this);
        bannerLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        bannerRecyclerView.setLayoutManager(bannerLayoutManager);
        bannerAdapter = new BannerAdapter(getActivity());
        bannerRecyclerView.setAdapter(bannerAdapter);
        bannerScroller = new BannerScroller();
        bannerScroller.setInterval(1000);
        bannerScroller.attachToRecyclerView(bannerRecyclerView);
        // Requests three banners. Passing this registers the fragment as the BannerCallback, so
        // onBannersLoaded may run after the fragment has detached, which is why that method checks
        // getActivity.
        PromoInfoHelper.getInstance().loadBanners(3, this);
    }

    public void setListener(OnPointChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Protected hook that hands subclasses the revenue text view, for example to anchor something
     * to it.
     */
    protected View getRevenueView() {
        return revenueDetailsText;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initBanner();
        initDayViews();
        initTaskLists();
        // With no network, nothing is requested and only the error view with its retry button is
        // shown; retryLoad starts the same four loads later.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showNetworkError();
        } else {
            loadWatchingIncome();
            loadCheckInTask();
            loadTaskList();
            loadIncentivePoint();
        }
        // The actions are plain strings, so senders must use exactly these values. taskReceiver
        // reloads everything on a committed task and only redraws the daily list for the other
        // actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("INTENT_ACTION_COMMIT_TASK_SUCCESS");
        filter.addAction("INTENT_ACTION_SHARE_VIDEO");
        filter.addAction("INTENT_ACTION_INCENTIVE_AD");
        filter.addAction("INTENT_ACTION_LOGIN_SUCCESS");
        filter.addAction("INTENT_ACTION_UPLOAD_VIDEO");
        filter.addAction("INTENT_ACTION_WATCH_VIDEO");
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(taskReceiver, filter);
        // Starts fetching an ad by id so it can be ready by the time it is shown; the id's meaning
        // is defined by AdFetchManager.
        AdFetchManager.requestAd(2844);
    }

    /**
     * Shows the error view and hides the spinner, but leaves the task boards as they are, so
     * content that was already shown stays visible under the error view.
     */
    private void showNetworkError() {
        networkErrorView.setVisibility(View.VISIBLE);
        RotationAnimations.stopSpin(loadingIcon);
        loadingContainer.setVisibility(View.GONE);
    }

    /**
     * Passing true also hides the error view and both task boards with their lists, so only the
     * spinner is visible while the loads run.
     */
    private void showLoading(boolean loading) {
        loadingContainer.setVisibility(loading ? View.VISIBLE : View.GONE);
        RotationAnimations.startSpin(loadingIcon);

        if (loading) {
            networkErrorView.setVisibility(View.GONE);
            taskBoard.setVisibility(View.GONE);
            taskRecyclerView.setVisibility(View.GONE);
            newUserTaskRecyclerView.setVisibility(View.GONE);
            newUserTaskBoard.setVisibility(View.GONE);
        }
    }

    /**
     * Shows either the task boards with both lists or the error view, never both, and stops the
     * spinner in both cases.
     */
    private void showContent(boolean show) {
        RotationAnimations.stopSpin(loadingIcon);
        networkErrorView.setVisibility(show ? View.GONE : View.VISIBLE);
        taskBoard.setVisibility(show ? View.VISIBLE : View.GONE);
        taskRecyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
        newUserTaskRecyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
        newUserTaskBoard.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Same guard as onActivityCreated. It differs only in switching back to the loading state
     * first, because the error view is showing when retry is pressed.
     */
    void retryLoad() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showNetworkError();
        } else {
            showLoading(true);
            loadWatchingIncome();
            loadCheckInTask();
            loadTaskList();
            loadIncentivePoint();
        }
    }

    /**
     * A guest gets the login popup. A logged-in user gets the coins web page, with the stored
     * access token added as a query parameter.
     */
    void openCoinsPage() {
        if (!VeeuApiService.isLogIn()) {
            PopupAdLauncher.launchPopup(getActivity(), 0);
        } else {
            String url = "https://www.videorewards.example/page/incentive_coins.html?access_token=" + FeedsPreferences.getInstance().getToken();
            IntentLauncher.openWebPage(getActivity(), getString(R.string.coins_web_title), url, "coins");
        }
    }

    void onCheckInClick() {
        performCheckIn(false);
    }

    /**
     * Guards run in order: login, then network, then the device check, and each one stops the
     * check-in with a popup or toast. Only when all pass is the check-in committed. The auto flag
     * only suppresses failure toasts; successful results show the same way either way.
     */
    protected void performCheckIn(boolean auto) {
        if (!VeeuApiService.isLogIn()) {
            PopupAdLauncher.launchPopup(getActivity(), 0);
        } else if (!NetworkUtil.isNetworkAvailable(getContext())) {
            DialogUtils.showToast(getContext(), getString(R.string.no_internet_connection));
        } else if (DeviceUtils.isNotchScreen(getContext())) {
            DialogUtils.showToast(getContext(), "You are an emulator!");
        } else {
            // Resolved before the request, so both callbacks reuse the same text and need no
            // resource lookup for it.
            String errText = getString(R.string.check_in_failed);

            loadingContainer.setVisibility(View.VISIBLE);
            RotationAnimations.startSpin(loadingIcon);

            VeeuApiService.commitCheckinTask("daily_checkin_01", new Callback<CheckinTaskFeedbackBean>() {

                @Override
                public void onResponse(Call<CheckinTaskFeedbackBean> call, Response<CheckinTaskFeedbackBean> response) {
                    Logger.debug(logTag, "onResponse " + response.isSuccessful());
                    // A response that arrives after the fragment has lost its activity is dropped
                    // without touching views.
                    if (isActivityAttached()) {
                        loadingContainer.setVisibility(View.GONE);
                        RotationAnimations.stopSpin(loadingIcon);
                        if (response.isSuccessful()) {
                            CheckinTaskFeedbackBean checkinTaskFeedbackBean = response.body();
                            // The button is disabled as soon as the server accepts the check-in,
                            // before the reward dialog appears.
                            updateCheckInButton(false);
                            int todayRevenuePoint = checkinTaskFeedbackBean.getPoint().getToday_revenue_point();
                            String formatString = getResources().getQuantityString(R.plurals.today_revenue_coins, todayRevenuePoint);
                            revenueDetailsText.setText(String.format(formatString, CoinFormatter.format(todayRevenuePoint)));
                            // Example: sub-tasks of 10, 20 and 30 points where only the first two
                            // are completed. The loop redraws all three days and sets reward to
                            // 30, the first uncompleted day. If every day is completed, the check
                            // below falls back to the first day's value. An empty list leaves
                            // reward at 0.
                            List<CheckinDailyBean> list = checkinTaskFeedbackBean.getTask().getExtra().getSub_tasks();
                            if (list == null) list = new ArrayList<>();
                            int days = 0;
                            int reward = 0;
                            boolean autoComplete = true;

                            for (CheckinDailyBean bean : list) {
                                updateDayView(days++, bean);

                                // reward of the first day not yet checked in
                                if (autoComplete && !bean.isIs_completed()) {
                                    reward = bean.getReward_point();
                                    autoComplete = false;
                                }
                            }

                            // autoComplete is still true only when no uncompleted day was found,
                            // meaning the whole cycle is done. In that case the hint shows the
                            // first day's reward.
                            if (!list.isEmpty() && list.get(0) != null && autoComplete) {
                                reward = list.get(0).getReward_point();
                            }

                            String checkInSuccessHint = getResources().getQuantityString(R.plurals.check_in_success_hint, reward);
                            checkInHintText.setText(String.format(checkInSuccessHint, reward));

                            int point = checkinTaskFeedbackBean.getTask().getReward_point();
                            // Both branches show the reward dialog with the task's reward points.
                            // After it closes, the same popup ad is shown; only the dialog variant
                            // depends on the A/B flag.
                            if (isNewAdsUi()) {
                                TaskManagerService.getInstance()
                                        .showRewardDialogV2(getContext(), point,
                                                () -> AdFetchManager.showPopupAd(2928)
                                                , true, true);
                            } else {
                                TaskManagerService.getInstance()
                                        .showRewardDialog(getContext(), point,
                                                () -> {
                                                    AdFetchManager.showPopupAd(2928);
                                                }, true, true);
                            }
                            // Broadcasts the new total from the response so other screens can
                            // update their balance.
                            IntentLauncher.sendRewardBroadcast(checkinTaskFeedbackBean.getPoint().getCurrent_point());
                            MonitorAssist.logRewardTask("daily_checkin_01", "success", System.currentTimeMillis());
                        } else {
                            Log.d(logTag, "error code:" + response.code());
                            // An automatic check-in fails silently. A manual one tells the user
                            // with a toast.
                            if (!auto) {
                                DialogUtils.showToast(getContext(), errText);
                            }
                            // Reading the error body can throw IOException; the failure is then
                            // only printed and the monitor event is skipped.
                            try {
                                MonitorAssist.logRewardTask("daily_checkin_01", "failure; HTTP status code : " + response.code() + " reason : " + response.errorBody().string(), System.currentTimeMillis());
                            } catch (IOException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<CheckinTaskFeedbackBean> call, Throwable t) {
                    Logger.debug(logTag, "onFailure " + t.toString());
                    if (isActivityAttached()) {
                        loadingContainer.setVisibility(View.GONE);
                        RotationAnimations.stopSpin(loadingIcon);
                        // Network failures also hide the spinner. They are not reported to
                        // MonitorAssist, unlike HTTP errors.
                        if (!auto) DialogUtils.showToast(getContext(), errText);
                    }
                }
            });

            // These click events are logged once each time a check-in request is sent, automatic
            // runs included, not once per successful check-in.
            MonitorAssist.logAppsFlyerEvent("check_in_click");
            MonitorAssist.logFacebookEvent("check_in_click");
        }
    }

    /**
     * true sets the "not yet checked in" label and enables both tap targets; false sets the
     * completed label and disables them. Enabling also starts fetching the popup ad that a
     * successful check-in shows, plus a second ad chosen by the A/B flag, but only when that ad
     * already reports a cached copy.
     */
    protected void updateCheckInButton(boolean enable) {
        checkInText.setTextColor(Color.WHITE);
        if (enable) {
            checkInText.setText(getString(R.string.veeu_task_check_in_uncompleted));
            checkInText.setEnabled(true);
            checkInLayout.setEnabled(true);
            AdFetchManager.requestAd(2928);

            if (isNewAdsUi()) {
                if (AdFetchManager.hasCachedAd(3034)) {
                    AdFetchManager.requestAd(3034);
                }
            } else if (AdFetchManager.hasCachedAd(3033)) {
                AdFetchManager.requestAd(3033);
            }
        } else {
            checkInText.setText(getString(R.string.veeu_task_check_in_completed));
            checkInText.setEnabled(false);
            checkInLayout.setEnabled(false);
        }
    }

    /**
     * The A/B value defaults to "old_adsui", so the new UI is used only when the test returns some
     * other string.
     */
    private boolean isNewAdsUi(){
        String flag = VeeuSdk.getCallback().getABtestStringValue("veeu_adsui_fb_test", "old_adsui");
        return !"old_adsui".equals(flag);
    }

    /**
     * Indexes outside 0 to 6 are ignored, so a server list longer than seven days draws only the
     * first seven. A null bean resets the day: a generated label, a reward of 0, and the reward,
     * dot and line all disabled.
     */
    protected void updateDayView(int day, CheckinDailyBean taskBean) {
        if (day < 0 || day > dayViews.length - 1) return;

        TextView tvDays = ((TextView) dayViews[day].findViewById(R.id.check_in_day));
        // Without a bean, the label is the days string followed by the 1-based number, for example
        // index 2 gives that text plus "3".
        tvDays.setText(taskBean != null ? taskBean.getDisplay() : getText(R.string.veeu_reward_days) + "" + (day + 1));

        TextView tvReward = ((TextView) dayViews[day].findViewById(R.id.check_in_logo));
        // Enabled means completed. The layout is expected to style completed days through the
        // enabled state.
        tvReward.setEnabled(taskBean == null ? false : taskBean.isIs_completed());
        tvReward.setText(String.valueOf(taskBean == null ? 0 : taskBean.getReward_point()));

        View dot = dayProgressViews[day].findViewById(R.id.check_in_dot);
        // The dot and line are looked up by id and may be missing from a progress view, hence the
        // null checks.
        if (dot != null) dot.setEnabled(taskBean == null ? false : taskBean.isIs_completed());

        View line = dayProgressViews[day].findViewById(R.id.check_in_line);
        if (line != null) line.setEnabled(taskBean == null ? false : taskBean.isIs_completed());
    }


    /**
     * Collects the seven day views and their progress views into arrays, then resets every day to
     * its empty state and sets a zero-reward hint until loadCheckInTask returns real data.
     */
    protected void initDayViews() {
        dayViews = new View[]{
                day1View,
                day2View,
                day3View,
                day4View,
                day5View,
                day6View,
                day7View};
        dayProgressViews = new View[]{
                progressDay1,
                progressDay2,
                progressDay3,
                progressDay4,
                progressDay5,
                progressDay6,
                progressDay7
        };

        for (int i = 0; i < dayViews.length; i++) {
            updateDayView(i, null);
        }
        // The plural form is picked for 0 and the same 0 is formatted into it.
        String pluralString = getResources().getQuantityString(R.plurals.check_in_hint, 0);
        checkInHintText.setText(String.format(pluralString, 0));
    }


    /**
     * Both lists scroll vertically and share one divider decoration. The method ends by switching
     * to the loading state, so it must run after bindViews.
     */
    private void initTaskLists() {

        taskLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        taskRecyclerView.setLayoutManager(taskLayoutManager);
        // The divider colour comes from a theme attribute, so it follows the current theme. The
        // third and fourth arguments give the bottom offset per item and the divider thickness,
        // and the fifth gives the side inset.
        DividerDecoration dividerDecoration = new DividerDecoration(getContext().getResources(),
                ActivityUtils.resolveAttrResId(getContext(), R.attr.veeu_feedslist_divider),
                R.dimen.one_dp,
                R.dimen.one_dp,
                R.dimen.ad_no_padding);
        taskRecyclerView.addItemDecoration(dividerDecoration);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        newUserTaskRecyclerView.setLayoutManager(manager);
        // The same decoration instance is added to both lists. Its orientation field is written by
        // whichever list lays out, and both are vertical, so the value is the same.
        newUserTaskRecyclerView.addItemDecoration(dividerDecoration);

        showLoading(true);
    }

    /**
     * A guest sees a fixed no-login revenue text and no request is made. A logged-in user's
     * revenue text is filled from the response.
     */
    private void loadIncentivePoint() {
        if (!VeeuApiService.isLogIn()) {
            String revenue = getString(R.string.today_revenue_coins_no_login);
            revenueDetailsText.setText(revenue);
        } else {
            VeeuApiService.getIncentivePoint(new Callback<VeeuIncentivePointBean>() {

                @Override
                public void onResponse(Call<VeeuIncentivePointBean> call, Response<VeeuIncentivePointBean> response) {
                    if (!isActivityAttached()) {
                        Logger.debug(logTag, "isDetached");
                        return;
                    }

                    if (response.isSuccessful()) {
                        VeeuIncentivePointBean bean = response.body();
                        // This local shadows the field, so the field used by the task adapters is
                        // not updated here.
                        int todayRevenuePoint = bean.getToday_revenue_point();
                        if (listener != null) {
                            // The listener gets the total balance, while the text below shows only
                            // today's revenue.
                            listener.onPointChanged(bean.getCurrent_point());
                        }
                        String formatString = getResources().getQuantityString(R.plurals.today_revenue_coins, todayRevenuePoint);
                        revenueDetailsText.setText(String.format(formatString, CoinFormatter.format(todayRevenuePoint)));
                    }
                }

                @Override
                public void onFailure(Call<VeeuIncentivePointBean> call, Throwable t) {
                    Logger.debug(logTag, "fail:" + t.toString());
                }
            });
        }
    }

    /**
     * Used as the detach check: once getActivity returns null, resources and views should not be
     * touched.
     */
    protected boolean isActivityAttached() {
        return getActivity() != null;
    }

    /**
     * Fetches the check-in task. It updates the button, the day strip and the hint, and may start
     * an automatic check-in. Failures are only logged and monitored; the UI keeps the reset state
     * from initDayViews.
     */
    protected void loadCheckInTask() {
        VeeuApiService.getTaskByName("daily_checkin_01", new Callback<TaskBean>() {

            @Override
            public void onResponse(Call<TaskBean> call, Response<TaskBean> response) {
                if (!isActivityAttached()) {
                    Logger.debug(logTag, "isDetached");
                    return;
                }

                if (response.isSuccessful()) {
                    // The fetched task is kept in checkinTask before the UI is updated from it.
                    checkinTask = response.body();
                    boolean checkInAvailable = !checkinTask.isComplete();
                    updateCheckInButton(checkInAvailable);

                    // Picks the reward the same way as after a successful check-in: the first
                    // uncompleted day, else the first day when all are done, else 0 for an empty
                    // list.
                    List<CheckinDailyBean> list = checkinTask.getExtra().getSub_tasks();
                    if (list == null) list = new ArrayList<>();
                    int days = 0;
                    int reward = 0;
                    boolean autoComplete = true;

                    for (CheckinDailyBean bean : list) {

                        updateDayView(days++, bean);

                        // reward of the first day not yet checked in
                        if (autoComplete && !bean.isIs_completed()) {
                            reward = bean.getReward_point();
                            autoComplete = false;
                        }
                    }

                    if (!list.isEmpty() && list.get(0) != null && autoComplete) {
                        reward = list.get(0).getReward_point();
                    }

                    String checkInHint = getResources().getQuantityString(R.plurals.check_in_hint, reward);
                    checkInHint = String.format(checkInHint, reward);
                    String checkInSuccessHint = getResources().getQuantityString(R.plurals.check_in_success_hint, reward);
                    checkInSuccessHint = String.format(checkInSuccessHint, reward);

                    // Before check-in the hint shows the reward still to be earned; after check-in
                    // it shows the success wording for the same amount.
                    checkInHintText.setText(checkInAvailable ? checkInHint : checkInSuccessHint);

                    // An automatic check-in runs only after the day strip is drawn, so the strip
                    // is already filled when its response redraws the strip.
                    if (checkInAvailable && autoCheckIn) {
                        performCheckIn(true);
                    }

                }
            }

            @Override
            public void onFailure(Call<TaskBean> call, Throwable t) {
                Logger.debug(logTag, "fail:" + t.toString());
                // The failure is logged before the detach check but monitored only while attached.
                if (!isActivityAttached()) {
                    Logger.debug(logTag, "isDetached");
                    return;
                }
                MonitorAssist.logRewardTask("daily_checkin_01", "failure; msg : " + t.toString(), System.currentTimeMillis());
            }
        });
    }

    /**
     * Tasks whose type is exactly "login" go to the new-user list and every other type, null
     * included, goes to the daily list. Input order is kept, and the output lists are appended to,
     * not cleared.
     */
    private void splitTasks(@NonNull ArrayList<BaseTaskBean> totalList, @NonNull ArrayList<BaseTaskBean> dailyList,
                            @NonNull ArrayList<BaseTaskBean> newUserList) {
        for (BaseTaskBean task : totalList) {
            if ("login".equals(task.getTask_type())) {
                newUserList.add(task);
            } else {
                dailyList.add(task);
            }
        }
    }

    /**
     * Runs in parallel with loadTaskList. Whichever finishes last makes sure the task adapter gets
     * today's watching income. There is no detach check because only the adapter is touched.
     */
    private void loadWatchingIncome() {
        VeeuApiService.getWatchingIncomeIncentivePoint(new Callback<VeeuIncentivePointSingleBean>() {

            @Override
            public void onResponse(Call<VeeuIncentivePointSingleBean> call, Response<VeeuIncentivePointSingleBean> response) {
                if (response.isSuccessful()) {
                    VeeuIncentivePointSingleBean bean = response.body();
                    // Stored in the field so an adapter built later by loadTaskList starts with
                    // it.
                    todayRevenuePoint = bean.getToday_revenue_point();
                    // The task list is already showing with the old value, for example -1, so the
                    // existing daily adapter gets the value pushed in and redraws. The new-user
                    // adapter is not updated here.
                    if (taskListLoaded && taskAdapter != null) {
                        Logger.warn(logTag, "Warning: getWatchingIncomeIncentivePoint is later than fetching task list. Refresh task list ~");
                        taskAdapter.setMilestoneProgress(todayRevenuePoint);
                        taskAdapter.notifyDataSetChanged();
                    }
                } else {
                    Logger.error(logTag, "Error: getWatchingIncomeIncentivePoint " + response.code());
                }
            }

            @Override
            public void onFailure(Call<VeeuIncentivePointSingleBean> call, Throwable t) {
                Logger.error(logTag, "Error: getWatchingIncomeIncentivePoint " + t.toString());
            }
        });
    }

    /**
     * Protected factory that subclasses can override to supply their own adapter. This version
     * passes this fragment and ignores the fragment argument.
     */
    protected TaskAdapter createTaskAdapter(Fragment taskCenterFragment, List<BaseTaskBean> tasks, int todayRevenuePoint) {
        return new TaskAdapter(this, tasks, todayRevenuePoint);
    }

    /**
     * Loads the task list through TaskManagerService. On success it rebuilds both adapters from
     * scratch; on failure it shows the error view.
     */
    private void loadTaskList() {
        TaskManagerService.getInstance().loadDailyTasks(new TaskManagerService.TaskListCallback() {

            @Override
            public void onSuccess3(TaskListBean data) {
                if (!isActivityAttached()) {
                    Logger.debug(logTag, "isDetached");
                    return;
                }

                // Marked loaded and shown even when the data below turns out empty; with null data
                // the lists keep their previous adapters.
                taskListLoaded = true;
                showContent(true);
                showLoading(false);
                if (data == null || data.getTasks() == null) {
                    return;
                }

                ArrayList<BaseTaskBean> dailyList = new ArrayList<>();
                ArrayList<BaseTaskBean> newUserList = new ArrayList<>();
                ArrayList<BaseTaskBean> totalList = new ArrayList<>();
                // Keeps only tasks for which isNotThailandHotInvite returns true. The others are
                // logged and dropped before the split.
                for (BaseTaskBean bean : data.getTasks()) {
                    if (TaskManagerService.getInstance().isNotThailandHotInvite(bean)) {
                        totalList.add(bean);
                    } else {
                        Logger.warn(logTag, "##### Abolish task: " + bean);
                    }
                }

                Logger.debug(logTag, "total size: " + totalList.size());
                splitTasks(totalList, dailyList, newUserList);
                Logger.debug(logTag, "daily: " + dailyList.size());
                Logger.debug(logTag, "newer: " + newUserList.size());

                // New adapters replace any earlier ones on every load. They get todayRevenuePoint
                // as it is now, which is -1 if watching income has not arrived yet.
                taskAdapter = createTaskAdapter(VeeuTaskCenterFragment.this, dailyList, todayRevenuePoint);
                taskRecyclerView.setAdapter(taskAdapter);
                taskAdapter.notifyDataSetChanged();

                newUserTaskAdapter = createTaskAdapter(VeeuTaskCenterFragment.this, newUserList, todayRevenuePoint);
                newUserTaskRecyclerView.setAdapter(newUserTaskAdapter);
                newUserTaskAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure3() {
                if (!isActivityAttached()) {
                    Logger.debug(logTag, "isDetached");
                    return;
                }
                showNetworkError();
            }
        });
    }

    /**
     * Removes the floating ball overlay when this page stops being visible.
     */
    @Override
    public void onFragmentInvisible() {
        super.onFragmentInvisible();
        FloatingBallManager.getInstance().remove();
    }

    /**
     * Redraws both lists on return, so task states changed while the user was away are shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (taskAdapter != null) {
            taskAdapter.notifyDataSetChanged();
        }
        if(newUserTaskAdapter != null){
            newUserTaskAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When the page becomes visible, the task list cached by TaskManagerService is split again and
     * pushed into the existing adapters without a network call. Nothing happens if the adapters
     * are not built yet or no list is cached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            TaskListBean taskListBean = TaskManagerService.getInstance().getTaskList();
            if (taskListBean != null) {
                ArrayList<BaseTaskBean> totalList = taskListBean.getTasks();
                if (totalList != null) {
                    ArrayList<BaseTaskBean> dailyList = new ArrayList<>();
                    ArrayList<BaseTaskBean> newUserList = new ArrayList<>();
                    splitTasks(totalList, dailyList, newUserList);
                    if (taskAdapter != null) {
                        taskAdapter.setTasks(dailyList);
                        taskAdapter.notifyDataSetChanged();
                    }
                    if (newUserTaskAdapter != null) {
                        newUserTaskAdapter.setTasks(newUserList);
                        newUserTaskAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onActivityCreated. Because the receiver stays registered
        // until onDestroy, it can trigger reloads while the view is hidden.
        localBroadcastManager.unregisterReceiver(taskReceiver);
    }

    /**
     * The share action is dropped unless TaskManagerService reports a pending share task. A
     * committed task reloads all four data sources, and any other action only redraws the daily
     * list.
     */
    private BroadcastReceiver taskReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }

            // This filter runs before the switch, so a share broadcast with no pending share task
            // never reaches the redraw.
            if ("INTENT_ACTION_SHARE_VIDEO".equals(intent.getAction()) && !TaskManagerService.getInstance().hasPendingShareTask()) {
                Logger.debug("VeeuIntentMaker", "Share video: already GET or FINISH, or not finish in stash description.");
                return;
            }

            switch (intent.getAction()) {
                // A committed task can change revenue, check-in state, the task list and the point
                // total, so all four are reloaded.
                case "INTENT_ACTION_COMMIT_TASK_SUCCESS":
                    loadWatchingIncome();
                    loadCheckInTask();
                    loadTaskList();
                    loadIncentivePoint();
                    break;

                // Covers share, incentive ad, login, upload and watch actions. Only the daily
                // adapter is redrawn; the new-user list is left as it is.
                default:
                    Logger.debug(logTag, "receive action: " + intent.getAction() + "   to refresh list.");
                    if (taskAdapter != null) {
                        taskAdapter.notifyDataSetChanged();
                    }
            }
        }
    };

    /**
     * Pull-to-refresh does not reload banners. After 1.5 seconds it stops the indicator and
     * empties the current banner list, so the carousel is cleared rather than refreshed.
     */
    @Override
    public void onRefresh() {
        Logger.info(logTag, "onRefresh");
        // The Handler takes the looper of the calling thread, so the delayed runnable runs on the
        // same thread that delivered onRefresh.
        Handler handler = new Handler();
        handler.postDelayed((Runnable) () -> {
            swipeLayout.setRefreshing(false);
            if (bannerElements != null) {
                bannerElements.clear();
                // The scroller is moved back to its current position just before the emptied list
                // is set on the adapter.
                bannerScroller.scrollToPosition(bannerScroller.getCurrentPosition(), true);
                bannerAdapter.setBanners(bannerElements);
                bannerAdapter.notifyDataSetChanged();
            }
        }, 1500);
    }

    /**
     * The list is stored before the activity check, so onRefresh can still clear it later. All
     * view work is then posted through runOnUiThread, whichever thread delivered the callback.
     */
    @Override
    public void onBannersLoaded(List<PromoBanner> promoBanners) {
        Logger.info(logTag, "onBannerSuccess");
        bannerElements = promoBanners;
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // One or more banners hide the embedded ad slot. Exactly one banner is shown as a
                // static image and the swipe layout is hidden; two or more use the swipe layout.
                // Zero or null banners hide the banner area and show an embedded ad instead.
                if (bannerElements != null && bannerElements.size() > 0) {
                    adContainer.setVisibility(View.GONE);
                    bannerLayout.setVisibility(View.VISIBLE);

                    if (bannerElements.size() == 1) {
                        singleBannerImage.setVisibility(View.VISIBLE);
                        swipeLayout.setVisibility(View.GONE);

                        PromoBanner promoBanner = bannerElements.get(0);
                        if (promoBanner != null) {
                            // Uses the application context, so the image request is not tied to
                            // this fragment's lifecycle.
                            Glide.with(getContext().getApplicationContext())
                                    .load(promoBanner.getImage())
                                    .crossFade()
                                    .listener(new RequestListener() {

                                        @Override
                                        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                            return handleException(e, (String) model, target, isFirstResource);
                                        }

                                        @Override
                                        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            return handleResourceReady((GlideDrawable) resource, (String) model, target, isFromMemoryCache, isFirstResource);
                                        }

                                        public boolean handleException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            Logger.warn(logTag, "glide onException");
                                            ThrowableExtension.printStackTrace(e);
                                            return false; // important to return false so the error placeholder can be placed
                                        }
                                        // Returning false leaves it to Glide to put the loaded
                                        // image into the target.
                                        public boolean handleResourceReady(GlideDrawable resource, String model, 
                                            Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            return false;
                                        }
                                    })
                                    .transform(new FitCenter(getActivity()), new RoundedCornersTransform(getActivity()))
                                    .into(singleBannerImage);

                            // Tapping the container opens the banner link with an empty title.
                            singleBannerContainer.setOnClickListener(view -> {
                                IntentLauncher.openWebPage(getContext(), "", promoBanner.getLink(), "banner_card_single");
                            });
                        }
                    } else {
                        singleBannerImage.setVisibility(View.GONE);
                        swipeLayout.setVisibility(View.VISIBLE);
                    }

                    // The adapter gets the list even for a single banner, so it already has the
                    // data if the carousel is shown later.
                    if (bannerAdapter != null) {
                        bannerAdapter.setBanners(bannerElements);
                        bannerAdapter.notifyDataSetChanged();
                    }
                } else {
                    Logger.debug(logTag, "no banner");
                    bannerLayout.setVisibility(View.GONE);

                    // The callbacks are empty, so a failed ad load leaves the ad container as it
                    // is.
                    AdFetchManager.showEmbeddedAd(2835, "task_banner", adContainer,
                            new AdCustomBaseView(R.layout.ad_banner_template),
                            new AdFetchManager.IAdCallback() {

                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFailed() {
                                }
                            });
                }
            });
        }
    }

    /**
     * Draws a one-colour line under each visible item of a vertical list and reserves room for it.
     * orientation starts at 0, which LinearLayoutManager uses for horizontal, so nothing is drawn
     * until getItemOffsets has read the real orientation during layout.
     */
    private class DividerDecoration extends RecyclerView.ItemDecoration {
        private int orientation;
        private int dividerHeight;
        private int itemOffset;
        private Drawable dividerDrawable;
        private int horizontalPadding;

        /**
         * Parameter names do not all match their use. The third argument sets the bottom space
         * reserved per item, the fourth sets the drawn line thickness, and the fifth sets the
         * inset applied to both left and right.
         */
        public DividerDecoration(Resources resources, int dividerColorId, int dividerLeftPaddingId, int dividerHeightId, int verticalPaddingId) {
            dividerHeight = resources.getDimensionPixelSize(dividerHeightId);
            itemOffset = resources.getDimensionPixelSize(dividerLeftPaddingId);
            dividerDrawable = new ColorDrawable(resources.getColor(dividerColorId));
            horizontalPadding = resources.getDimensionPixelSize(verticalPaddingId);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                drawDividers(c, parent);
            }
        }

        private void drawDividers(Canvas c, RecyclerView parent) {
            // The line spans the list's width inside its padding, shortened by horizontalPadding
            // on both sides.
            final int left = parent.getPaddingLeft() + horizontalPadding;
            final int right = parent.getWidth() - parent.getPaddingRight() - horizontalPadding;

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                int childPosition = parent.getChildLayoutPosition(parent.getChildAt(i));
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();

                // Example: a child whose bottom is at 200 with a bottom margin of 0 and a 1-pixel
                // height gets a line from 200 to 201, inside the space that getItemOffsets
                // reserved.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;

                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Reads the orientation on every call. The cast assumes a LinearLayoutManager, which
            // initTaskLists sets on both lists.
            orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Only the bottom offset is set. With the 1dp resources passed in initTaskLists,
                // the reserved space equals the drawn line's height.
                outRect.set(0, 0, 0, itemOffset);
            }
        }
    }
}
