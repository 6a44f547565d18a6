package com.daltedex.business.func.upgrade;

import com.daltedex.business.R;

/**
 * The SDK's own upgrade guide, used when the app names none.
 */
public class UpgradeGuideActivity extends BaseUpgradeGuideActivity {

    @Override
    protected void onBindViews() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.bbase_activity_upgrade_guide;
    }
}
