/*
 * Tracks daily reward tasks. A singleton fetches the task list from the server, sorts and caches
 * it, and derives each task's GO/GET/FINISH state from server flags plus per-task values and
 * counters in a settings store. It also commits tasks and shows the reward dialogs that follow a
 * commit. loadDailyTasks fills taskList, the finders and getTaskState read it, and commitTask
 * swaps in the server's updated copy of a task, clears its local counter and broadcasts the new
 * point balance. TaskRecord reads the store for one task name, pairing a value key with a
 * "veeu_task_count_" counter key.
 */
package com.daltedex.veeu.reward;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.ad.custom.AdCustomBaseView;
import com.daltedex.veeu.base.BaseDialog;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.BaseTaskBean;
import com.daltedex.veeu.network.bean.HotInviteFriendTaskBean;
import com.daltedex.veeu.network.bean.TaskFeedbackBean;
import com.daltedex.veeu.network.bean.TaskListBean;
import com.daltedex.veeu.network.bean.WatchVideoVipRewardTaskBean;
import com.daltedex.veeu.popup.PopupAdLauncher;
import com.daltedex.veeu.reward.watchvideo.RewardLifecycle;
import com.daltedex.veeu.reward.watchvideo.RewardServiceImpl;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.CoinFormatter;
import com.daltedex.veeu.util.DeviceUtils;
import com.daltedex.veeu.util.DialogUtils;
import com.daltedex.veeu.util.DisplayUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.SdkChecker;
import com.daltedex.veeu.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskManagerService {

    private String TAG = "TaskManagerService";
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    private TaskListBean taskList;

    /**
     * Callback handed to the store; when run, it wipes every reward key listed in
     * clearRewardStates and cancels the current watch-video reward listener, if one is set.
     */
    private SettingsStore store = new DateCheckingStore(() -> {
        Logger.debug(TAG, "    ### Take the initiative to clear all reward states at get & put moment if date changed.");
        clearRewardStates();
        RewardLifecycle listener = RewardServiceImpl.getInstance().getListener();
        if (listener != null) {
            listener.cancel();
        }
    });

    /**
     * Private so that getInstance is the only way to reach the shared task list and store.
     */
    private TaskManagerService() {
    }

    /**
     * Holder idiom: the JVM creates the instance once, when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private static TaskManagerService instance = new TaskManagerService();
    }

    public TaskListBean getTaskList() {
        return taskList;
    }

    /**
     * Removes both keys of each of the seven task names, the value key and its "veeu_task_count_"
     * counter, using the same key layout as TaskRecord.
     */
    public void clearRewardStates() {
        store.remove("login_account_01");
        store.remove("veeu_task_count_login_account_01");
        store.remove("veeu_played_time");
        store.remove("veeu_task_count_veeu_played_time");
        store.remove("watch_video_02");
        store.remove("veeu_task_count_watch_video_02");
        store.remove("share_video_04");
        store.remove("veeu_task_count_share_video_04");
        store.remove("upload_video_01");
        store.remove("veeu_task_count_upload_video_01");
        store.remove("invite_friend_01");
        store.remove("veeu_task_count_invite_friend_01");
        store.remove("watch_ad_01");
        store.remove("veeu_task_count_watch_ad_01");

        // Also drops the VIP trigger fraction and the reward count, using the same key names that
        // getRandomVipTrigger and getRewardTimesToday read from FeedsPreferences.
        store.remove("RandomWatchVideoVipTimes");
        store.remove("REWARD_TIMES_FOR_TODAY");
    }

    /**
     * Returns true when any "share" task is still in the GO state while the share_video_04 record
     * is below its limit; it returns false if no tasks are loaded. Passing null for the day's
     * points means a VIP milestone task would count as GO.
     */
    public boolean hasPendingShareTask() {
        for (BaseTaskBean taskBean : TaskManagerService.getInstance().getTasksByType("share")) {
            TaskManagerService.TaskState taskState = TaskManagerService.getInstance().getTaskState(taskBean, null);
            if (taskState == TaskManagerService.TaskState.STATE_GO && !TaskManagerService.getInstance().isTaskDone("share_video_04")) {
                return true;
            }
        }
        return false;
    }

    public static TaskManagerService getInstance() {
        return TaskManagerService.InstanceHolder.instance;
    }

    /**
     * With the fixed limit of 1, a task is done as soon as its stored counter is 1 or more.
     */
    public boolean isTaskDone(String taskType) {
        return new TaskRecord(taskType).isLimitReached();
    }

    /**
     * Does nothing unless the name appears in the loaded task list; TaskRecord.clear also skips
     * records whose counter is 0.
     */
    public void clearTask(String taskType) {
        if (!TextUtils.isEmpty(taskType) && findTaskByName(taskType) != null) {
            Logger.debug(TAG, "clear task " + taskType);
            new TaskRecord(taskType).clear();
        }
    }

    /**
     * Draws a fraction in [0, 1) once and keeps it in FeedsPreferences, so later calls return the
     * same value until the key is removed. A negative stored value is read as "not drawn yet".
     */
    public double getRandomVipTrigger() {
        float trigger = FeedsPreferences.getInstance().getFloat("RandomWatchVideoVipTimes", -1.0F);
        double random;
        if (trigger < 0) {
            random = Math.random();
            FeedsPreferences.getInstance().putFloat("RandomWatchVideoVipTimes", (float) random);
        } else {
            random = trigger;
        }
        return random;
    }

    public int getRewardTimesToday() {
        return FeedsPreferences.getInstance().getInt("REWARD_TIMES_FOR_TODAY");
    }

    public enum TaskState {
        STATE_GO,
        STATE_GET,
        STATE_FINISH
    }

    /**
     * Returns FINISH for any task the server marks complete. VIP milestone tasks are decided by
     * the day's points, login tasks by whether any value is saved, and the rest need a value equal
     * to today's date plus a reached counter. A null task or an empty task name falls back to GO.
     */
    public TaskState getTaskState(BaseTaskBean task, Object pointToday) {
        TaskState taskState;
        if (task != null && !TextUtils.isEmpty(task.getTask_name())) {
            if (task.isComplete()) {
                taskState = TaskState.STATE_FINISH;
            } else if ("vip_milestone_01".equals(task.getTask_name())) {
                // Use 'pointToday' distinguish between GO and GET.
                try {
                    WatchVideoVipRewardTaskBean bean = (WatchVideoVipRewardTaskBean) task;
                    int[] interval = bean.getExtra().getComplete_limit_count_interval();
                    if (interval != null) {
                        // The fraction is scaled into the interval. Example: interval [2, 6] and
                        // fraction 0.25 give 2 + 0.25 * 4 = 3, and the int cast drops any
                        // remainder.
                        int triggerTimes = (int) (interval[0] + getRandomVipTrigger() * (interval[1] - interval[0]));
                        int already = getRewardTimesToday();
                        Logger.debug(TAG, "############# Interval : [" + interval[0] + "," + interval[1] + "], generated trigger : "
                                + triggerTimes + " ,already : " + already);
                    }
                    Logger.debug(TAG, "############## VIP Milestone reward task : today point : " + pointToday + ", vip reward limit : " + bean.getExtra().getVip_reward_limit_count());
                    if (pointToday == null) {
                        taskState = TaskState.STATE_GO;
                    } else {
                        // The Object is cast to Integer and unboxed, so a non-Integer value throws
                        // and ends up in the catch below as GO. Example: 120 points against a
                        // limit of 100 gives GET.
                        taskState = (int) pointToday >= bean.getExtra().getVip_reward_limit_count() ? TaskState.STATE_GET : TaskState.STATE_GO;
                    }
                } catch (Exception e) {
                    // A failed cast of the task to WatchVideoVipRewardTaskBean, a missing extra,
                    // or a bad pointToday all end here and yield GO.
                    Logger.error(TAG, "Parsing vip_reward_01 fail : " + e.getMessage());
                    taskState = TaskState.STATE_GO;
                }
            } else {
                // A record with no saved value returns "", which the checks below treat as not
                // done.
                TaskRecord record = new TaskRecord(task.getTask_name());
                String taskDate = record.getSavedValue();
                // For login tasks any saved value counts, whatever date it holds.
                if ("login".equals(task.getTask_type()) && !"".equals(taskDate)) {
                    taskState = TaskState.STATE_GET;
                } else if (TimeUtils.getTodayDate().equals(taskDate) && record.isLimitReached()) {
                    taskState = TaskState.STATE_GET;
                } else {
                    taskState = TaskState.STATE_GO;
                }
            }
        } else {
            Logger.error(TAG, "get state error: -> GO");
            taskState = TaskState.STATE_GO;
        }
        return taskState;
    }

    public interface TaskListCallback {
        void onSuccess3(TaskListBean taskList);

        void onFailure3();
    }

    /**
     * Retrofit delivers either onResponse or onFailure, and each path calls the callback, when one
     * is given, exactly once.
     */
    public void loadDailyTasks(final TaskListCallback callback) {
        VeeuApiService.getDailyTaskList(new Callback<TaskListBean>() {
            @Override
            public void onResponse(Call<TaskListBean> call, Response<TaskListBean> response) {
                if (response.isSuccessful()) {
                    // Assigned before validation, so a successful response with a null body also
                    // clears the cached list. An HTTP error leaves the previous list in place.
                    taskList = response.body();
                    if (!isValidTaskList(taskList)) {
                        Logger.error(TAG, "Server response invalid data !");
                        if (callback != null) {
                            callback.onFailure3();
                        }
                    } else {
                        // The cached list is sorted in place before the callback sees it.
                        sortTasks(taskList.getTasks());
                        if (callback != null) {
                            callback.onSuccess3(taskList);
                        }
                    }
                } else if (callback != null) {
                    // Non-2xx responses report failure without any detail.
                    callback.onFailure3();
                }
            }

            @Override
            public void onFailure(Call<TaskListBean> call, Throwable t) {
                Logger.debug(TAG, "fail:" + t.toString());
                if (callback != null) {
                    callback.onFailure3();
                }
            }
        });
    }

    /**
     * Undone hot invitation tasks first; otherwise ordered by login type and done state.
     */
    private void sortTasks(ArrayList<BaseTaskBean> tasks) {
        // Null or empty lists are left alone. Collections.sort is stable, so tasks the comparator
        // treats as equal keep the server's order.
        if (tasks != null && tasks.size() != 0) {
            // A task counts as done when its completed count has reached its upper limit. Checks
            // run in order: an undone Thailand hot invite on either side goes first, a done login
            // task goes after, and otherwise undone tasks come before done ones. Example: a done
            // login task against an undone watch task returns 1, so the login task sorts later.
            Collections.sort(tasks, (b1, b2) -> {
                int b1Done = b1.getCompleted_count() >= b1.getUpper_limit_count() ? 1 : 0;
                int b2Done = b2.getCompleted_count() >= b2.getUpper_limit_count() ? 1 : 0;
                if (b1Done == 0 && isThailandHotInvite(b1)) {
                    return -1;
                } else if (b2Done == 0 && isThailandHotInvite(b2)) {
                    return 1;
                } else if (b1Done == 1 && isLoginTask(b1)) {
                    return 1;
                } else if (b2Done == 0 || !isLoginTask(b2)) {
                    if (b1Done == 1 && b2Done == 0) {
                        return 1;
                    } else if (b1Done == 0 && b2Done == 1) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    // b2 is a done login task and b1 is not, so b1 goes first.
                    return -1;
                }
            });
        }
    }

    public boolean isLoginTask(BaseTaskBean task) {
        return "login".equals(task.getTask_type());
    }

    /**
     * Only HotInviteFriendTaskBean instances carry the activity tag; any other task type returns
     * false.
     */
    public boolean isThailandHotInvite(BaseTaskBean task) {
        if (task instanceof HotInviteFriendTaskBean) {
            return "thailand_180913".equals(((HotInviteFriendTaskBean) task).getExtra().getActivity());
        }
        return false;
    }

    public boolean isNotThailandHotInvite(BaseTaskBean task) {
        if (task instanceof HotInviteFriendTaskBean) {
            return "thailand_180913".equals(((HotInviteFriendTaskBean) task).getExtra().getActivity());
        }
        return true;
    }

    /**
     * Returns the first task whose name matches, or null when nothing matches or no list is
     * loaded.
     */
    public BaseTaskBean findTaskByName(String taskName) {
        if (taskList != null && taskList.getTasks() != null) {
            for (BaseTaskBean task : taskList.getTasks()) {
                if (taskName.equals(task.getTask_name())) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * Always returns a new list, empty when no list is loaded, so callers may change it without
     * touching the cache.
     */
    public ArrayList<BaseTaskBean> getTasksByType(String taskType) {
        ArrayList<BaseTaskBean> tasks = new ArrayList<>();
        if (taskList != null && taskList.getTasks() != null) {
            for (BaseTaskBean task : taskList.getTasks()) {
                if (taskType.equals(task.getTask_type())) {
                    tasks.add(task);
                }
            }
        }
        return tasks;
    }

    /**
     * Centered short toast that uses the custom corner layout instead of the default toast view.
     */
    public void showToast(Context context, String text) {
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View toastView = LayoutInflater.from(context).inflate(R.layout.toast_view_corner, null);
        TextView textView = toastView.findViewById(R.id.toast_text);
        textView.setText(text);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The dialog is already shown when its window attributes are changed. The height of -1 is
     * MATCH_PARENT, the width is the full screen width in pixels, and y moves the window 100 px
     * up.
     */
    public static Dialog createFullscreenDialog(Context context, View layout) {
        BaseDialog dialog = new BaseDialog(context, R.style.popupFullscreenDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.y = -100;
        layoutParams.width = width;
        layoutParams.height = -1;
        dialog.getWindow().setAttributes(layoutParams);
        return dialog;
    }

    /**
     * Shown at once and not closed by touches outside it. The height of -2 is WRAP_CONTENT. The
     * width is 80% of the screen, so a 1080 px wide screen gives 864 px.
     */
    public static Dialog createCenterDialog(Context context, View layout) {
        BaseDialog dialog = new BaseDialog(context);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.y = -100;
        layoutParams.width = (int) (width * 0.8);
        layoutParams.height = -2;
        dialog.getWindow().setAttributes(layoutParams);
        return dialog;
    }

    public interface DismissCallback {
        void onDismiss2();
    }

    /**
     * Full-screen variant of the reward dialog. The close button and the invite path both dismiss
     * it, which runs dismissCallback. The isFirst flag does not change what this variant shows.
     */
    public void showRewardDialogV2(Context context, int score, DismissCallback dismissCallback,
                                   boolean canShowAd, boolean isFirst) {
        // The embedded ad under placement 3034 shows only when the caller allows ads and
        // AdFetchManager.showAdInTest agrees for that id.
        boolean showAd = canShowAd && AdFetchManager.showAdInTest(3034);
        View layoutSuccess = LayoutInflater.from(context).inflate(R.layout.veeu_dialog_task_reward_2, null);
        Dialog dialog = createFullscreenDialog(context, layoutSuccess);
        dialog.setContentView(layoutSuccess);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissCallback != null) {
                    dismissCallback.onDismiss2();
                }
            }
        });
        dialog.show();

        // The plural form is chosen by score, and the formatted coin string fills the placeholder.
        String content = String.format(context.getResources().getQuantityString(R.plurals.reward_coins_description, score), CoinFormatter.format(score));
        TextView checkInDescription2 = layoutSuccess.findViewById(R.id.check_in_description);
        checkInDescription2.setText(content);
        layoutSuccess.findViewById(R.id.veeu_lucky_wheel_dialog_close).setOnClickListener(v -> dialog.dismiss());
        layoutSuccess.findViewById(R.id.btn_change_bet).setOnClickListener(v -> {
            IntentLauncher.openLuckyWheel(ActivityUtils.getActivity(v));
        });
        View v = layoutSuccess.findViewById(R.id.btn_spin_again);
        // Logged-out users get popup 1006 and the dialog stays open. Logged-in users are sent to
        // invite friends, the click is logged, and the dialog is dismissed.
        v.setOnClickListener(v1 -> {
            if (!VeeuApiService.isLogIn()) {
                PopupAdLauncher.launchPopup(ActivityUtils.getActivity(layoutSuccess), 1006);
            } else {
                IntentLauncher.openInviteFriends(ActivityUtils.getActivity(layoutSuccess));
                MonitorAssist.logAppsFlyerEvent("invite_friends_click");
                MonitorAssist.logFacebookEvent("invite_friends_click");
                dialog.dismiss();
                MonitorAssist.logEarnMoreToInviteFriends(ActivityUtils.getActivity(v).getClass().getName(), System.currentTimeMillis());
            }
        });
        if (showAd) {
            AdFetchManager.showEmbeddedAd(3034, "task_commit", (BBaseMaterialViewCompat) layoutSuccess.findViewById(R.id.ad_commit_task),
                    new AdCustomBaseView(R.layout.ad_task_commit_template), new AdFetchManager.IAdCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
        }
    }

    /**
     * Centered reward dialog. It shows the raw score and a description, adds a check-in line when
     * isFirst is true, and styles the text only for an English locale.
     */
    public void showRewardDialog(Context context, int score, DismissCallback dismissCallback,
                                 boolean canShowAd, boolean isFirst) {
        // The same gating as the V2 dialog, but with ad placement 3033.
        boolean showAd = canShowAd && AdFetchManager.showAdInTest(3033);
        View layoutSuccess = LayoutInflater.from(context).inflate(R.layout.veeu_dialog_task_reward, null);
        Dialog dialog = createCenterDialog(context, layoutSuccess);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissCallback != null) {
                    dismissCallback.onDismiss2();
                }
            }
        });
        layoutSuccess.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());
        layoutSuccess.findViewById(R.id.btn_lucky_spin).setOnClickListener(v -> {
            IntentLauncher.openLuckyWheel(ActivityUtils.getActivity(v));
        });
        View v = layoutSuccess.findViewById(R.id.btn_earn_more);
        v.setOnClickListener(v1 -> {
            if (!VeeuApiService.isLogIn()) {
                PopupAdLauncher.launchPopup(ActivityUtils.getActivity(layoutSuccess), 1006);
            } else {
                // In SDK mode the host app's callback opens its feeds tab. If no callback is
                // registered the handler returns early, so the dialog stays open and no events are
                // logged.
                if (SdkChecker.isSdk()) {
                    Logger.debug(TAG, "showRewardSuccessDialog isSDK = true.");
                    if (VeeuSdk.getCallback() == null) {
                        return;
                    }
                    VeeuSdk.getCallback().goFeedsTab(ActivityUtils.getActivity(layoutSuccess));
                } else {
                    Logger.debug(TAG, "showRewardSuccessDialog isSDK = false.");
                    IntentLauncher.openInviteFriends(ActivityUtils.getActivity(layoutSuccess));
                }
                MonitorAssist.logAppsFlyerEvent("invite_friends_click");
                MonitorAssist.logFacebookEvent("invite_friends_click");
                dialog.dismiss();
                MonitorAssist.logEarnMoreToInviteFriends(ActivityUtils.getActivity(v).getClass().getName(), System.currentTimeMillis());
            }
        });

        TextView textView = layoutSuccess.findViewById(R.id.reward_coins);
        textView.setText(String.valueOf(score));

        TextView checkInDescription = layoutSuccess.findViewById(R.id.check_in_description);
        // The check-in line ends in a newline, so on a first reward the coin text starts on its
        // own line.
        String content = context.getResources().getString(R.string.veeu_check_in_description) + "\n";
        String content2 = String.format(context.getResources().getQuantityString(R.plurals.reward_coins_description, score), CoinFormatter.format(score));

        if (isFirst) {
            String firstContent = content + content2;
            if (TimeUtils.isEnglishLocale()) {
                SpannableString spannableString = new SpannableString(firstContent);
                // The coin number is taken to start two characters after the first 't' and to span
                // the formatted score's length. Example: a first 't' at index 10 and a 5-character
                // formatted score give the span 12 to 17. With no 't', the span starts at 1.
                int coinsNumberIndexBegin = firstContent.indexOf('t') + 2;
                int coinsNumberIndexEnd = coinsNumberIndexBegin + CoinFormatter.format(score).length();
                spannableString.setSpan(new TextAppearanceSpan(context, R.style.style_orange),
                        coinsNumberIndexBegin, coinsNumberIndexEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Text up to and including the first '!' gets 18sp bold, and the rest gets 16sp.
                // With no '!', indexOf gives -1, so the first two spans are empty and 16sp covers
                // the whole text.
                spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtils.spToPx(18)),
                        0, firstContent.indexOf('!') + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                        0, firstContent.indexOf('!') + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtils.spToPx(16)),
                        firstContent.indexOf('!') + 1, firstContent.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                checkInDescription.setText(spannableString);
            } else {
                checkInDescription.setText(firstContent);
            }
        } else {
            // Repeat rewards show only the coin text, with the same orange styling on the number.
            if (TimeUtils.isEnglishLocale()) {
                SpannableString spannableString = new SpannableString(content2);
                int coinsNumberIndexBegin = content2.indexOf('t') + 2;
                int coinsNumberIndexEnd = coinsNumberIndexBegin + CoinFormatter.format(score).length();
                spannableString.setSpan(new TextAppearanceSpan(context, R.style.style_orange),
                        coinsNumberIndexBegin, coinsNumberIndexEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                checkInDescription.setText(spannableString);
            } else {
                checkInDescription.setText(content2);
            }
        }

        if (showAd) {
            AdFetchManager.showEmbeddedAd(3033, "task_commit", (BBaseMaterialViewCompat) layoutSuccess.findViewById(R.id.ad_commit_task),
                    new AdCustomBaseView(R.layout.ad_task_commit_template), new AdFetchManager.IAdCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
        }
    }

    public interface CommitCallback {
        void onSuccess2(TaskFeedbackBean feedback);

        void onFailure2(int code, String msg);
    }

    /**
     * Returns without calling the callback when the user is not logged in, so callers get no
     * result in that case.
     */
    public void commitTask(Context context, String taskType, CommitCallback callback, boolean shouldSendBroadcast) {
        if (!VeeuApiService.isLogIn()) {
            return;
        }

        if (DeviceUtils.isNotchScreen(context)) {
            DialogUtils.showMessage(context, "You are an emulator!");
            return;
        }

        // Every path after the request calls the callback, when one is given, once: success with
        // the feedback, or failure with the HTTP code, or -1 on a network error.
        VeeuApiService.commitTask(taskType, new Callback<TaskFeedbackBean>() {
            @Override
            public void onResponse(Call<TaskFeedbackBean> call, Response<TaskFeedbackBean> response) {
                Logger.debug(TAG, "ci task " + taskType + " ok :   " + response.code());
                if (response.isSuccessful()) {
                    TaskFeedbackBean feedbackBean = response.body();
                    Logger.debug(TAG, "feedback :" + feedbackBean);
                    if (!isValidFeedback(feedbackBean)) {
                        Logger.error(TAG, "Server response invalid data !");
                        if (callback != null) {
                            callback.onFailure2(response.code(), "failed:server returns valid response");
                        }
                    } else {
                        if (taskList != null && taskList.getTasks() != null) {
                            // Finds the cached element equal to the returned task and replaces it
                            // with the server's copy, so later state checks see the updated
                            // counts.
                            int index = taskList.getTasks().indexOf(feedbackBean.getTask());
                            if (index >= 0) {
                                Logger.debug(TAG, "\n update task "
                                        + index + "  " + feedbackBean.getTask().getTask_name());
                                taskList.getTasks().set(index, feedbackBean.getTask());
                            }
                        }

                        // The new point balance is broadcast before the callback runs.
                        IntentLauncher.sendRewardBroadcast(feedbackBean.getPoint().getCurrent_point());
                        if (callback != null) {
                            callback.onSuccess2(feedbackBean);
                        }

                        // The local counter is cleared after the callback returns, so code in
                        // onSuccess2 still sees the old record.
                        new TaskRecord(taskType).clear();
                        if (shouldSendBroadcast) {
                            sendCommitSuccessBroadcast(context);
                        }
                    }
                } else {
                    Logger.debug(TAG, "error code:" + response.code());
                    if (callback != null) {
                        callback.onFailure2(response.code(), "failed:");
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskFeedbackBean> call, Throwable t) {
                Logger.debug(TAG, "onFailure " + t.toString());
                if (callback != null) {
                    // Transport errors use -1 as the code, which no HTTP response uses.
                    callback.onFailure2(-1, t.toString());
                }
            }
        });
    }

    /**
     * Goes through LocalBroadcastManager, so only receivers registered in this process get the
     * success action.
     */
    private void sendCommitSuccessBroadcast(Context context) {
        Intent intent = new Intent("INTENT_ACTION_COMMIT_TASK_SUCCESS");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Only rejects a null body; the task list contents are not checked.
     */
    private boolean isValidTaskList(TaskListBean taskListBean) {
        return taskListBean != null;
    }

    /**
     * Checks the returned task and point values. The upper limit must be at least 1, reward and
     * completed counts must not be negative, and both point values must not be negative, with
     * current points no greater than cumulative points. Example: current 50 against cumulative 40
     * is rejected.
     */
    private boolean isValidFeedback(TaskFeedbackBean feedback) {
        if (feedback != null) {
            BaseTaskBean task = feedback.getTask();
            TaskFeedbackBean.Point point = feedback.getPoint();
            return task.getUpper_limit_count() >= 1
                    && task.getReward_point() >= 0
                    && task.getCompleted_count() >= 0
                    && (point.getCurrent_point() >= 0 && point.getCumulative_point() >= 0)
                    && (point.getCurrent_point() <= point.getCumulative_point());
        }
        return false;
    }

    /**
     * Snapshot of one task's stored counter, read when the record is built; a new record must be
     * made to see later changes in the store.
     */
    class TaskRecord {
        String taskName;
        String countKey;
        int count;
        int limit;
        /**
         * Shares the outer service's store, so records read the same keys that clearRewardStates
         * removes.
         */
        SettingsStore store = TaskManagerService.this.store;

        TaskRecord(String taskName) {
            this.taskName = taskName;
            this.countKey = "veeu_task_count_" + taskName;
            // Missing counters read as 0, so an untouched task is not at its limit.
            this.count = (int) store.get(countKey, 0);

            BaseTaskBean task = findTaskByName(taskName);
            // The limit is 1 whether or not the task is listed.
            this.limit = task == null ? 1 : 1;
        }

        /**
         * Returns the value stored under the bare task name, or "" when none is stored.
         */
        String getSavedValue() {
            return (String) store.get(taskName, "");
        }

        void clear() {
            // Both keys are removed only when the snapshot counter is positive; a record read at 0
            // leaves any saved value in place.
            if (count > 0) {
                store.remove(taskName);
                store.remove(countKey);
            }
        }

        /**
         * The snapshot counter is compared with the limit. Example: count 1 against limit 1 gives
         * true.
         */
        boolean isLimitReached() {
            return count >= limit;
        }
    }
}
