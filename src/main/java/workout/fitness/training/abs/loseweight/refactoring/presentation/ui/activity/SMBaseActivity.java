/*
 * Base activity that turns a per-page ActivityConfig into window status-bar settings and a content
 * layout. onCreate fetches the config first, then runs the initBeforeViews hook, then applies the
 * status bar, and only then sets the content, so window flags are in place before any view exists.
 * With a title mode other than NONE, the subclass layout is inflated into a shared wrapper layout
 * holding a title bar and a shadow. One loading dialog is created on first use, reused by later
 * calls, and dismissed when the page is destroyed.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.daltedex.business.base.BBaseActivity;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.util.StatusBarUtil;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.LoadingDialog;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.SMTitleView;

/**
 * 页面基类：按 ActivityConfig 设置状态栏和标题栏，内容布局由 getLayoutResId 给出
 */
public abstract class SMBaseActivity extends BBaseActivity {

    public enum StatusBarMode {
        NORMAL, COLOR_STATUS_BAR, TRANSPARENT_STATUS, NO_STATUS_BAR
    }

    public enum StatusBarColorMode {
        DEFAULT, LIGHT
    }

    public enum TitleViewMode {
        NONE, TITLE, TITLE_WITH_SHADOW
    }

    /**
     * Fields default to NORMAL, DEFAULT and NONE, so a config built with no setters gives a plain
     * status bar and no title bar; the Builder fills one instance and build returns that same
     * object.
     */
    public static class ActivityConfig {
        private StatusBarMode statusBarMode = StatusBarMode.NORMAL;
        private StatusBarColorMode statusBarColorMode = StatusBarColorMode.DEFAULT;
        private TitleViewMode titleViewMode = TitleViewMode.NONE;

        public StatusBarMode getStatusBarMode() {
            return statusBarMode;
        }

        public StatusBarColorMode getStatusBarColorMode() {
            return statusBarColorMode;
        }

        public TitleViewMode getTitleViewMode() {
            return titleViewMode;
        }

        public static class Builder {
            private final ActivityConfig config = new ActivityConfig();

            public Builder setStatusBarMode(StatusBarMode mode) {
                config.statusBarMode = mode;
                return this;
            }

            public Builder setStatusBarColorMode(StatusBarColorMode mode) {
                config.statusBarColorMode = mode;
                return this;
            }

            public Builder setTitleViewMode(TitleViewMode mode) {
                config.titleViewMode = mode;
                return this;
            }

            public ActivityConfig build() {
                return config;
            }
        }
    }

    /**
     * Stays null when the config's title mode is NONE, so getTitleView returns null for such
     * pages.
     */
    private SMTitleView titleView;
    /**
     * Created on the first showLoadingDialog call and kept for the page's lifetime, so every later
     * show or hide works on the same dialog.
     */
    private LoadingDialog loadingDialog;

    /**
     * Used either as the whole content view or inflated into the wrapper's content container,
     * depending on the title mode.
     */
    protected abstract int getLayoutResId();

    // 默认：普通状态栏，带返回按钮的标题栏
    protected ActivityConfig getStatusBarConfig() {
        // Only the title mode is set; the status bar falls back to the field defaults NORMAL and
        // DEFAULT, and pages without a title bar must override this and return NONE.
        return new ActivityConfig.Builder().setTitleViewMode(TitleViewMode.TITLE).build();
    }

    // 在设置内容布局之前调用
    protected void initBeforeViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once and before initBeforeViews, so anything that hook sets up cannot change the
        // config used below.
        ActivityConfig config = getStatusBarConfig();
        initBeforeViews();
        applyStatusBar(config);

        // NONE uses the subclass layout directly; TITLE and TITLE_WITH_SHADOW both go through the
        // wrapper and differ only in the shadow's visibility.
        if (config.getTitleViewMode() == TitleViewMode.NONE) {
            setContentView(getLayoutResId());
        } else {
            setContentView(R.layout.activity_sm_base);
            titleView = (SMTitleView) findViewById(R.id.sm_base_title_view);
            titleView.setIsWhiteModeForNewView(true);
            // The left title button calls onBackPressed, so it behaves like the system back key,
            // including any subclass override.
            titleView.setLeftBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // GONE rather than INVISIBLE for plain TITLE, so the shadow takes no space in the
            // wrapper.
            findViewById(R.id.sm_base_title_shadow).setVisibility(
                    config.getTitleViewMode() == TitleViewMode.TITLE_WITH_SHADOW ? View.VISIBLE : View.GONE);
            // attachToRoot true adds the inflated page directly as a child of the wrapper's
            // content container.
            getLayoutInflater().inflate(getLayoutResId(), (ViewGroup) findViewById(R.id.sm_base_content), true);
        }
    }

    /**
     * NORMAL hits the default branch and leaves the window alone; the colour and transparent modes
     * act only on API 21 and up and do nothing below, while NO_STATUS_BAR sets the fullscreen flag
     * on every version.
     */
    private void applyStatusBar(ActivityConfig config) {
        switch (config.getStatusBarMode()) {
            case COLOR_STATUS_BAR:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorPrimaryDark));
                }
                break;
            case TRANSPARENT_STATUS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    StatusBarUtil.setImmersiveWindow(getWindow());
                }
                break;
            case NO_STATUS_BAR:
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            default:
                break;
        }
        // Checked apart from the bar mode, so a LIGHT colour mode is applied even together with
        // NO_STATUS_BAR.
        if (config.getStatusBarColorMode() == StatusBarColorMode.LIGHT) {
            StatusBarUtil.setLightStatusBar(getWindow(), true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog still showing when the page goes away; does nothing if none
        // was ever created.
        hideLoading();
    }

    public SMTitleView getTitleView() {
        return titleView;
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    // 页面仍可交互（未结束、未销毁）
    protected boolean isActive() {
        // Turns false as soon as finish has been called, before onDestroy runs.
        return !isFinishing() && !isDestroyed();
    }

    // 打开/关闭页面时是否使用切换动画
    protected boolean hasPageTransition() {
        return true;
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showLoading() {
        // Not cancelable, so the back key does not dismiss it.
        showLoadingDialog(false);
    }

    protected void showLoadingDialog(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // Set again on each call, so the last caller's choice wins for the shared dialog.
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    protected void hideLoading() {
        // The isShowing check makes repeated hides, and hides with no dialog shown, do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
