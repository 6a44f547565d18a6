/*
 * Shows a list of reward tasks in a RecyclerView and turns taps on each row into actions for that
 * task. bindTask fills the shared row fields and calls the holder's bind, which styles the state
 * button from the state TaskManagerService reports. A tap on the state button recomputes that
 * state: a "go" state opens the screen or ad flow tied to the task name, and a "get" state commits
 * the task and shows a reward dialog when the server answers. The tasks list, milestoneProgress
 * and the static relatedVideo are read at bind and click time. The watch-ad flow shares one
 * LoadingDialog, and this adapter receives its callbacks.
 */
package com.daltedex.veeu.reward.task.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.widget.dialog.CommonDialogBuilder;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.BaseTaskBean;
import com.daltedex.veeu.network.bean.TaskFeedbackBean;
import com.daltedex.veeu.popup.PopupAdLauncher;
import com.daltedex.veeu.reward.TaskManagerService;
import com.daltedex.veeu.reward.task.view.widget.AdsLoadingListener;
import com.daltedex.veeu.reward.task.view.widget.LoadingDialog;
import com.daltedex.veeu.reward.watchvideo.RewardServiceImpl;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.CoinFormatter;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;

import java.text.MessageFormat;
import java.util.List;

/**
 * Binds task rows and drives task actions. It also receives back, retry and cancel callbacks as
 * AdsLoadingListener for the loading dialog it creates in showWatchAd.
 */
public class TaskAdapter extends RecyclerView.Adapter implements AdsLoadingListener {

    private final String logTag = "TaskAdapter";

    /**
     * Read by bindTask, getItemCount and handleItemClick. setTasks replaces it without calling any
     * notify method, so visible rows keep their old data until the adapter is refreshed.
     */
    private List<BaseTaskBean> tasks;
    /**
     * Taken once from the fragment in the constructor, then used as the context for every dialog,
     * launcher and toast below; hasActivity checks the fragment instead.
     */
    protected Activity activity;

    /**
     * Created on the first showWatchAd call and reused after that; onCancel forwards to it only
     * once it exists.
     */
    private LoadingDialog taskDialog;
    private TaskManagerService taskManager = TaskManagerService.getInstance();
    /**
     * Passed to getTaskState only for the task named vip_milestone_01; every other task gets a
     * null progress.
     */
    private int milestoneProgress;

    /**
     * Static, so one value is shared by all adapter instances. openRelatedReward opens this video
     * when set and falls back to the feeds tab when it is null.
     */
    public static VeeuVideoItem relatedVideo = null;

    /**
     * The fragment and its activity are stored at construction, so a fragment built before it has
     * an activity leaves the activity field null for this adapter's lifetime.
     */
    public TaskAdapter(Fragment fragment, List<BaseTaskBean> tasks, int milestoneProgress) {
        this.fragment = fragment;
        activity = fragment.getActivity();
        this.tasks = tasks;
        this.milestoneProgress = milestoneProgress;
    }

    public void setTasks(List<BaseTaskBean> tasks) {
        this.tasks = tasks;
    }

    /**
     * Like setTasks, this only stores the value; rows show the new milestone state on their next
     * bind.
     */
    public void setMilestoneProgress(int milestoneProgress) {
        this.milestoneProgress = milestoneProgress;
    }

    /**
     * viewType is ignored: every row inflates layout_task_item into a TaskViewHolder, which
     * matches the single type returned by getItemViewType.
     */
    public BaseTaskViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_task_item, parent, false);
        BaseTaskViewHolder holder;
        holder = new TaskViewHolder(v);
        return holder;
    }

    /**
     * An empty or null list skips binding, so bindTask never divides by a zero size in its modulo.
     */
    public void bindItemHolder(BaseTaskViewHolder holder, int position) {
        if (tasks != null && tasks.size() > 0) {
            bindTask(holder, position);
        }
    }

    /**
     * Inner (non-static) holder, so subclasses can read adapter fields such as tasks, taskManager
     * and milestoneProgress directly.
     */
    public abstract class BaseTaskViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView rewardView;
        TextView descriptionView;
        TextView flagView;
        ImageView hotView;
        TextView multiplierView;
        View divider;

        public BaseTaskViewHolder(View itemView) {
            super(itemView);
            // Runs inside the base constructor, before TaskViewHolder assigns its own fields, so
            // only the shared views are available here.
            bindViews(itemView);
        }

        private void bindViews(View v) {
            iconView = itemView.findViewById(R.id.task_icon);
            nameView = itemView.findViewById(R.id.task_name);
            rewardView = itemView.findViewById(R.id.task_per_value);
            descriptionView = itemView.findViewById(R.id.task_description);
            flagView = itemView.findViewById(R.id.veeu_task_get_flag);
            hotView = itemView.findViewById(R.id.task_hot);
            multiplierView = itemView.findViewById(R.id.task_multiplier);
            divider = itemView.findViewById(R.id.line2);
        }

        /**
         * Called by bindTask after the name, reward and description are set, letting each holder
         * type style its own views.
         */
        abstract void bind(BaseTaskBean task);
    }

    @Override
    public int getItemViewType(int position) {
        // One constant view type, because createItemHolder builds the same holder for every
        // position.
        return 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns holders built by
        // createItemHolder.
        bindItemHolder((BaseTaskViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Every view whose visibility or image depends on the task is set in both branches, because
     * recycled holders still carry the previous row's state.
     */
    @SuppressLint("NewApi")
    private void bindTask(BaseTaskViewHolder holder, int position) {
        // The modulo maps a position onto the list; with 3 tasks, position 4 gives index 1.
        // Positions below getItemCount stay unchanged.
        BaseTaskBean task = tasks.get(position % tasks.size());
        holder.nameView.setText(String.valueOf(task.getDisplay_name()));
        // hot invite tasks display a third of the reward points
        int reward = taskManager.isThailandHotInvite(task) ? task.getReward_point() / 3 : task.getReward_point();
        // With reward_point 100 on a hot invite, 100 / 3 truncates to 33 and the row shows "+"
        // followed by CoinFormatter's form of 33.
        holder.rewardView.setText(String.valueOf("+" + CoinFormatter.format(reward)));
        holder.descriptionView.setText(String.valueOf(task.getDescription()));
        holder.bind(task);

        // Only the milestone task passes progress, so the service can judge it against the stored
        // milestoneProgress instead of the task's own counts.
        Integer progress = null;
        if ("vip_milestone_01".equals(task.getTask_name())) {
            progress = milestoneProgress;
        }

        // The flag view is shown only in STATE_GET; both other states hide it.
        TaskManagerService.TaskState state = taskManager.getTaskState(task, progress);
        switch (state) {
            case STATE_GO:
                holder.flagView.setVisibility(View.GONE);
                break;
            case STATE_GET:
                holder.flagView.setVisibility(View.VISIBLE);
                break;
            case STATE_FINISH:
                holder.flagView.setVisibility(View.GONE);
                break;
        }

        // iconRes stays 0 when task_type matches none of the cases, and that value is still passed
        // to setImageResource below.
        int iconRes = 0;
        String task_type = task.getTask_type();
        // Hot invites take a fixed icon and show the multiplier and hot badges; all other tasks
        // hide both badges and pick an icon by task_type.
        if (taskManager.isThailandHotInvite(task)) {
            iconRes = R.drawable.veeu_invite_friend_hot;
            holder.multiplierView.setVisibility(View.VISIBLE);
            holder.hotView.setVisibility(View.VISIBLE);
        } else {
            holder.multiplierView.setVisibility(View.GONE);
            holder.hotView.setVisibility(View.GONE);
            switch (task_type) {
                case "best_comment":
                    iconRes = R.drawable.veeu_task_icon_best_comment;
                    break;
                case "login":
                    iconRes = R.drawable.veeu_task_icon_log_in;
                    break;
                case "share":
                case "only_share":
                    iconRes = R.drawable.veeu_task_icon_share_post;
                    break;
                case "watch_video":
                    iconRes = R.drawable.veeu_task_icon_watch_video;
                    break;
                case "invite_friend":
                    iconRes = R.drawable.veeu_task_icon_invite;
                    break;
                case "vip_milestone":
                    iconRes = R.drawable.veeu_task_icon_watch_video;
                    break;
                case "watch_ad":
                    iconRes = R.drawable.veeu_task_icon_watch_ad;
                    break;
                case "vip_watch_video_ball":
                    iconRes = R.drawable.icon_vip_upgrade;
                    break;
            }
        }
        // The divider is hidden only for vip_watch_video_ball rows; the else branch restores it on
        // recycled holders.
        if ("vip_watch_video_ball".equals(task_type)) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.iconView.setImageResource(iconRes);
    }

    @Override
    public int getItemCount() {
        // Returns the current list size and does not go through the null and empty guard in
        // bindItemHolder.
        return tasks.size();
    }
    private Fragment fragment;

    /**
     * Used by the asynchronous commit callbacks to skip UI work once the fragment is detached or
     * has no activity.
     */
    boolean hasActivity() {
        return fragment != null && fragment.getActivity() != null;
    }

    private boolean useNewAdsUi() {
        // Reads an A/B string with "old_adsui" as the default, so the new reward dialog is used
        // only when the callback returns some other value.
        return !"old_adsui".equals(VeeuSdk.getCallback().getABtestStringValue("veeu_adsui_fb_test", "old_adsui"));
    }

    /**
     * First step of the rating flow, shown after the vip_milestone_01 reward dialog closes. "Yes"
     * leads to showRatingPlayDialog and "no" to showFeedbackDialog. The dialog cannot be
     * cancelled, so the user must pick a button. Each button logs its label and the title.
     */
    private void showRatingDialog(Context context) {
        CharSequence title = this.activity.getText(R.string.veeu_rating_title);
        final CharSequence yesText = this.activity.getText(R.string.veeu_rating_yes);
        final CharSequence noText = this.activity.getText(R.string.veeu_rating_no);
        new CommonDialogBuilder(this.activity)
                .setTitle(title)
                .setPositiveButton(yesText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The next dialog is opened before this one is dismissed, and the click is
                        // logged last.
                        showRatingPlayDialog(context);
                        dialog.dismiss();
                        MonitorAssist.logFeedbackButtonClick(yesText.toString(), title.toString(), System.currentTimeMillis());
                    }
                })
                .setNegativeButton(noText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showFeedbackDialog(context);
                        dialog.dismiss();
                        MonitorAssist.logFeedbackButtonClick(noText.toString(), title.toString(), System.currentTimeMillis());
                    }
                })
                .setCancelable(false)
                .setAutoDismiss(true)
                .show();
    }

    /**
     * Offers the feedback screen. Only the positive button stores RATING_DONE as true; declining
     * just dismisses and logs.
     */
    private void showFeedbackDialog(Context context) {
        CharSequence title = this.activity.getText(R.string.veeu_feed_back_title);
        final CharSequence yesText = this.activity.getText(R.string.veeu_ok_sure);
        final CharSequence noText = this.activity.getText(R.string.veeu_no_thanks);
        new CommonDialogBuilder(this.activity)
                .setTitle(title)
                .setPositiveButton(yesText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentLauncher.openFeedback(context);
                        dialog.dismiss();
                        FeedsPreferences.getInstance().putBoolean("RATING_DONE", true);
                        MonitorAssist.logFeedbackButtonClick(yesText.toString(), title.toString(), System.currentTimeMillis());
                    }
                })
                .setNegativeButton(noText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MonitorAssist.logFeedbackButtonClick(noText.toString(), title.toString(), System.currentTimeMillis());
                    }
                })
                .setCancelable(false)
                .setAutoDismiss(true)
                .show();
    }

    /**
     * Asks the user to rate in the app store with a star icon. Accepting opens the store and
     * stores RATING_DONE as true; declining only dismisses and logs.
     */
    private void showRatingPlayDialog(Context context) {
        CharSequence title = this.activity.getText(R.string.veeu_rating_play_title);
        final CharSequence yesText = this.activity.getText(R.string.veeu_ok_sure);
        final CharSequence noText = this.activity.getText(R.string.veeu_no_thanks);
        new CommonDialogBuilder(this.activity)
                .setTitle(title)
                .setIcon(R.drawable.veeu_icon_star)
                .setPositiveButton(yesText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // null is passed instead of the captured context, so IntentLauncher must
                        // supply its own context for this launch.
                        IntentLauncher.openAppStore(null);
                        dialog.dismiss();
                        FeedsPreferences.getInstance().putBoolean("RATING_DONE", true);
                        MonitorAssist.logFeedbackButtonClick(yesText.toString(), title.toString(), System.currentTimeMillis());
                    }
                })
                .setNegativeButton(noText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MonitorAssist.logFeedbackButtonClick(noText.toString(), title.toString(), System.currentTimeMillis());
                    }
                })
                .setIconVisible(true)
                .setCancelable(false)
                .setAutoDismiss(true)
                .show();
    }

    /**
     * Concrete row holder that adds the state button, the expand arrow and the tappable header,
     * and styles the button from the task state in bind.
     */
    public class TaskViewHolder extends BaseTaskViewHolder {

        TextView stateButton;
        ImageView arrowView;
        RelativeLayout topContainer;


        public TaskViewHolder(View itemView) {
            super(itemView);
            stateButton = itemView.findViewById(R.id.task_state);
            arrowView = itemView.findViewById(R.id.task_arrow);
            topContainer = itemView.findViewById(R.id.top_container);

            // The state button runs the task action, while tapping the description or the header
            // only expands or collapses the row.
            stateButton.setOnClickListener(v -> handleItemClick(stateButton));
            descriptionView.setOnClickListener(v -> toggleDescription(v));
            topContainer.setOnClickListener(v -> toggleDescription(v));
        }

        // Expands or collapses the description and rotates the arrow accordingly
        void toggleDescription(View v) {
            // Only GONE and VISIBLE are handled; a description set to INVISIBLE would match
            // neither case and stay unchanged.
            int visibility = descriptionView.getVisibility();
            switch (visibility) {
                case View.GONE:
                    descriptionView.setVisibility(View.VISIBLE);
                    // Rotates the arrow about its centre from 0 to 180 degrees over 200 ms.
                    // setFillAfter keeps the end angle, and the reverse animation starts from 180
                    // so the two taps line up.
                    RotateAnimation animation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setFillAfter(true);
                    animation.setDuration(200);
                    arrowView.startAnimation(animation);
                    break;
                case View.VISIBLE:
                    descriptionView.setVisibility(View.GONE);
                    RotateAnimation animation2 = new RotateAnimation(180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation2.setFillAfter(true);
                    animation2.setDuration(200);
                    arrowView.startAnimation(animation2);
                    break;
            }
        }

        /**
         * Runs the action for the tapped row. The state is read again at tap time, so a row bound
         * before a state change still acts on the current state.
         */
        void handleItemClick(final TextView view) {
            int pos = getAdapterPosition();
            // getAdapterPosition returns -1 while the holder is not bound to a current position,
            // so such taps and out-of-range positions are logged and dropped.
            if (pos < 0 || pos >= tasks.size()) {
                Logger.debug(logTag, "pos " + pos + " >= " + tasks.size());
                return;
            }
            // Indexes the list directly, without the modulo used in bindTask; the range check
            // above keeps this within bounds.
            final BaseTaskBean task = tasks.get(pos);
            final String taskName = task.getTask_name();
            int action = -1;

            Integer progress = null;
            if ("vip_milestone_01".equals(task.getTask_name())) {
                progress = milestoneProgress;
            }
            final TaskManagerService.TaskState state = taskManager.getTaskState(task, progress);
            if (taskName == null) {
                Logger.debug(logTag, "task null");
                return;
            }
            // The tag records the task name and state, for example
            // task_button?task_name=watch_ad_01&current_status=STATE_GET, and is read back by
            // logClick at the end of this method.
            stateButton.setTag(String.format("task_button?task_name=%s&current_status=%s", task.getTask_name(), state.toString()));
            EventLog.RewardsData data = new EventLog.RewardsData();
            data.task_name = task.getTask_name();
            data.earned_coins = task.getReward_point();
            // STATE_FINISH does nothing here. Every state still falls through to the click log
            // below.
            switch (state) {
                case STATE_FINISH:
                    break;
                case STATE_GO:
                    EventTracker.getInstance().reportGoToDoTask(data, ActivityUtils.getActivity(view).getClass().getName(), System.currentTimeMillis());
                    // Maps server task names to local action codes. An unknown name leaves action
                    // at -1, which reaches the default branch and only logs a debug message with
                    // the app version.
                    switch (taskName) {
                        case "share_video_04":
                            action = 7;
                            break;
                        case "upload_video_01":
                            action = 1;
                            break;
                        case "login_account_01":
                            action = 0;
                            break;
                        case "watch_video_ball_01":
                            action = 2;
                            break;
                        case "vip_reward_01":
                            action = 3;
                            break;
                        case "vip_milestone_01":
                            action = 4;
                            break;
                        case "watch_video_02":
                            action = 5;
                            break;
                        case "best_comment_01":
                            action = 6;
                            break;
                        case "share_divide_coin_01":
                            action = 8;
                            break;
                        case "invite_friend_01":
                            action = 9;
                            break;
                        case "invite_friends_01":
                            action = 10;
                            break;
                        case "watch_ad_01":
                            action = 11;
                            break;
                    }
                    switch (action) {
                        case 0:
                            openLogin();
                            break;
                        case 1:
                            openCoinsPage();
                            break;
                        case 2:
                            openRelatedReward();
                            break;
                        case 3:
                            openRelatedReward();
                            break;
                        case 4:
                            openRelatedReward();
                            break;
                        case 5:
                            // Starts the watch-video task only when no listener is registered yet,
                            // then opens the related reward video like the other video tasks.
                            if (RewardServiceImpl.getInstance().getListener() == null) {
                                RewardServiceImpl.getInstance().startWatchVideoTask(taskName);
                            }
                            openRelatedReward();
                            break;
                        case 6:
                            openRelatedReward();
                            break;
                        case 7:
                        case 8:
                            openRelatedReward();
                            break;
                        case 9:
                        case 10:
                            inviteFriends();
                            break;
                        case 11:
                            showWatchAd(view);
                            break;
                        default:
                            Logger.debug(logTag, "Click doesn't work ? "
                                    + "Server task name : " + taskName + "   ,local task name :{ login_account_01, upload_video_01, share_video_04, invite_friend_01, watch_ad_01,  }"
                                    + "(Current version : " + VeeuSdk.getCallback().getVersionName() + VeeuSdk.getCallback().getVersionCode() + ')');
                            break;
                    }
                    break;

                case STATE_GET:
                    // Disables the button so repeated taps cannot send a second commit. The
                    // callbacks re-enable it only when hasActivity() is true.
                    view.setClickable(false);
                    EventTracker.getInstance().reportGetTaskRewards(data, ActivityUtils.getActivity(view).getClass().getName(), System.currentTimeMillis());
                    switch (taskName) {
                        case "share_video_04":
                            // Both analytics loggers get the same event name for the two tasks
                            // that have a claim event.
                            MonitorAssist.logAppsFlyerEvent("share_posts_get");
                            MonitorAssist.logFacebookEvent("share_posts_get");
                            break;
                        case "watch_ad_01":
                            MonitorAssist.logAppsFlyerEvent("watch_ad_get");
                            MonitorAssist.logFacebookEvent("watch_ad_get");
                            break;
                    }
                    // The result arrives asynchronously, so each branch checks hasActivity()
                    // before touching views or the activity.
                    TaskManagerService.CommitCallback callback = new TaskManagerService.CommitCallback() {
                        @Override
                        public void onSuccess2(TaskFeedbackBean feedbackBean) {

                            MonitorAssist.logRewardTask(taskName, "success", System.currentTimeMillis());
                            // Runs when the reward dialog closes and starts the rating flow only
                            // for vip_milestone_01.
                            TaskManagerService.DismissCallback onDissmissCallback = () -> {
                                if (taskName.equals("vip_milestone_01")) {
                                    showRatingDialog(activity);
                                }
                            };
                            if (hasActivity()) {
                                view.setClickable(true);
                                if (useNewAdsUi()) {
                                    taskManager.showRewardDialogV2(activity, task.getReward_point(), onDissmissCallback, true, false);
                                } else {
                                    taskManager.showRewardDialog(activity, task.getReward_point(), onDissmissCallback, true, false);
                                }
                            }

                            // After a watch_video_02 claim succeeds, the watch task is started
                            // again, so the next round begins without another tap.
                            if (taskName.equals("watch_video_02")) {
                                RewardServiceImpl.getInstance().startWatchVideoTask(taskName);
                            }
                        }

                        @Override
                        public void onFailure2(int statusCode, String errorDesc) {
                            MonitorAssist.logRewardTask(taskName, "failure:status code : " + statusCode + " reason : " + errorDesc, System.currentTimeMillis());
                            if (hasActivity()) {
                                view.setClickable(true);
                                taskManager.showToast(activity, activity.getString(R.string.veeu_get_coins_fail));
                            }
                        }
                    };
                    // Sends the claim; the callback above handles both the reward dialog and the
                    // failure toast.
                    taskManager.commitTask(activity, taskName, callback, true);
                    break;
            }
            // Logged for every state, including STATE_FINISH, using the tag set before the switch.
            MonitorAssist.logClick(ActivityUtils.getActivity(stateButton), stateButton.getTag(), System.currentTimeMillis());
        }

        /**
         * Builds the "done/limit" label and the button style from the task state. For example,
         * with 2 completions, isComplete() false and isTaskDone true, remain is 1; with an upper
         * limit of 5 the text is "3/5".
         */
        private void updateStateButton(BaseTaskBean task) {
            int complete = task.getCompleted_count();
            // Adds 1 only when the task is not yet marked complete but the service reports it as
            // done locally; in every other case it adds 0.
            int remain = (task.isComplete() ? 0 : taskManager.isTaskDone(task.getTask_name()) ? 1 : 0);
            int max_count = task.getUpper_limit_count();
            Logger.info(logTag, " #####remain task : " + task.getTask_name() + " complete : " + complete + " remain : " + remain);
            // MessageFormat formats numbers using the locale, so large counts can gain grouping
            // separators.
            final String text = MessageFormat.format("{0}/{1}", complete + remain, max_count);
            Logger.info(logTag, "    ###### " + task.getTask_name() + "  " + text);
            Integer progress = null;
            TaskManagerService.TaskState state;
            if ("vip_milestone_01".equals(task.getTask_name())) {
                progress = milestoneProgress;
            }
            state = taskManager.getTaskState(task, progress);

            // Each state sets clickability, text, text colour and background together, so recycled
            // rows never keep another state's look.
            switch (state) {
                case STATE_FINISH:
                    stateButton.setClickable(false);
                    stateButton.setText(R.string.task_finish);
                    stateButton.setTextColor(activity.getResources().getColor(R.color.veeu_task_complete));
                    stateButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.task_go_completed));
                    break;
                case STATE_GET:
                    stateButton.setClickable(true);
                    stateButton.setText(R.string.task_get);
                    stateButton.setTextColor(activity.getResources().getColor(R.color.veeu_white));
                    stateButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.task_get_bg));
                    // In the claimable state it calls requestAd for slot 3034 (new UI) or 3033
                    // (old UI), and only when hasCachedAd returns true for that slot.
                    if (useNewAdsUi()) {
                        if (AdFetchManager.hasCachedAd(3034)) {
                            AdFetchManager.requestAd(3034);
                        }
                    } else {
                        if (AdFetchManager.hasCachedAd(3033)) {
                            AdFetchManager.requestAd(3033);
                        }
                    }
                    break;
                case STATE_GO:
                    stateButton.setClickable(true);
                    // Infinite tasks show the "go" text instead of a count, because they have no
                    // upper limit to show.
                    if (task.isInfinite()) {
                        stateButton.setText(R.string.task_go);
                    } else {
                        stateButton.setText(text);
                    }
                    stateButton.setTextColor(activity.getResources().getColor(R.color.veeu_white));
                    stateButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.task_go_bg));
                    break;
            }
            // Called after the default styling, so an override can restyle the button for any
            // state.
            onTaskStateChanged(state, stateButton);
        }

        @Override
        @SuppressLint("NewApi")
        void bind(BaseTaskBean task) {
            // All of this holder's binding goes through updateStateButton; the shared views were
            // set by bindTask beforehand.
            updateStateButton(task);
        }
    }

    /**
     * Empty hook that subclasses can override to change the state button after it is styled. It is
     * called on every bind.
     */
    protected void onTaskStateChanged(TaskManagerService.TaskState state, TextView stateButton) {
    }

    private void openLogin() {
        // When the user is already logged in, this does nothing.
        if (!VeeuApiService.isLogIn())
            PopupAdLauncher.launchPopup(activity, 1006);
    }

    /**
     * Logged-out users get the login popup. Otherwise the SDK callback opens the feeds tab, and
     * only when both the callback and the activity are non-null.
     */
    private void openFeedsTab() {
        if (!VeeuApiService.isLogIn())
            PopupAdLauncher.launchPopup(activity, 1006);
        else if (VeeuSdk.getCallback() != null && activity != null)
            VeeuSdk.getCallback().goFeedsTab(activity);
    }

    private void openCoinsPage() {
        // Logged-in users go to video selection; others get the login popup.
        if (!VeeuApiService.isLogIn())
            PopupAdLauncher.launchPopup(activity, 1006);
        else
            IntentLauncher.openSelectVideo(activity);
    }

    /**
     * Opens the shared relatedVideo in the related-reward feed, or the feeds tab when no video is
     * set; the login check happens inside openFeedsTab.
     */
    private void openRelatedReward() {
        if (relatedVideo == null)
            openFeedsTab();
        else
            IntentLauncher.openFeedsVideo(activity, relatedVideo, VeeuConstant.FeedsType.RELATED_REWARD);
    }

    private void inviteFriends() {
        // The two click events are logged only when the invite screen actually opens, not when the
        // login popup appears instead.
        if (!VeeuApiService.isLogIn())
            PopupAdLauncher.launchPopup(activity, 1006);
        else {
            IntentLauncher.openInviteFriends(activity);
            MonitorAssist.logAppsFlyerEvent("invite_friends_click");
            MonitorAssist.logFacebookEvent("invite_friends_click");
        }
    }

    /**
     * Back on the loading dialog ends the incentive ad for slot 2844.
     */
    @Override
    public void onBackPressed() {
        finishWatchAd();
    }

    /**
     * Retries with a null view; claimTask checks for null before re-enabling any button.
     */
    @Override
    public void onRetry() {
        showWatchAd(null);
    }

    @Override
    public void onCancel() {
        // Nothing happens when cancel arrives before showWatchAd has created the dialog.
        if (taskDialog != null) {
            taskDialog.onBackPressed();
        }
    }

    /**
     * Claims a task outside a row tap, for example after an ad reward. The flow matches the
     * STATE_GET callback in handleItemClick, but view may be null here.
     */
    private void claimTask(TextView view, BaseTaskBean task) {
        final String taskName = task.getTask_name();
        TaskManagerService.CommitCallback callback = new TaskManagerService.CommitCallback() {
            @Override
            public void onSuccess2(TaskFeedbackBean feedbackBean) {

                MonitorAssist.logRewardTask(taskName, "success", System.currentTimeMillis());
                TaskManagerService.DismissCallback onDissmissCallback = () -> {
                    if (taskName.equals("vip_milestone_01")) {
                        showRatingDialog(activity);
                    }
                };
                if (hasActivity()) {
                    // view comes from showWatchAd and is null on the onRetry path.
                    if (view != null) {
                        view.setClickable(true);
                    }
                    if (useNewAdsUi()) {
                        taskManager.showRewardDialogV2(activity, task.getReward_point(), onDissmissCallback, true, false);
                    } else {
                        taskManager.showRewardDialog(activity, task.getReward_point(), onDissmissCallback, true, false);
                    }
                }

                if (taskName.equals("watch_video_02")) {
                    RewardServiceImpl.getInstance().startWatchVideoTask(taskName);
                }
            }

            @Override
            public void onFailure2(int statusCode, String errorDesc) {
                MonitorAssist.logRewardTask(taskName, "failure:status code : " + statusCode + " reason : " + errorDesc, System.currentTimeMillis());
                if (hasActivity()) {
                    if (view != null) {
                        view.setClickable(true);
                    }
                    taskManager.showToast(activity, activity.getString(R.string.veeu_get_coins_fail));
                }
            }
        };
        taskManager.commitTask(activity, taskName, callback, true);
    }

    /**
     * Runs the watch-ad task. Logged-out users get the login popup and nothing else. Otherwise the
     * shared loading dialog is shown and slot 2844 is requested. A reward claims watch_ad_01,
     * success closes the loading dialog, and failure switches it to its retry state.
     */
    private void showWatchAd(TextView view) {
        if (!VeeuApiService.isLogIn()) {
            PopupAdLauncher.launchPopup(activity, 1006);
            return;
        }
        // The dialog is built once, with this adapter registered as its listener, so later calls
        // only show it again.
        if (taskDialog == null) {
            taskDialog = new LoadingDialog(activity);
            taskDialog.setOnLoadFailedListener(this);
        }
        taskDialog.showLoading();
        AdFetchManager.showIncentiveAd(2844, new AdFetchManager.IIncentiveAdCallback() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onReward() {
                // The task is looked up by name through the service, not from a row, so the claim
                // works even when view is null.
                claimTask(view, taskManager.findTaskByName("watch_ad_01"));
            }

            @Override
            public void onSuccess() {
                taskDialog.dismiss();
            }

            @Override
            public void onFailed() {
                taskDialog.showRetry();
            }
        });
        // These click events are logged right after the request, whatever the ad outcome.
        MonitorAssist.logAppsFlyerEvent("watch_ad_click");
        MonitorAssist.logFacebookEvent("watch_ad_click");
    }

    private void finishWatchAd() {
        // Uses the same slot number as showWatchAd, so it ends that ad request.
        AdFetchManager.finishIncentiveAd(2844);
    }

}
