/*
 * Shows the screen after a workout finishes. It reads the finished program and its exercise record
 * from the launching intent, records analytics, fills a share card with exercise count, duration,
 * calories and a completion line, and offers to set a daily reminder. onCreate loads the intent
 * data first because the view setup, badge screens and resume tracking all read program and
 * exerciseRecord. It then may show a rating prompt, opens badge or seven-day share screens, and
 * starts both ad loads. Closing by button or back key goes through handleCloseClick, which either
 * shows the reminder dialog once or saves a checked reminder and returns to the main page.
 */
package workout.fitness.training.abs.loseweight.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.alarm.AlarmHelper;
import workout.fitness.training.abs.loseweight.values.IntValue;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.bbase.SMCustomMaterialView;
import workout.fitness.training.abs.loseweight.bbase.UsageCommon;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.model.SMReminder;
import workout.fitness.training.abs.loseweight.refactoring.common.AppStatus;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ShareExerciseParam;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWorkoutSummary;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.defaults.DefaultValues;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.SettingsPreferences;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.tracking.CourseParams;
import workout.fitness.training.abs.loseweight.refactoring.domain.material.MaterialPresenter;
import workout.fitness.training.abs.loseweight.refactoring.domain.material.PopupMaterialPresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.SMBaseActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.other.ScrollViewExpandBinder;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.CustomScrollView;
import workout.fitness.training.abs.loseweight.ui.WeightDialog;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Handles the repeat, share, close and set-weight buttons in onClick by view id. Other state is
 * filled in during onCreate and read by the close, repeat and share paths.
 */
public class ExerciseDoneActivity extends SMBaseActivity implements View.OnClickListener {
    private static final String logTag2 = ExerciseDoneActivity.class.getSimpleName() + "-";
    private BBaseMaterialViewCompat adContainer;
    private com.daltedex.business.func.hades.HadesMaterialManager.MaterialEventListener adListener;
    private CheckBox reminderCheckBox;
    private TextView reminderTimeText;
    private LinearLayout reminderView;
    private CustomScrollView scrollView;
    private ScrollViewExpandBinder statusBarController;
    /**
     * Finished program from the "CURRENT_PROGRAM" extra; its getType() values 0, 1 and 2 choose
     * the page-view event, and type 2 also enables the seven-day record share.
     */
    private ExerciseExt program;
    private ExerciseRecord exerciseRecord;
    /**
     * True only for type 1 programs; it adds the "CHALLENGE_NEED_REFRESH" broadcast, switches
     * onResume to stage events and routes closing through finishSession.
     */
    private boolean isStageProgram = false;
    private WeightDialog weightDialog;
    private ShareExerciseParam shareParam;
    private ImageView shareBgImage;
    private TextView programNameText;
    private TextView doneForText;
    private TextView exerciseCountText;
    private TextView durationText;
    private TextView kcalText;
    /**
     * Set once the reminder dialog has been shown, so shouldShowReminderDialog returns false on
     * every later close and the dialog appears at most once per screen.
     */
    private boolean dialogShown = false;
    private SMReminder reminder;
    private MaterialPresenter interstitialAd;
    private com.daltedex.business.func.hades.HadesMaterialManager.MaterialEventListener materialCallback;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_workout_done;
    }

    @Override
    protected ActivityConfig getStatusBarConfig() {
        ActivityConfig.Builder builder = new ActivityConfig.Builder();
        builder.setStatusBarMode(StatusBarMode.TRANSPARENT_STATUS);
        return builder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStatus.isMuted = true;
        // Must run before initViews, which dereferences program and exerciseRecord without checks.
        this.loadIntentData();
        this.initViews();
        promptAppRating();
        showFinishBadges();
        loadInterstitial();
        loadDavinciAd();
    }

    /**
     * For a type 2 program whose challenge record exists and was not stopped by the user, opens
     * the seven-day record share and skips the badge screens. Otherwise each badge in the
     * "key_badges" extra records a usage event and starts its own ShareAchievementActivity, so
     * three badges start three activities in list order. A missing extra starts none.
     */
    private void showFinishBadges() {
        boolean hasNewVersionBadge = false;
        if (program.getType() == 2) {
            ChallengeRecord record = DaoFactory.getChallengeRecordDao().queryByKey(program.getCourseId());
            if (record != null && !record.isStopByUserV2()) {
                hasNewVersionBadge = true;
                PageNavigator.getInstance().openShare7DayRecord(this, program, record);
            }
        }
        if (!hasNewVersionBadge) {
            List<Badge> newAchievements = (List<Badge>) getIntent().getSerializableExtra("key_badges");
            if (newAchievements != null) {
                for (Badge badge : newAchievements) {
                    bbase.usage().record(UsageCommon.Achi_Badge_OK(), badge.getFakeBadgeId());
                    Intent intent = new Intent(this.getActivity(), ShareAchievementActivity.class);
                    intent.putExtra("CURRENT_ACHIEVEMENT", badge);
                    startActivity(intent);
                    bbase.log(logTag2, "badge-- : new badge " + badge.getFakeBadgeId());
                }
            }
        }
    }

    /**
     * Runs the tracking only when both extras are present and program.isValid(); the course id,
     * course type and gender go into "finish_page_pv", and types 0, 2 and 1 map to the finish_1,
     * finish_7 and finish_28 page events.
     */
    private void loadIntentData() {
        this.program = (ExerciseExt) this.getIntent().getSerializableExtra("CURRENT_PROGRAM");
        this.exerciseRecord = (ExerciseRecord) this.getIntent().getSerializableExtra("CURRENT_RECORD");
        if (program != null && exerciseRecord != null && program.isValid()) {
            CourseParams.Builder builder = new CourseParams.Builder(program);
            builder.addCourseId().addCourseType().addGender()
                    .build().track("finish_page_pv");

            if (program.getType() == 0) {
                bbase.usage().record("finish_1_page_pv", AnalyticsParams.commonParams());
            } else if (program.getType() == 2) {
                bbase.usage().record("finish_7_page_pv", AnalyticsParams.commonParams());
            } else if (program.getType() == 1) {
                bbase.usage().record("finish_28_page_pv", AnalyticsParams.commonParams());
            }

            isStageProgram = program.getType() == 1;
        } else {
            finish();
        }
    }

    /**
     * Wires the ad container, the reminder row and the share card. It also broadcasts a fragment
     * refresh so other screens reload after the finished workout.
     */
    private void initViews() {
        scrollView = (CustomScrollView) findViewById(R.id.scrollView);
        this.initFakeStatusBar();

        adContainer = (BBaseMaterialViewCompat) findViewById(R.id.ad_container);
        // Same switch that loadDavinciAd checks; when it is off the container is gone and no
        // embedded ad is requested.
        if (SMSettings.getInstance().isAdsOpen("sw194")) {
            adContainer.setVisibility(View.VISIBLE);
        } else {
            adContainer.setVisibility(View.GONE);
        }

        reminderCheckBox = (CheckBox) findViewById(R.id.isChecked);
        reminderTimeText = (TextView) findViewById(R.id.workout_reminder_tv);
        reminderView = (LinearLayout) findViewById(R.id.workout_reminder_view);
        reminderCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            bbase.usage().record("Complete_CheckBox_Click", isChecked);
        });

        // The cast sits in a try so a wrongly typed extra only prints a stack trace and leaves
        // reminder null.
        try {
            reminder = (SMReminder) getIntent().getSerializableExtra("reminder");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Hides the reminder row and its divider when a saved reminder already covers this
        // program. Otherwise the label starts at the current time, for example 18:05, and tapping
        // it opens a picker at that hour and minute. saveReminder later parses this label.
        if (this.hasReminderForProgram()) {
            reminderView.setVisibility(View.GONE);
            findViewById(R.id.workout_reminder_view_spice_line).setVisibility(View.GONE);
        } else {
            Calendar c = Calendar.getInstance();
            // The label is always formatted as 24-hour HH:mm, even when the picker runs in 12-hour
            // mode, because saveReminder splits it on ":" into an hour of day and a minute.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            reminderTimeText.setText(dateFormat.format(c.getTime()));
            reminderTimeText.setOnClickListener(view -> {
                bbase.usage().record("Complete_Clock_Time_Click", AnalyticsParams.commonParams());

                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // This calendar only formats the picked time for the label; its date part
                        // is never used.
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);
                        c.set(Calendar.SECOND, 0);
                        reminderTimeText.setText(dateFormat.format(c.getTime()));
                        bbase.usage().record("finish_remind_set_success", AnalyticsParams.commonParams());
                    }
                }, hour, minute, DateFormat.is24HourFormat(ExerciseDoneActivity.this));
                timePickerDialog.show();
            });


        }

        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("REFRESH_FRAGMENT_BROADCAST");
        sendBroadcast(broadcastIntent);
        if (isStageProgram) {
            Intent stageIntent = new Intent();
            stageIntent.setAction("CHALLENGE_NEED_REFRESH");
            sendBroadcast(stageIntent);
        }

        // Looks up the completion summary by course id and DefaultValues.zeroValue(); a missing
        // summary counts as zero completions.
        CourseWorkoutSummary summary = DaoFactory.getCourseWorkoutSummaryDao().queryByKeys(program.getCourseId(), DefaultValues.zeroValue());
        int times;
        if (summary == null) {
            times = 0;
        } else {
            times = summary.getTotalCount();
        }

        String programId = program.get_id();
        // Stays empty when the name lookup throws, so the card shows a blank program name instead
        // of crashing.
        String programName = "";
        try {
            programName = SMDataHelper.getSMName(programId, SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        shareParam = new ShareExerciseParam();
        // The int casts drop any fraction of the recorded calories and duration, so 45.9 kcal
        // shows as 45.
        shareParam.setCal((int) exerciseRecord.getKcalorie());
        shareParam.setActionCount(exerciseRecord.getActionPos());
        shareParam.setSecond((int) exerciseRecord.getWorkoutDuration());
        shareParam.setTimes(times);
        shareParam.setDrawableId(R.drawable.hi_complete_butt_bg);
        String desc;
        // Multi-course programs show a day title built from type and challenge index. Single
        // courses show the completion count, using the singular string for 0 or 1 and the plural
        // string for 2 and more.
        if (program.isMultiCourse()) {
            desc = CourseUtils.dayTitle(this, program.getType(), program.getChallengeIndex());
        } else {
            if (times <= 1) {
                desc = String.format(getResources().getString(R.string.finished_single_times), times);
            } else {
                desc = String.format(getResources().getString(R.string.finished_times), times);
            }
        }
        shareParam.setDesc(desc);
        shareParam.setProgramName(programName);
        fillShareCard(shareParam);
    }

    /**
     * Sizes the header to the screen width and fills the card's views from the given parameters.
     */
    private void fillShareCard(ShareExerciseParam shareParam) {
        FrameLayout imgContainer = (FrameLayout) findViewById(R.id.view_program_img_container);
        // For example, a 1080 px wide screen gives a header height of 894 px, since the divisor
        // equals 180/149.
        final ViewGroup.LayoutParams headerLayoutParams = imgContainer.getLayoutParams();
        // keep the header image at a fixed width-to-height ratio
        headerLayoutParams.height = (int) (ScreenUtils.getScreenWidth(this) / 1.2080536912751678);
        imgContainer.setLayoutParams(headerLayoutParams);
        shareBgImage = (ImageView) findViewById(R.id.iv_share_bg);
        programNameText = (TextView) findViewById(R.id.tv_program_name);
        doneForText = (TextView) findViewById(R.id.tv_done_for);
        exerciseCountText = (TextView) findViewById(R.id.tv_program_exercise);
        durationText = (TextView) findViewById(R.id.tv_program_duration);
        kcalText = (TextView) findViewById(R.id.tv_program_kcal);

        exerciseCountText.setText(shareParam.getActionCount() + " " + getResources().getString(R.string.exercises));
        // Splits seconds into zero-padded minutes and seconds: 125 s gives "02" and "05". Minutes
        // are not capped, so 3725 s gives "62" and "05".
        String mins = String.format("%02d", shareParam.getSecond() / 60);
        String secs = String.format("%02d", shareParam.getSecond() % 60);

        // Adds this workout's seconds to the static AppStatus.selectedIndex every time the card is
        // filled.
        AppStatus.selectedIndex += shareParam.getSecond();

        durationText.setText(getResources().getString(R.string.min_and_sec, mins, secs));
        kcalText.setText(shareParam.getCal() + " " + getResources().getString(R.string.exercise_kcal));
        programNameText.setText(shareParam.getProgramName());
        // Loads the drawable as a bitmap with Glide, skipping the memory cache and showing the
        // placeholder until it is decoded.
        Glide.with(this.getActivity()).load(shareParam.getDrawableId())
                .asBitmap()
                .centerCrop()
                .skipMemoryCache(true)
                .placeholder(R.drawable.hi_default_place_holder)
                .centerCrop()
                .into(shareBgImage);
        doneForText.setText(shareParam.getDesc());
    }

    private void initFakeStatusBar() {
        if (scrollView != null) {
            if (statusBarController == null && Build.VERSION.SDK_INT >= 19) {
                final View fakeStatusBar = findViewById(R.id.view_fake_staus_bar);
                final int criticalHeight = ScreenUtils.dpToPx(this, 24.0F);
                statusBarController = new ScrollViewExpandBinder(scrollView, criticalHeight);
                statusBarController.setListener(new Callbacks.PairCallback<Boolean, Float>() {
                    float lastAlpha = 0.0F;

                    @Override
                    public void onPair(Boolean up, Float alpha) {
                        // The color changes only when alpha crosses between zero and non-zero,
                        // tracked through lastAlpha, so a run of non-zero values does not reset
                        // the background.
                        if (alpha == 0F && lastAlpha != 0F) {
                            fakeStatusBar.setBackgroundColor(ContextCompat.getColor(bbase.appContext(), R.color.transparent));
                        } else if (alpha > 0 && lastAlpha == 0) {
                            fakeStatusBar.setBackgroundColor(ContextCompat.getColor(bbase.appContext(), R.color.sm_translucent_statusBar_shadow));
                        }
                        lastAlpha = alpha;
                    }
                });
            }
        }
    }

    /**
     * The back key goes through the same close path as the close button. False is returned for
     * every key, including back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleCloseClick();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRepeat:
                Map<String, Object> params = new HashMap<>();
                params.put("course_type", program.getCourseType());
                StatLogger.logEventWithParams("Complete_Repeat_Click", params);
                onRepeatClicked();
                break;

            case R.id.btnShare:
                onShareClicked();
                break;

            case R.id.btn_close:
                StatLogger.logEvent("workout_finish_close_click");
                handleCloseClick();
                break;
            case R.id.btn_set_weight:
                bbase.usage().record("finish_weight_click");
                // Reuses the dialog while it is showing; the dismiss listener clears it so the
                // next click builds a new one.
                if (weightDialog == null) {
                    weightDialog = new WeightDialog(getActivity());
                    weightDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            weightDialog = null;
                        }
                    });
                }
                weightDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Saves the reminder only when the row is visible and checked, then starts the same program
     * again and closes this screen.
     */
    private void onRepeatClicked() {
        if (reminderView.getVisibility() == View.VISIBLE && reminderCheckBox.isChecked()) {
            saveReminder();
        }
        PageNavigator.getInstance().openWorkoutPlay(this, program, "");
        PageNavigator.getInstance().transitionRightIn(this);
        finish();
    }

    /**
     * Builds a non-dismissable dialog offering to add a reminder. "Later" leaves through the same
     * exit as a close. The other button opens AddReminderActivity with the program id and keeps
     * this screen open.
     */
    private void showReminderDialog() {
        bbase.usage().record("Dialog_PtoR_Show", AnalyticsParams.commonParams());
        AlertDialog.Builder digBuilder = new AlertDialog.Builder(this);
        digBuilder.setMessage(getResources().getString(R.string.program_reminder_dialog_content));
        DialogInterface.OnMultiChoiceClickListener multi = null;
        // Null item arrays, so the dialog shows only the message and its two buttons.
        digBuilder.setMultiChoiceItems(null, null, multi);
        digBuilder.setNegativeButton(getResources().getString(R.string.program_reminder_dialog_no_button), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                bbase.usage().record("Dialog_PtoR_Later_Click", AnalyticsParams.commonParams());
                if (isStageProgram) {
                    finishSession();
                } else {
                    exitToHome();
                }
            }
        });
        digBuilder.setPositiveButton(getResources().getString(R.string.program_reminder_dialog_yes_button), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                bbase.usage().record("Dialog_PtoR_Cancel_Click", AnalyticsParams.commonParams());
                Intent intent = new Intent(ExerciseDoneActivity.this, AddReminderActivity.class);
                intent.putExtra("CURRENT_PROGRAM", program.get_id());
                startActivity(intent);
            }
        });
        AlertDialog diag = digBuilder.create();
        diag.setCanceledOnTouchOutside(false);
        diag.show();

        // AlertDialog returns its buttons only after show(), so the colors are applied here rather
        // than on the builder.
        diag.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.color_text));
        diag.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_text));
        dialogShown = true;
    }

    /**
     * When a session is running, posts IntValue(0) on the default EventBus before opening the main
     * page. openMain receives the negation of that running flag.
     */
    private void exitToHome() {
        boolean isSessionRunning = SMSettings.getInstance().isSessionRunning();
        if (isSessionRunning) {
            IntValue event = new IntValue(0);
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
        }

        PageNavigator.getInstance().openMain(this, !isSessionRunning);
    }

    /**
     * Delegates to exitToHome, so stage and non-stage programs currently leave the same way.
     */
    private void finishSession() {
        exitToHome();
    }

    /**
     * True only when the checkbox is unchecked (or not yet bound), the dialog has not been shown,
     * and no saved reminder covers this program.
     */
    private boolean shouldShowReminderDialog() {
        boolean notChecked;
        boolean noReminderForProgram;
        if (reminderCheckBox == null) {
            notChecked = true;
        } else {
            notChecked = !reminderCheckBox.isChecked();
        }

        noReminderForProgram = !hasReminderForProgram();
        return notChecked & !dialogShown & noReminderForProgram;
    }

    /**
     * Queries all saved reminders on every call. A reminder matches on the exact program id, or,
     * for challenge programs, on any reminder whose p_id contains "stage" or
     * "seven_day_challenge". For example, a challenge program with a saved "stage_3" reminder
     * counts as covered.
     */
    private boolean hasReminderForProgram() {
        boolean hasReminderForProgram = false;
        ArrayList<SMReminder> reminders = (ArrayList<SMReminder>) SMDataHelper.getInstance().getDb().query(SMReminder.class);
        boolean isChallenge = program.isChallenge();
        for (SMReminder reminder : reminders) {
            boolean isReminderSession = reminder.p_id.contains("stage") || reminder.p_id.contains("seven_day_challenge");
            if (reminder.p_id.equals(program.get_id()) || isChallenge && isReminderSession) {
                hasReminderForProgram = true;
                break;
            }
        }
        return hasReminderForProgram;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Stage programs report a 1-based order, so challenge index 0 is recorded as "1"; other
        // programs report their course id.
        if (isStageProgram) {
            int order = program.getChallengeIndex() + 1;
            bbase.usage().record(UsageCommon.Complete_Stage_PV(), "" + order);
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("Complete_Stage_PV", order + "");
            bbase.usage().recordEvent(UsageCommon.Complete_Stage_PV(), eventMap);
        } else {
            bbase.usage().record("Complete_Activity_PV", program.getCourseId());
            bbase.usage().recordEvent("Complete_Activity_PV");
        }
    }

    /**
     * Uses the fifth entry (index 4) of the account's getOthers() list for the embedded slot and
     * records the request. It registers a lifecycle listener whose onShow embeds the material into
     * adContainer. The listener is built once and reused, and onDestroy drops the field.
     */
    private void loadDavinciAd() {
        if (SMSettings.getInstance().isAdsOpen("sw194")) {
            int davinciId = bbase.account().getMaterial().getOthers().get(4).getDavinciId();
            bbase.usage().recordRequest(davinciId);
            if (adListener == null) {
                adListener = new com.daltedex.business.func.hades.HadesMaterialManager.MaterialEventListener() {
                    @Override
                    public void onShow() {
                        try {
                            bbase.materialManager().showEmbeddedMaterial(davinciId, adContainer, new SMCustomMaterialView(), new com.daltedex.business.func.hades.HadesMaterialManager.EmbeddedLoadCallback() {
                                @Override
                                public void onFailed() {
                                }

                                @Override
                                public void onSuccess(IEmbeddedMaterial material) {
                                    // Makes the container visible again when the material loads; a
                                    // failed load leaves it as initViews set it.
                                    adContainer.setVisibility(View.VISIBLE);
                                }
                            });
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }

                    @Override
                    public void onClick() {
                    }

                    @Override
                    public void onDismiss() {

                    }
                };
            }
            bbase.materialManager().setLifecycleListener(adListener);
        }
    }

    /**
     * Destroys any earlier presenter before creating one for the first entry of getOthers(), so
     * only one interstitial is held at a time.
     */
    private void loadInterstitial() {
        if (SMSettings.getInstance().isAdsOpen("sw196")) {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            int davinciId = bbase.account().getMaterial().getOthers().get(0).getDavinciId();

            interstitialAd = new PopupMaterialPresenter(davinciId);
            interstitialAd.load();
            StatLogger.logEvent("complete_program_interstitial");
        }
    }

    /**
     * Shows the reminder dialog when it applies. Otherwise it saves a checked reminder from the
     * visible row and leaves the screen. This is the common path for the close button and the back
     * key.
     */
    private void handleCloseClick() {
        if (shouldShowReminderDialog()) {
            showReminderDialog();
        } else {
            if (reminderView.getVisibility() == View.VISIBLE && reminderCheckBox.isChecked()) {
                saveReminder();
            }

            if (isStageProgram) {
                finishSession();
            } else {
                exitToHome();
            }
        }
    }

    /**
     * Schedules a repeating reminder at the HH:mm time from the label, today or the next day. It
     * is stored in the database and its alarm is re-armed by cancelling and then setting it again.
     */
    private void saveReminder() {
        String trimmedTime = reminderTimeText.getText().toString();
        String[] timeArray = trimmedTime.split(":");

        Calendar reminderCalendar = Calendar.getInstance();
        reminderCalendar.setTimeInMillis(System.currentTimeMillis());


        long time = System.currentTimeMillis();
        reminderCalendar.setTimeInMillis(System.currentTimeMillis());

        if (timeArray == null || timeArray.length != 2) {
            timeArray[0] = "20";
            timeArray[1] = "00";
        }

        reminderCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timeArray[0]));
        reminderCalendar.set(Calendar.MINUTE, Integer.valueOf(timeArray[1]));
        // A time already past rolls to the next day: at 21:30 a label of 20:00 schedules tomorrow
        // at 20:00. A time equal to now stays today.
        if (time > reminderCalendar.getTimeInMillis()) {
            reminderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        SMReminder reminder = new SMReminder();
        reminder.setRepeat(true);
        reminder.setOpen(true);
        reminder.setUpdateTime(System.currentTimeMillis());
        reminder.setNoticeTime(reminderCalendar.getTimeInMillis());
        reminder.setCreateTime(System.currentTimeMillis());

        // The program id links the reminder to this program, which is what hasReminderForProgram
        // matches on later.
        reminder.setP_id(program.get_id());
        SMDataHelper.getInstance().getDb().save(reminder);
        AlarmHelper.cancelAlarm(this, reminder);
        AlarmHelper.setAlarm(this, reminder);
    }

    /**
     * Passes the card parameters built in initViews, so the share screen shows the same numbers as
     * this page.
     */
    private void onShareClicked() {
        bbase.usage().record("Complete_Share_Click", AnalyticsParams.commonParams());
        PageNavigator.getInstance().openExerciseShare(this, shareParam);
    }

    /**
     * Clears the rate dialog listeners set in promptAppRating so the shared dialog keeps no
     * callbacks into this finished activity. It also unbinds the scroll binder and releases the
     * interstitial.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adListener = null;
        materialCallback = null;
        bbase.rateDialog().setOnCancelListener(null);
        bbase.rateDialog().setOnRateActionListener(null);
        bbase.rateDialog().setOnStarClickListener(null);
        if (this.statusBarController != null) {
            this.statusBarController.unbind();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bbase.log("onActivityResult: " + requestCode + " , " + resultCode);
    }

    /**
     * Reads the finish counter, then stores it incremented. The prompt shows when the
     * pre-increment value is a multiple of 5 and neither stop flag is set: on the first finish
     * (0), then the sixth (5), the eleventh (10), and so on.
     */
    private void promptAppRating() {
        int exrcisedCount = SettingsPreferences.getInstance().getInt("rate_exercise_count", 0);
        SettingsPreferences.getInstance().putInt("rate_exercise_count", exrcisedCount + 1);

        if (!SettingsPreferences.getInstance().getBoolean("rate_five_star", false)
                && !SettingsPreferences.getInstance().getBoolean("rate_disable_version", false)
                && exrcisedCount % 5 == 0) {
            bbase.rateDialog().setTitleArgument(getString(R.string.app_name));
            bbase.rateDialog().setOnRateActionListener(new com.daltedex.business.func.rate.RateDialogApi.OnRateActionListener() {
                @Override
                public void onRateAction(int action) {
                    // Action 1 is the only value recorded as a feedback click; other actions are
                    // ignored.
                    if (action == 1) {
                        bbase.usage().record("rate_feedback_click");
                    }
                }
            });

            bbase.rateDialog().setOnStarClickListener(new com.daltedex.business.func.rate.RateDialogApi.OnStarClickListener() {
                @Override
                public void onStarClicked(int starLevel) {
                    bbase.usage().record("rate_star_click", starLevel);
                    // Any star choice stops future prompts: five stars sets "rate_five_star", and
                    // every other level sets "rate_disable_version".
                    if (starLevel == 5) {
                        SettingsPreferences.getInstance().putBoolean("rate_five_star", true);
                    } else {
                        SettingsPreferences.getInstance().putBoolean("rate_disable_version", true);
                    }
                }
            });
            bbase.rateDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            bbase.rateDialog().showRateDialog(this, "feedback@app.example");
            bbase.usage().record("ratewindow_show");
        }
    }

}
