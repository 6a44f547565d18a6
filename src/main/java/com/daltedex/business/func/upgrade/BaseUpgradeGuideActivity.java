/*
 * Shows an upgrade prompt from an UpgradeConfig passed in the launching intent; subclasses supply
 * the layout and extra binding through getLayoutId and onBindViews. start launches it single-top,
 * so a repeat launch reaches onNewIntent, which rebinds only when the force flag, change log or
 * style differ. Each bind records a show event and stores the time and installed version code that
 * the upgrade manager's frequency rules read. A forced upgrade hides close, ignores back and keeps
 * the screen open after the store is opened.
 */
package com.daltedex.business.func.upgrade;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.business.R;
import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.business.utils.StoreUtils;
import com.daltedex.business.utils.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseUpgradeGuideActivity extends BBaseActivity {

    protected UpgradeConfig upgradeConfig;

    private TextView changeLogView;
    private View closeView;
    private View updateView;
    private TextView titleView;
    private TextView subtitleView;

    /**
     * An Application context has no task of its own, so NEW_TASK is added; SINGLE_TOP reuses an
     * instance already on top.
     */
    public static <T extends BaseUpgradeGuideActivity> void start(Context context, UpgradeConfig upgradeConfig, Class<T> clazz) {
        Intent intent = new Intent(context, clazz);
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("upgrade_config", upgradeConfig);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing config closes the screen before any layout is set.
        upgradeConfig = getIntent().getParcelableExtra("upgrade_config");
        if (upgradeConfig == null) {
            finish();
            return;
        }
        setContentView(getLayoutId());
        // Each view may be absent from a subclass layout, so every one is null-checked when bound.
        changeLogView = (TextView) findViewById(R.id.upgrade_info);
        closeView = findViewById(R.id.close);
        updateView = findViewById(R.id.update);
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        bindUpgradeInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            UpgradeConfig upgradeConfig = intent.getParcelableExtra("upgrade_config");
            if (upgradeConfig != null) {
                try {
                    // The new intent becomes current even when nothing is rebound.
                    setIntent(intent);
                    // An exception during this comparison, such as from a null change log or
                    // style, is printed and skips the rebind.
                    if (upgradeConfig.shouldForce() != this.upgradeConfig.shouldForce()
                            || !upgradeConfig.getChange_log().equals(this.upgradeConfig.getChange_log())
                            || !upgradeConfig.getStyle().equals(this.upgradeConfig.getStyle())) {
                        this.upgradeConfig = upgradeConfig;
                        bindUpgradeInfo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void bindUpgradeInfo() {
        // Built once per bind, so the confirm event reports the force flag at bind time.
        final Map<String, Boolean> params = new HashMap<>();
        params.put("force_upgrade", upgradeConfig.shouldForce());
        bbase.usage().record("/B/upgrade_popup_show");
        PreferenceStore.getInstance().putLong("bbase_last_show_upgrade_time", System.currentTimeMillis());
        PreferenceStore.getInstance().putInt("bbase_last_show_version_code", DeviceIdUtils.getVersionCode(bbase.app()));
        if (changeLogView != null) {
            changeLogView.setText(upgradeConfig.getChange_log());
        }
        UpgradeConfig.ConfigBean mConfigBean = upgradeConfig.getConfig();
        if (mConfigBean != null) {
            if (titleView != null) {
                titleView.setText(mConfigBean.getTitle());
            }
            if (subtitleView != null) {
                subtitleView.setText(mConfigBean.getSubtitle());
            }
        }
        if (closeView != null) {
            closeView.setVisibility(upgradeConfig.shouldForce() ? View.GONE : View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (updateView != null) {
            updateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bbase.usage().record("/B/upgrade_popup_confirm", params);
                    // Opens the store page for this app's own package.
                    StoreUtils.openStore(BaseUpgradeGuideActivity.this, getPackageName());
                    if (!upgradeConfig.shouldForce()) {
                        finish();
                    }
                }
            });
        }
        onBindViews();
    }

    protected abstract void onBindViews();

    @Override
    public void onBackPressed() {
        // Back does nothing while the upgrade is forced.
        if (upgradeConfig != null && upgradeConfig.shouldForce()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        bbase.usage().record("/B/upgrade_popup_close");
    }

    public abstract int getLayoutId();
}
