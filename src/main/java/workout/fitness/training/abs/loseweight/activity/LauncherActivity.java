/*
 * Entry screen that shows either a splash layout or a welcome layout. In welcome mode it leaves
 * for the guide or the main screen only once two gates are open: consent, from the privacy dialog
 * or from consent not being needed, and material readiness, from the base class's ready, failed or
 * timeout callbacks. startToNextIfReady checks both gates after each change. If a database upgrade
 * is running at that point, it marks a pending move instead, and a later EmptyEvent on the
 * EventBus completes it. In splash mode onStart never opens the consent gate, so this page does
 * not navigate on its own.
 */
package workout.fitness.training.abs.loseweight.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.daltedex.business.base.BBaseLaunchActivity;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.tark.privacy.PrivacyPolicy;
import com.gbmx.aw.bean.Product;
import com.gbmx.aw.manager.ProductManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import workout.fitness.training.abs.loseweight.CApplication;
import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.data.event.EmptyEvent;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseDataManager;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

/**
 * Welcome page shown at app start; moves on once consent is given and the launch material is done.
 */
public class LauncherActivity extends BBaseLaunchActivity {

    public static final String TAG = LauncherActivity.class.getSimpleName() + "11";
    /**
     * Static, so other code can read it; recordInstallVersion sets it on each welcome-mode launch.
     */
    public static boolean isNewInstall = false;
    /**
     * Set by onExitRequested and checked right after super.onCreate, so an exit request raised
     * during that call closes the page before any layout is set.
     */
    private boolean finishRequested;
    private boolean hasNavigated;
    private Handler handler;
    private boolean canShowAd;
    /**
     * Navigation needs both this flag and materialReady to be true.
     */
    private boolean consentDone = false;
    private boolean materialReady = false;
    private boolean isSplashMode = false;
    private boolean eventBusRegistered;
    /**
     * Set when both gates opened while the database was still upgrading; onDbUpgradeEvent
     * navigates only if it is set.
     */
    private boolean dbUpgradePending;

    /**
     * Returns true only when the user is already known as an old user and the "sw202" ads setting
     * is open, so a first-run user gets false even if that setting is open.
     */
    public static boolean requestMaterial() {
        bbase.log(TAG, "check can show ad");
        boolean showAdv = CApplication.isOldUser && SMSettings.getInstance().isAdsOpen("sw202");
        if (showAdv) {
            bbase.log(TAG, "is old user");
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Computed before super.onCreate so the value is already in place if the base class calls
        // isMaterialEnabled during that call.
        this.canShowAd = requestMaterial();
        super.onCreate(savedInstanceState);

        if (this.finishRequested) {
            this.finish();
            return;
        }

        // The system sets this flag when an existing task is brought to the front, so the page
        // closes instead of running the welcome flow over the app that is already running.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            this.finish();
            return;
        }

        this.isSplashMode = bbase.launcher().isSplashLaunch(this.getIntent());
        if (this.isSplashMode) {
            // Window features must be requested before setContentView, or Android throws an
            // AndroidRuntimeException.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // The immersive sticky flag only exists from API 19, so older devices keep only the
            // window flags set above.
            if (Build.VERSION.SDK_INT >= 19) {
                View decorView = this.getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }

            this.setContentView(R.layout.activity_layout_splash_yw);

        } else {
            // Registering before the rest of setup lets the page receive the upgrade event even if
            // it arrives early.
            this.registerEventBus();

            ProductManager.getInstance().setProduct((Product) null);

            this.setContentView(R.layout.activity_layout_welcome);

            this.isMaterialReady();

            this.setupWindow();

            bbase.usage().record("Welcome_Page_Show_PV", AnalyticsParams.defaultParams());

            bbase.usage().recordEvent("Welcome_Page_Show_PV");

            this.markFirstOpen();

            this.recordInstallVersion();

            // The stored delay is copied into the application, and -1 is used when no value has
            // ever been stored.
            CApplication.splashDelay = PreferenceStore.getInstance().get("seven_fit_ls_delay", -1L);

            if (SMSettings.getInstance().isGuideShown()) {
                CourseDataManager.getInstance().setPreloaded(false);
            }
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        if (!this.isSplashMode) {

            // onStart runs on every start, so the dialog can appear again after the page returns
            // to the foreground; a cancel closes the page without navigating, and an accept opens
            // the consent gate.
            if (bbase.privacy().needConsent()) {
                StatLogger.logEvent("gdpr_show_pv");
                if (!this.isFinishing()) {
                    bbase.privacy().showConsent(this, new PrivacyPolicy.ConsentCallback() {
                        @Override
                        public void onAccept() {
                            consentDone = true;
                            startToNextIfReady();
                            StatLogger.logEvent("gdpr_allow_click");
                        }

                        @Override
                        public void onCancel() {
                            StatLogger.logEvent("gdpr_cancel_click");
                            LauncherActivity.this.finish();
                        }

                        @Override
                        public void onLinkClick() {
                            StatLogger.logEvent("gdpr_link_click");
                        }
                    });
                }
            } else {
                // With no consent needed the gate opens at once, but navigation still waits for
                // materialReady.
                this.consentDone = true;
                this.startToNextIfReady();
            }
        }
    }

    private void isMaterialReady() {
    }

    /**
     * The flag prevents a second registration, which EventBus rejects with an exception.
     */
    private void registerEventBus() {
        if (!this.eventBusRegistered) {
            EventBus.getDefault().register(this);
            this.eventBusRegistered = true;
        }
    }

    private void unregisterEventBus() {
        if (this.eventBusRegistered) {
            EventBus.getDefault().unregister(this);
            this.eventBusRegistered = false;
        }
    }

    @Override
    public void onSplashReady() {
        // All three outcomes (ready, failed and timeout) open the material gate, so a missing or
        // late ad never stops the user from moving on.
        this.materialReady = true;
        bbase.trace(TAG, "enterMaterialRequestSuccess: startToNext ");
        this.startToNextIfReady();
    }

    @Override
    public void onSplashFailed() {
        this.materialReady = true;
        bbase.trace(TAG, "enterMaterialRequestFail: startToNext ");
        this.startToNextIfReady();
    }

    @Override
    public void onSplashTimeout() {
        this.materialReady = true;
        this.startToNextIfReady();
    }

    @Override
    public long getMaterialTimeout() {
        return 4000;
    }

    @Override
    public long getRequestTimeout() {
        return 1000L;
    }

    @Override
    public boolean isMaterialEnabled() {
        return this.canShowAd;
    }

    private void setupWindow() {
        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = this.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * The preference defaults to true. The first welcome launch writes false, and any later launch
     * reads false and marks the user as old. Because requestMaterial runs earlier in onCreate, the
     * launch that makes this change still computes canShowAd with the old value.
     */
    private void markFirstOpen() {
        if (!CApplication.isOldUser) {
            boolean isFirst = PreferenceStore.getInstance().get("fist_open_app", true);

            if (isFirst) {
                PreferenceStore.getInstance().put("fist_open_app", false);
            } else {
                CApplication.isOldUser = true;
            }
        }
    }

    private void recordInstallVersion() {
        // A value of 0 means no install time has been stored yet. The first launch stores the
        // current time in milliseconds, so isNewInstall is true on that launch only.
        long time = PreferenceStore.getInstance().get("first_install_present_version", 0L);

        if (time == 0) {
            PreferenceStore.getInstance().put("first_install_present_version", System.currentTimeMillis());
            isNewInstall = true;
        } else {
            isNewInstall = false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops a destroyed page from being kept alive by the bus and from receiving
        // further events.
        this.unregisterEventBus();

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

    }


    // Waits for a running database upgrade before leaving the page.
    private void startToNextIfReady() {
        if (this.consentDone && this.materialReady) {
            // While the database upgrade runs, navigation is deferred to onDbUpgradeEvent rather
            // than dropped.
            if (!SMDataHelper.getInstance().isUpgradingDatabase()) {
                bbase.trace(TAG, "startToNext: go to next page");
                this.goToNextPage();
            } else {
                bbase.trace(TAG, "startToNext: prepared");
                this.dbUpgradePending = true;
            }

        }
    }

    private void goToNextPage() {
        // Whichever of the ready callbacks, the consent callback or the upgrade event arrives
        // first navigates; later calls find the flag set and do nothing.
        if (!this.hasNavigated) {
            this.hasNavigated = true;

            // A user who has not seen the guide is sent there with "welcome" as the source, and
            // everyone else goes to the main screen.
            if (!SMSettings.getInstance().isGuideShown()) {
                PageNavigator.getInstance().openGuide(this, "welcome");
            } else {
                PageNavigator.getInstance().openMain(this, true, true);
            }

            this.finish();
        }
    }

    @Override
    public void onExitRequested() {
        this.finishRequested = true;
    }

    /**
     * Delivered on the main thread. An event that arrives before any deferred move is only logged;
     * navigation then happens directly in startToNextIfReady, once the upgrade is no longer
     * running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDbUpgradeEvent(EmptyEvent event) {
        if (!this.isFinishing()) {
            if (this.dbUpgradePending) {
                bbase.trace(TAG, "onDbUpgradeEvent: go to next page");
                this.goToNextPage();
            } else {
                bbase.trace(TAG, "onDbUpgradeEvent: ");
            }
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, LauncherActivity.class);
    }
}
