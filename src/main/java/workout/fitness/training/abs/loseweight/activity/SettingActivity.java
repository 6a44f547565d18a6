/*
 * Runs the settings screen: it lists the reminders stored in the local database, lets the user
 * add, edit or delete them, and offers entries for feedback, sharing, premium purchase, language,
 * privacy policy, gender and workout goal. onCreate finds the views, loads the reminders into a
 * ReminderListAdapter, wires the listeners and starts a subscription SKU query, whose results are
 * passed to BillingManager. The reminders field is shared by the adapter setup, the item click
 * handlers and the delete dialog. It is reloaded from the database on every onResume, so changes
 * made in AddReminderActivity show up on return. After each change the ListView height is set to
 * row height times row count. The premium views follow two SMSettings flags and are redrawn when
 * the purchase screen returns result 100.
 */
package workout.fitness.training.abs.loseweight.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.daltedex.billing.BillingSdk;
import com.daltedex.billing.a.a.SkuDetailsCallback;
import com.daltedex.business.bbase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.alarm.AlarmHelper;
import workout.fitness.training.abs.loseweight.adapter.ReminderListAdapter;
import workout.fitness.training.abs.loseweight.values.BoolState;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.billing.BillingManager;
import workout.fitness.training.abs.loseweight.billing.SMSku;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.model.SMReminder;
import workout.fitness.training.abs.loseweight.refactoring.common.util.ResourceUtil;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.GenderSettingActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.HiDebugActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.SMBaseActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.WorkoutTargetSettingActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.other.DebouncedClickListener;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.ConfirmDialog;
import workout.fitness.training.abs.loseweight.utils.BitmapEncoder;
import workout.fitness.training.abs.loseweight.utils.FeedbackUtils;

/**
 * 设置页
 */
public class SettingActivity extends SMBaseActivity implements View.OnClickListener {
    private static final String TAG = SettingActivity.class.getSimpleName();
    private ReminderListAdapter reminderAdapter;
    private ListView reminderList;
    /**
     * Click and delete handlers index into this list by ListView position. refreshReminders
     * replaces it with a fresh query result and passes that to the adapter, so positions must
     * match its indices.
     */
    private ArrayList<SMReminder> reminders;
    private View feedbackView;
    private View testView;
    private View shareView;
    private TextView versionView;
    private View premiumEntryView;
    private View premiumHintView;
    private View premiumRedPointView;
    private View premiumHotView;

    /**
     * Set to null once the user picks either button. dismissAvatarDialog checks it for null before
     * use.
     */
    public ConfirmDialog avatarDialog;


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_me_layout;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: initViews assigns reminderList, feedbackView, testView and shareView,
        // which setupReminderList and bindListeners dereference.
        initViews();
        setupReminderList();
        bindListeners();
        initAddReminderButton();

        // The query returns asynchronously through billingListener. The activity only caches the
        // result and does not wait for it.
        loadSubscriptions();
    }

    private void loadSubscriptions() {
        // "subs" asks for subscription-type products, as opposed to one-time in-app items.
        BillingSdk.getInstance().querySkuDetails("subs", SMSku.getPremiumSkuList(), billingListener);
    }

    /**
     * Asks before deleting the reminder at the given index of reminders. On confirm it removes the
     * reminder from the alarm system, the database, the in-memory list and the on-screen list, in
     * that order.
     */
    private void showDeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        builder.setMessage(getResources().getString(R.string.dialog_cancel_reminder_title));

        builder.setPositiveButton(getResources().getString(R.string.dialog_cancel_reminder_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bbase.usage().record("Dialog_DelR_Delete_Click", AnalyticsParams.defaultParams());
                // The index is read at click time, against whatever list reminders holds then.
                SMReminder reminder = reminders.get(position);
                // The alarm is cancelled while the reminder object is still at hand, before its
                // database row and list entry are dropped.
                AlarmHelper.cancelAlarm(SettingActivity.this, reminder);
                SMDataHelper.getInstance().getDb().delete(reminder);
                reminders.remove(position);
                // The adapter is only notified here, so the list must have been removed from
                // first, or the row would stay visible.
                reminderAdapter.notifyDataSetChanged();
                // Without this the fixed-height ListView would keep a blank slot where the deleted
                // row was.
                updateListHeight();
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel_reminder_cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bbase.usage().record("Dialog_DelR_Cancel_Click", AnalyticsParams.defaultParams());
            }
        });
        AlertDialog dialog = builder.create();
        // Touching outside the dialog does not dismiss it, so the user has to choose between
        // delete and cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // AlertDialog creates its buttons only during show(), so recolouring them has to come
        // after show() or getButton returns null.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.color_text));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_text));

        bbase.usage().record("Dialog_DelR_Show", AnalyticsParams.defaultParams());
    }

    @Override
    public void onResume() {
        super.onResume();
        bbase.usage().record("Setting_Activity_PV", AnalyticsParams.defaultParams());
        // Reloading on every resume picks up reminders added or edited in AddReminderActivity.
        refreshReminders();
    }

    private void refreshReminders() {
        // This assigns a new list object, so the handlers that use reminders see the reloaded data
        // from now on.
        reminders=SMDataHelper.getInstance().getDb().query(SMReminder.class);
        reminderAdapter.setReminders(reminders);
        updateListHeight();
    }


    private void initAddReminderButton() {
        View view = findViewById(R.id.add_tag);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens AddReminderActivity without a "reminder" extra, unlike the item click that
                // edits an existing one.
                bbase.usage().record("Setting_Reminder_Add_Click", AnalyticsParams.defaultParams());
                Intent intent = new Intent(SettingActivity.this, AddReminderActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * If the user is not logged in, starts login with request code 101, which onActivityResult
     * handles. Otherwise it offers to change the avatar.
     */
    private View.OnClickListener loginClickListener = new  View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!UserManager.getInstance().isLoggedIn()) {
                bbase.usage().record("Login_Via_FB_Click", AnalyticsParams.defaultParams());
                PageNavigator.getInstance().startLoginForResult(SettingActivity.this, 101, true);
            } else {
                showAvatarChangeDialog();
            }

        }
    };

    private void initViews() {
        getTitleView().setTitle(R.string.settings);

        refreshProfile();

        reminderList = (ListView) findViewById(R.id.reminder_container);
        shareView = findViewById(R.id.share);
        versionView = (TextView) findViewById(R.id.tv_setting_version);
        versionView.setText("1.1.9");

        // Tapping the version label opens HiDebugActivity whenever DebouncedClickListener, built
        // here with 6, calls onDebouncedClick.
        versionView.setOnClickListener(new DebouncedClickListener(6) {
            @Override
            public void onDebouncedClick() {
                final Intent intent = new Intent(getActivity(), HiDebugActivity.class);
                getActivity().startActivity(intent);
            }
        });

        feedbackView = findViewById(R.id.feedback);

        testView = findViewById(R.id.test);
        // The test entry is hidden, though bindListeners still gives it a click handler that opens
        // TestActivity.
        testView.setVisibility(View.GONE);

        //Premium
        premiumEntryView = findViewById(R.id.setting_item_premium_entry);
        premiumHintView = findViewById(R.id.setting_item_premium_hint);
        // Both premium views route to this activity's onClick, which tells them apart by comparing
        // references.
        premiumHintView.setOnClickListener(this);
        premiumEntryView.setOnClickListener(this);
        premiumRedPointView = findViewById(R.id.iv_setting_premium_redPoint);
        premiumHotView = findViewById(R.id.iv_setting_premium_hot);
        // This must run after all four premium views are found, because it sets the visibility of
        // each one.
        updatePremiumViews();

        findViewById(R.id.tv_setting_gender).setVisibility(View.GONE);
        TextView goalSettingView = (TextView) findViewById(R.id.tv_setting_workout_goal);

        // The workout-goal entry appears only once the guide has been shown.
        if(SMSettings.getInstance().isGuideShown()){
            goalSettingView.setVisibility(View.VISIBLE);
        }else {
            goalSettingView.setVisibility(View.GONE);
        }
    }




    private void bindListeners() {
        feedbackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bbase.usage().record("Base_Feedback_Click", AnalyticsParams.defaultParams());
                FeedbackUtils.sendFeedbackEmail(v.getContext());
            }
        });

        getTitleView().setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bbase.usage().record("Setting_Back_Click", AnalyticsParams.defaultParams());
                finish();
            }
        });

        testView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, TestActivity.class).setAction("action_seven_fit_test"));
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Setting_Share_Click", AnalyticsParams.defaultParams());
                shareApp();
            }
        });

        reminderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bbase.usage().record("Setting_Reminder_Item_Click", AnalyticsParams.defaultParams());

                // Positions at or beyond the size of reminders are ignored, so a row with no
                // backing reminder does nothing.
                if (position < reminders.size()) {
                    SMReminder reminder = reminders.get(position);
                    Intent intent = new Intent(SettingActivity.this, AddReminderActivity.class);
                    // Passes the tapped reminder as the "reminder" extra so AddReminderActivity
                    // receives that reminder.
                    intent.putExtra("reminder", reminder);
                    startActivity(intent);
                }
            }
        });
        reminderList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                bbase.usage().record("Setting_Reminder_Long_Click", AnalyticsParams.defaultParams());
                if (position < reminders.size()) {
                    showDeleteDialog(position);
                }
                // Returning true consumes the long press, so onItemClick does not also fire for
                // the same touch.
                return true;
            }
        });
    }

    /**
     * Runs once from onCreate. onResume calls refreshReminders right afterwards, so the list is
     * queried twice on first start.
     */
    private void setupReminderList() {
        reminders=SMDataHelper.getInstance().getDb().query(SMReminder.class);
        reminderAdapter = new ReminderListAdapter(this, R.layout.reminder_item, reminders);
        reminderList.setAdapter(reminderAdapter);
        updateListHeight();
    }

    private void updateListHeight() {
        ViewGroup.LayoutParams params = reminderList.getLayoutParams();
        // Sizes the list to fit every row. With 3 reminders and a 60px row dimension the list is
        // 180px tall, and with none it is 0. Each row must really be this height, or rows get
        // clipped or leave gaps.
        params.height = getResources().getDimensionPixelSize(R.dimen.setting_remind_item_height) * reminderAdapter.getCount();
        reminderList.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling a dialog that is still showing keeps its window from outliving the activity.
        dismissAvatarDialog();
    }


    private void shareApp() {
        // The shared text combines the app_share string with the settings referrer string.
        BitmapEncoder.shareText(ResourceUtil.getStrings(this, R.string.app_share, R.string.sm_share_referrer_setting));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 101 is the login request code passed from loginClickListener. The profile is
            // refreshed only when login comes back cancelled.
            case 101:
                if (resultCode == RESULT_CANCELED) {
                    refreshProfile();
                }
                break;
            // 107 with result 100 is handled as a finished premium purchase. The entry views are
            // redrawn and a BoolState with the current premium flag is posted on EventBus for any
            // subscribers.
            case 107:
                if(resultCode == 100) {
                    Log.d(TAG, "onActivityResult: ACTIVITY_REQUEST_CODE_START_PREMIUM_PURCHASE");
                    updatePremiumViews();
                    EventBus.getDefault().post(new BoolState(SMSettings.getInstance().isPremiumUser()));
                }
                break;
        }
    }

    private void refreshProfile() {

    }

    /**
     * Any previous avatar dialog is closed first, so at most one is open. Confirm opens the avatar
     * picker with request code 0, and both buttons close and clear the dialog.
     */
    private void showAvatarChangeDialog() {
        dismissAvatarDialog();
        bbase.usage().record("Avatar_Change_Dialog_Show", AnalyticsParams.defaultParams());
        avatarDialog = new ConfirmDialog(this);
        avatarDialog.setTitle("");
        avatarDialog.setMessage(getString(R.string.change_your_profile_picture));
        avatarDialog.setNegativeText(getString(R.string.cancel));
        avatarDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Avatar_Change_Dialog_Cancel", AnalyticsParams.defaultParams());
                avatarDialog.cancel();
                avatarDialog = null;
            }
        });

        avatarDialog.setConfirmText(R.string.button_change);
        avatarDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Avatar_Change_Dialog_Change", AnalyticsParams.defaultParams());
                PageNavigator.getInstance().openAvatarPicker(SettingActivity.this, 0, true);
                avatarDialog.cancel();
                avatarDialog = null;
            }
        });
        avatarDialog.show();
    }

    /**
     * Only cancels the dialog and leaves the field set. The button handlers are what set it to
     * null.
     */
    public void dismissAvatarDialog() {
        if (avatarDialog != null && avatarDialog.isShowing()) {
            avatarDialog.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // The premium entry marks itself as clicked the first time. updatePremiumViews then swaps
        // the red point for the hot icon on later redraws.
        if (v == premiumEntryView) {
            bbase.usage().record("premium_purchase_entry_click", AnalyticsParams.defaultParams());

            PageNavigator.getInstance().openPremiumPurchaseForResult(this);
            if(!SMSettings.getInstance().hasClickedPremium()) {
                SMSettings.getInstance().setPremiumClicked(true);
            }
            updatePremiumViews();
        } else if (v == premiumHintView) {
            bbase.usage().record("premium_purchase_entry_already_click", AnalyticsParams.defaultParams());
            PageNavigator.getInstance().openPremiumPurchaseForResult(this);
        } else {
            switch (v.getId()) {
                case R.id.tv_privacy_policy:
                    bbase.usage().record("setting_policy_click");
                    bbase.privacyPolicy().show(this);
                    break;
                case R.id.tv_setting_language:
                    bbase.usage().record("language_option_click", AnalyticsParams.defaultParams());
                    PageNavigator.getInstance().openLanguageSettings(this);
                    break;
                case R.id.tv_setting_gender:
                    // The current gender is logged by name before the gender screen opens.
                    Map<String, Object> params = new HashMap<>();
                    params.put("gender", CourseUtils.genderName(SMSettings.getInstance().getGender()));
                    StatLogger.logEventWithParams("setting_gender_click", params);

                    startActivity(new Intent(SettingActivity.this, GenderSettingActivity.class));
                    break;
                case R.id.tv_setting_workout_goal:
                    Map<String, Object> params2 = new HashMap<>();

                    // Only the first cached course id is logged as the goal. If there are none,
                    // the event goes out with an empty parameter map.
                    List<?> goals = LogicFactory.createWorkoutLogic().getCachedCourseIds();
                    if (goals != null && !goals.isEmpty()) {
                        params2.put("goal", goals.get(0));
                    }

                    StatLogger.logEventWithParams("setting_goal_click", params2);

                    startActivity(new Intent(SettingActivity.this, WorkoutTargetSettingActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Non-premium users see the entry and premium users see the hint. The red point shows until
     * the entry is first clicked, then the hot icon replaces it. INVISIBLE keeps both icons'
     * layout space, so the row does not shift.
     */
    private void updatePremiumViews() {
        boolean isPremiumUser = SMSettings.getInstance().isPremiumUser();
        premiumEntryView.setVisibility(isPremiumUser ? View.GONE : View.VISIBLE);
        premiumHintView.setVisibility(isPremiumUser ? View.VISIBLE : View.GONE);
        if(SMSettings.getInstance().hasClickedPremium()) {
            premiumRedPointView.setVisibility(View.INVISIBLE);
            premiumHotView.setVisibility(View.VISIBLE);
        }else{
            premiumRedPointView.setVisibility(View.VISIBLE);
            premiumHotView.setVisibility(View.INVISIBLE);
        }
    }

    private SkuDetailsCallback billingListener = new SkuDetailsCallback() {
        @Override
        public void onSkuDetails(int responseCode, List<SkuDetails> skuDetailsList) {
            // Response code 0 is the Play Billing OK code. Failed queries and empty or null lists
            // are dropped without retry.
            if (responseCode == 0 && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                BillingManager.getInstance().addSkuDetailsList(skuDetailsList);
            }
        }
    };
}
