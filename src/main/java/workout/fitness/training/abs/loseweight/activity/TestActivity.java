/*
 * Provides a test screen that is meant to run only when started with the action_seven_fit_test
 * intent action. It shows version and ad-display info and offers handlers for overriding the A/B
 * group, toggling debug flags, consuming test purchases, forcing a download, seeding a login
 * session and opening various pages. Handlers that take a View act on their own, while onClick
 * dispatches the rest by view id. A download listener is registered in onCreate and removed in
 * onDestroy for the same id. getDownloadId rebuilds one fixed request to derive that id each time.
 */
package workout.fitness.training.abs.loseweight.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.billing.BillingSdk;
import com.daltedex.billing.bean.PurchaseRecord;
import com.daltedex.billing.a.a.ErrorCallback;
import com.daltedex.billing.a.a.PurchaseHistoryCallback;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceStore;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import java.io.IOException;
import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.billing.BillingManager;
import workout.fitness.training.abs.loseweight.refactoring.common.util.JsonUtils;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParam;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.DetailUserInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.UserAccountInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.LoginSession;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync.SyncManager;
import workout.fitness.training.abs.loseweight.refactoring.module.download.FilePaths;
import workout.fitness.training.abs.loseweight.refactoring.module.download.UniqueIds;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class TestActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = TestActivity.class.getSimpleName();

    /**
     * Starts false on each creation and is flipped only by switchDebugMode; the current debug
     * state of the SDKs is never read back into it.
     */
    private boolean debugMode = false;
    private int pendingCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        Log.i("TestActivity", "onCreate: " + System.currentTimeMillis());
        String action = getIntent().getAction();
        //action不匹配时直接结束
        if (!"action_seven_fit_test".equals(action)) {
            finish();
        }
        initEmpty();

        // Registers for the id of the fixed request from buildDownloadRequest. finish() above does
        // not return from onCreate, so this still runs, and onDestroy removes the listener using
        // an id computed the same way.
        PRDownloader.getWatcher().registerDownloadListener(getDownloadId(), downloadListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so the clock line and the ad counters show current values.
        refreshInfo();
    }

    private void initEmpty() {

    }

    private void refreshInfo() {
        showVersionInfo();
        showAdInfo();
        showReferrer();
    }

    private void showVersionInfo() {
        // Version and build time are fixed text; only the current-time line changes between
        // refreshes.
        String sb = "Version: " +
                "1.1.9" +
                "\n" +
                "BuildTime: " +
                "20190523191715" +
                "\n" +
                "System.currentTimeMillis： " +
                formatTime(System.currentTimeMillis());
        ((TextView) findViewById(R.id.info)).setText(sb);
    }

    private void showAdInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("解锁插屏广告信息:").append("\n");
        // Shows the unlock interstitial ad's last show time and its count for that day. Both come
        // from PreferenceStore with 0 as the default, so an ad that was never shown displays time
        // 0 formatted and a count of 0.
        sb.append("上次展示时间：").append(formatTime(PreferenceStore.getInstance().getLong("LAST_SHOW_USER_PRESENT_AD_TIME", 0L))).append("\n");
        sb.append("上次展示时间当天的展示次数：")
                .append(PreferenceStore.getInstance().getInt("TODAY_SHOW_USER_PRESENT_AD_COUNT", 0))
                .append("\n");
        ((TextView) findViewById(R.id.user_present_ad)).setText(sb.toString());
    }

    /**
     * Formats a millisecond timestamp as a date and time for the device locale through DateUtils.
     */
    private String formatTime(long time) {
        return DateUtils.formatDateTime(this, time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
        );
    }

    /**
     * Writes the picked label, AB_A to AB_D, to the abtest_user preference. The dialog title tells
     * the tester it takes effect only after the app is force-closed. The index from setItems maps
     * straight into the same array.
     */
    public void ResetAB(View view) {
        final String[] AB = new String[]{"AB_A", "AB_B", "AB_C", "AB_D"};
        new AlertDialog.Builder(view.getContext())
                .setTitle("请选择，强制关闭app后生效")
                .setItems(AB, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceStore.with(bbase.getContext()).putString("abtest_user", AB[which]);
                    }
                })
                .create()
                .show();
    }

    public void firebaseRemoteClick(View view) {
    }

    public void openLS(View view) {
    }

    public void closeLS(View view) {
    }

    private void showReferrer() {
        ((TextView) findViewById(R.id.referrer)).setText(new StringBuilder());
    }

    public void switchDebugMode(View view) {
        Button b = (Button)view;

        // Flips the local flag and pushes the same value to both the bbase settings and the
        // billing SDK, then relabels the button as debug mode on or off.
        debugMode = !debugMode;

        bbase.Settings.setDebug(debugMode);

        BillingSdk.setDebug(debugMode);

        Log.i("TestActivity", "switchDebugMode: " + debugMode);

        bbase.logTag("debug");

        b.setText(debugMode ? "Debug模式开启" : "Debug模式关闭");
    }

    public void consume2(View view) {
        consumePurchase("hiit_for_core_training_level_2");
    }

    public void consume3(View view) {
        consumePurchase("hiit_for_core_training_level_1");
    }

    /**
     * Looks up the purchase token for the given sku among the queried purchases and consumes it. A
     * result code of 0 counts as success both for the query and for the consume callback.
     */
    private void consumePurchase(String sku) {
        BillingSdk.getInstance().queryPurchases(new PurchaseHistoryCallback() {
            @Override
            public void onResult(int resultCode, List<PurchaseRecord> records) {
                // Any nonzero code shows the query-failed toast and stops.
                if (resultCode != 0
                ){
                    Toast.makeText(TestActivity.this, "查询失败", Toast.LENGTH_LONG).show();
                    return;
                }

                // Takes the first record whose sku matches, using TextUtils.equals, which also
                // handles a null sku. A null list or no match leaves the token null and leads to
                // the not-purchased toast.
                String token = null;
                if(records != null) {
                    for(PurchaseRecord record: records) {
                        if(TextUtils.equals(record.getSku(), sku)) {
                            token = record.getPurchaseToken();
                            break;
                        }
                    }
                }

                if (!TextUtils.isEmpty(token)) {
                    BillingSdk.getInstance().consume(token, new ErrorCallback() {
                        @Override
                        public void onError(int resultCode, String errorMsg) {
                            // Despite the callback's name, 0 is treated as success; on success
                            // BillingManager is flagged as needing a refresh.
                            if(resultCode == 0) {
                                Toast.makeText(TestActivity.this, "消耗成功", Toast.LENGTH_LONG).show();
                                BillingManager.getInstance().setNeedsRefresh(true);
                            } else {
                                Toast.makeText(TestActivity.this, "消耗失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(TestActivity.this, "未购买", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Logs each lifecycle event with its download id under tag_pr; progress updates are ignored.
     */
    private OnDownloadListener downloadListener = new OnDownloadListener() {
        @Override
        public void onDownloadStart(int id) {
            bbase.log("tag_pr", "onDownloadStart: " + id);
        }

        @Override
        public void onDownloadPause(int id) {
            bbase.log("tag_pr", "onDownloadPause: " + id);
        }

        @Override
        public void onDownloadCancel(int id) {
            bbase.log("tag_pr", "onDownloadCancel: " + id);
        }

        @Override
        public void onDownloadProgress(int id, Progress p) {
        }

        @Override
        public void onDownloadComplete(int id) {
            bbase.log("tag_pr", "onDownloadComplete: " + id);
        }

        @Override
        public void onDownloadError(int id, com.downloader.Error error) {
            bbase.log("tag_pr", "onDownloadError: " + id);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same derived id as the registration in onCreate, so the same listener entry is
        // removed.
        PRDownloader.getWatcher().unRegisterDownloadListener(getDownloadId(), downloadListener);
    }


    public void startPostActivity(View view) {
        // Opens the post page with an empty string and a null argument.
        PageNavigator.getInstance().startPostMessage(this, "", null);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids that are not listed do nothing.
        switch (v.getId()) {
            case R.id.action_challenge:
                ActionChallengeParam challengeParam = new ActionChallengeParam();
                // Copies the plank challenge definition into a fresh param object before opening
                // it.
                challengeParam.copyFrom(CourseUtils.createPlankChallenge());
                PageNavigator.getInstance().openActionChallenge(this, challengeParam);
                break;
            case R.id.btn_sync_all:
                SyncManager.getInstance().startSync();
                break;
            case R.id.btn_sync_badge:
                // The four observer buttons each call one observer-logic method with null:
                // unregister, pause, resume and register, in the order of these cases.
                LogicFactory.createObserverLogic().unregisterObserver(null);
                break;

            case R.id.btn_sync_challenge:
                LogicFactory.createObserverLogic().pauseObserver(null);
                break;

            case R.id.btn_sync_exercise:
                LogicFactory.createObserverLogic().resumeObserver(null);
                break;

            case R.id.btn_sync_health:
                LogicFactory.createObserverLogic().registerObserver(null);
                break;
            case R.id.btn_download:
                // Starts the fixed request built below, the same one whose id the listener was
                // registered for, so its start, pause, cancel, complete and error events are
                // logged.
                buildDownloadRequest()
                        .startForce(null);

                break;
            case R.id.btnLogin:
                // Seeds a session only when no user is logged in. Both JSON fixtures are parsed
                // before either is saved, so an IOException from either parse saves nothing and
                // only prints the stack trace.
                if (!UserManager.getInstance().isLoggedIn()) {
                    try {
                        String accountJsonData = "{\"auth_token\":\"YOUR_AUTH_TOKEN\",\"login_type\":0,\"user_id\":144115188076000001}";
                        UserAccountInfo accountInfo = JsonUtils.fromJson(accountJsonData, UserAccountInfo.class);

                        String detailInfoStr = "{\"age_range\":\"8\",\"birthday\":\"\",\"email\":\"\",\"first_name\":\"Alex\",\"last_name\":\"Sample\",\"link\":\"https://profile.example/user/\",\"locale\":\"en_US\",\"timezone\":\"8\",\"account_name\":\"100000000000001\",\"account_type\":4,\"is_follow\":false,\"follower_nums\":0,\"following_nums\":0,\"gender\":\"male\",\"name\":\"Alex Sample\",\"picture_url\":\"https://profile.example/avatar.png\",\"post_nums\":0,\"user_id\":144115188076000001}";
                        DetailUserInfo detailUserInfo = JsonUtils.fromJson(detailInfoStr, DetailUserInfo.class);

                        LoginSession.getInstance().saveAccountInfo(accountInfo);
                        LoginSession.getInstance().saveDetailInfo(detailUserInfo);
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                }
                break;
            case R.id.testSwapBtn:
                // Opens the course swap screen by explicit component name, passing type main and
                // tab workout as extras.
                Intent intent = new Intent();
                intent.putExtra("type", "main");
                intent.putExtra("tab", "workout");
                intent.setComponent(new ComponentName(
                        "workout.fitness.training.abs.loseweight",
                        "workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.CourseSwapActivity"));
                startActivity(intent);

                break;

            case R.id.btn_start_user_profile:
                // Opens the user profile page for one fixed user id.
                PageNavigator.getInstance().openUserProfile(this, 144115188076006401L);
                break;

            case R.id.btn_tmp_page:

                // Opens course swap for classic_full_body with the flag set to true.
                PageNavigator.getInstance().openCourseSwap(this, "classic_full_body", true);

                break;
        }
    }

    private DownloadRequest buildDownloadRequest() {
        // Builds a request for one fixed APK URL into the video directory, naming the file from
        // buildFileName plus .apk. Each call creates a new request object with identical fields.
        DownloadRequest request = PRDownloader.makeBuilder("http://downloads.example/buildv2/AbsWorkout/feature_v159_dev/20180720181916/000000/release/AbsWorkout.feature_v159_dev.release.000000.20180720181916.aligned.apk",
                FilePaths.getVideoDir(),
                FilePaths.buildFileName("man_f1", "hhh") + ".apk")
                .build();
        return request;
    }

    private int getDownloadId() {
        DownloadRequest request = buildDownloadRequest();
        // The id depends only on the URL, the directory and the file name, so rebuilding the
        // request gives the same id every time. This keeps registration, unregistration and the
        // forced download matched; if any of the three inputs changed between onCreate and
        // onDestroy, the listener would stay registered.
        return UniqueIds.uniqueId(request.getUrl(), request.getDirPath(), request.getFileName());
    }
}
