/*
 * Adapts the base task center fragment to a daily check-in screen. It uses TaskListAdapter, hides
 * the revenue header, and turns the check-in icon into a text button. loadCheckInTask fetches the
 * "daily_checkin_01" task, refreshes the day views, and sets the button's text and enabled state.
 * performCheckIn gates on login, network and screen checks, then commits the check-in. On success
 * it updates the day views, revenue text and points, shows a reward dialog followed by a popup ad,
 * and broadcasts the new point total. Each network callback touches views only while the activity
 * is attached.
 */
package com.daltedex.veeu.reward;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.BaseTaskBean;
import com.daltedex.veeu.network.bean.CheckinDailyBean;
import com.daltedex.veeu.network.bean.CheckinTaskFeedbackBean;
import com.daltedex.veeu.network.bean.TaskBean;
import com.daltedex.veeu.popup.PopupAdLauncher;
import com.daltedex.veeu.reward.task.TaskListAdapter;
import com.daltedex.veeu.reward.task.adapter.BaseTaskAdapter;
import com.daltedex.veeu.reward.task.view.VeeuTaskCenterFragment;
import com.daltedex.veeu.util.CoinFormatter;
import com.daltedex.veeu.util.DeviceUtils;
import com.daltedex.veeu.util.DialogUtils;
import com.daltedex.veeu.util.DisplayUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.RotationAnimations;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VeeuTaskCenterFragmentWrap extends VeeuTaskCenterFragment {

    private final String TAG = "VeeuTaskCenterFragmentWrap";

    public VeeuTaskCenterFragmentWrap() {
    }

    @Override
    protected BaseTaskAdapter createTaskAdapter(Fragment fragment, List<BaseTaskBean> tasks, int revenuePoint) {
        return new TaskListAdapter(fragment, tasks, revenuePoint);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // not auto check in when open daily task center
        this.autoCheckIn = false;
        // autoCheckIn is cleared before the base setup runs, so that setup already sees it as
        // false.
        super.onActivityCreated(savedInstanceState);

        // The layout changes apply only when the base created a revenue view.
        View view = getRevenueView();
        if (null != view) {
            // not use parent layout
            view.setVisibility(View.GONE);
            // not use float layout
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
            // The cast requires the divider's parent to be a LinearLayout. Otherwise it throws a
            // ClassCastException.
            params.height = 1;
            dividerView.setLayoutParams(params);
            taskCoordinatorLayout.setBackgroundColor(getResources().getColor(com.daltedex.veeu.sdk_wrap.R.color.transparent));
            taskBoard.setBackgroundColor(getResources().getColor(com.daltedex.veeu.sdk_wrap.R.color.transparent));

            // use checkin text view instead the icon view
            checkInHintText.setVisibility(View.GONE);
            // The text button gets 21 dp horizontal and 10 dp vertical padding to replace the
            // hidden hint icon.
            checkInText.setVisibility(View.VISIBLE);
            checkInText.setBackground(getResources().getDrawable(com.daltedex.veeu.sdk_wrap.R.drawable.shape_task_go_bg));
            checkInText.setPadding(DisplayUtils.dpToPx(21.0F), DisplayUtils.dpToPx(10.0F),
                    DisplayUtils.dpToPx(21.0F), DisplayUtils.dpToPx(10.0F));
        }
    }

    @Override
    protected void performCheckIn(final boolean toastError) {
        // A user who is not logged in gets popup 0 and no request is sent.
        if (!VeeuApiService.isLogIn()) {
            PopupAdLauncher.launchPopup(getActivity(), 0);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            DialogUtils.showToast(getContext(), getString(com.daltedex.veeu.sdk.R.string.no_internet_connection));
            return;
        }
        // Notch-screen devices get this toast and no request.
        if (DeviceUtils.isNotchScreen(getContext())) {
            DialogUtils.showToast(getContext(), "You are an emulator!");
            return;
        }

        final String errorMsg = getString(com.daltedex.veeu.sdk.R.string.check_in_failed);
        // The spinner shown here is hidden by either callback, but only while the activity is
        // still attached.
        loadingContainer.setVisibility(View.VISIBLE);
        RotationAnimations.startSpin(loadingIcon);

        VeeuApiService.commitCheckinTask("daily_checkin_01", new Callback<CheckinTaskFeedbackBean>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(Call<CheckinTaskFeedbackBean> call, Response<CheckinTaskFeedbackBean> response) {
                Logger.debug(TAG, "onResponse " + response.isSuccessful());
                // If detached, the response is dropped: no views change and nothing is logged to
                // the monitor.
                if (isActivityAttached()) {
                    loadingContainer.setVisibility(View.GONE);
                    RotationAnimations.stopSpin(loadingIcon);

                    if (!response.isSuccessful()) {
                        Log.d(TAG, "error code:" + response.code());
                        // The toast appears only when toastError is false. The auto check-in path
                        // passes true, so it fails silently.
                        if(!toastError){
                            DialogUtils.showToast(getContext(), errorMsg);
                        }
                        try {
                            // Reading the error body can throw IOException. That only loses this
                            // log entry, and the early return still happens.
                            MonitorAssist.logRewardTask("daily_checkin_01", "failure; HTTP status code : " + response.code() + " reason : " + response.errorBody().string(), System.currentTimeMillis());
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        return;
                    }
                    CheckinTaskFeedbackBean feedback = response.body();
                    // A successful check-in disables the button.
                    updateCheckInButton(false);
                    int todayCoins = feedback.getPoint().getToday_revenue_point();
                    int totalCoins = feedback.getPoint().getCurrent_point();
                    if (listener != null) {
                        listener.onPointChanged(totalCoins);
                    }

                    // The plural form is chosen by today's coin count, while the shown number goes
                    // through CoinFormatter.
                    String revenueText = String.format(getResources().getQuantityString(com.daltedex.veeu.sdk.R.plurals.today_revenue_coins, todayCoins), CoinFormatter.format(todayCoins));
                    revenueDetailsText.setText(revenueText);

                    int rewardCoin = 0;
                    boolean yetCheckIned = false;
                    int day = 0;
                    // Every day view is refreshed, and rewardCoin becomes the reward of the first
                    // incomplete day. For example, days done, done, open(30), open(40) give 30. If
                    // all days are complete, it stays 0.
                    Iterator<CheckinDailyBean> iterator = feedback.getTask().getExtra().getSub_tasks().iterator();

                    while (iterator.hasNext()) {
                        CheckinDailyBean dailyBean = iterator.next();
                        updateDayView(day, dailyBean);
                        if (!yetCheckIned && !dailyBean.isIs_completed()) {
                            rewardCoin = dailyBean.getReward_point();
                            yetCheckIned = true;
                        }

                        ++day;
                    }

                    String checkIn = String.format(getResources().getQuantityString(com.daltedex.veeu.sdk.R.plurals.check_in_success_hint, rewardCoin), rewardCoin);
                    checkInText.setText(checkIn);
                    int checkInReward = feedback.getTask().getReward_point();
                    // The dialog shows the task's reward_point, not the day reward found above.
                    // Closing it shows popup ad 2928, which updateCheckInButton requested earlier.
                    TaskManagerService.getInstance().showRewardDialog(getContext(), checkInReward, () -> AdFetchManager.showPopupAd(2928), true, true);

                    // IncomeFloatView reward
                    IntentLauncher.sendRewardBroadcast(feedback.getPoint().getCurrent_point());
                    // Success is logged after the broadcast. Failures in onFailure are not logged
                    // to the monitor here.
                    MonitorAssist.logRewardTask("daily_checkin_01", "success", System.currentTimeMillis());
                }
            }

            @Override
            public void onFailure(Call<CheckinTaskFeedbackBean> call, Throwable t) {
                // A transport failure only hides the loading UI and possibly toasts. There is no
                // retry.
                Logger.debug(TAG, "onFailure " + t.toString());
                if (isActivityAttached()) {
                    loadingContainer.setVisibility(View.GONE);
                    RotationAnimations.stopSpin(loadingIcon);
                    if(!toastError){
                        DialogUtils.showToast(getContext(), errorMsg);
                    }
                }
            }
        });
        // These click events are logged once the request is sent, before any response arrives.
        MonitorAssist.logAppsFlyerEvent("check_in_click");
        MonitorAssist.logFacebookEvent("check_in_click");
    }

    @Override
    protected void updateCheckInButton(boolean canCheckIn) {
        // The text stays white in both states. Enabling also pre-requests ad 2928 for the
        // post-check-in popup, and ad 3033 only when it already reports a cached ad.
        checkInText.setTextColor(Color.WHITE);
        if (canCheckIn) {
            checkInText.setEnabled(true);
            checkInLayout.setEnabled(true);
            AdFetchManager.requestAd(2928);
            if (AdFetchManager.hasCachedAd(3033)) {
                AdFetchManager.requestAd(3033);
            }
        } else {
            checkInText.setEnabled(false);
            checkInLayout.setEnabled(false);
        }
    }

    @Override
    protected void initDayViews() {
        super.initDayViews();
        // The button starts with the base class's title until the task loads.
        checkInText.setText(title);
    }

    @Override
    protected void loadCheckInTask() {
        VeeuApiService.getTaskByName("daily_checkin_01", new Callback<TaskBean>() {
            @Override
            public void onResponse(Call<TaskBean> call, Response<TaskBean> response) {
                // A detached fragment ignores the response and does not update any views.
                if (!isActivityAttached()) {
                    Logger.debug(TAG, "isDetached");
                    return;
                }
                if (response.isSuccessful()) {
                    checkinTask = response.body();
                    // The button is enabled only while the server reports the task incomplete.
                    boolean canCheckIn = !checkinTask.isComplete();
                    updateCheckInButton(canCheckIn);

                    int coins = 0;
                    List<CheckinDailyBean> dailyBeans = checkinTask.getExtra().getSub_tasks();
                    boolean yetCheckIned = false;
                    boolean isCurrentComplete = false;
                    int day = 0;

                    for (CheckinDailyBean dailyBean : dailyBeans) {
                        // update all day item view
                        updateDayView(day, dailyBean);

                        // find the incompleted task
                        if (!yetCheckIned && !dailyBean.isIs_completed()) {
                            coins = dailyBean.getReward_point();
                            // isCurrentComplete is true when the first open day is the last one.
                            // For example, with seven days where days 0 to 5 are done, day 6 sets
                            // it.
                            isCurrentComplete = day == (dailyBeans.size() - 1);
                            yetCheckIned = true;
                        }
                        day++;
                    }

                    // select default days value
                    if (dailyBeans != null && dailyBeans.get(0) != null && isCurrentComplete) {
                        // In that case the hint shows day 0's reward instead of the last day's.
                        coins = dailyBeans.get(0).getReward_point();
                    }

                    String checkIn = String.format(getResources().getQuantityString(com.daltedex.veeu.sdk.R.plurals.check_in_hint, coins), coins);
                    String checkInSuccess = String.format(getResources().getQuantityString(com.daltedex.veeu.sdk.R.plurals.check_in_success_hint, coins), coins);
                    // The hint and the success text share the same coin value. Only the plural
                    // resource differs.
                    checkInText.setText(canCheckIn ? checkIn : checkInSuccess);

                    // The non-short-circuit & gives the same result as && for booleans. Because
                    // onActivityCreated clears autoCheckIn, this fires only if it is set
                    // elsewhere.
                    if (autoCheckIn & canCheckIn) {
                        performCheckIn(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskBean> call, Throwable t) {
                Logger.debug(TAG, "fail:" + t.toString());
                if (!isActivityAttached()) {
                    Logger.debug(TAG, "isDetached");
                    return;
                }
                // A failed load is logged only while the activity is attached.
                MonitorAssist.logRewardTask("daily_checkin_01", "failure; msg : " + t.toString(), System.currentTimeMillis());
            }
        });
    }

}
