/*
 * Supplies UsageConfig settings for the usage module: context and debug flag from bbase, a fixed
 * host and public key, and config ints from AppUtils.
 */
package com.daltedex.business.func.debug;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppUtils;
import com.daltedex.usage.UsageConfig;

class UsageSettings extends UsageConfig {

    private String appKey;

    public UsageSettings(String appKey) {
        this.appKey = appKey;
    }

    @Override
    protected Context getContext() {
        return bbase.getContext();
    }

    @Override
    protected String getAppKey() {
        return this.appKey;
    }

    @Override
    protected boolean isDebug() {
        return bbase.isDebug();
    }

    @Override
    protected long getInterval() {
        // 10 × 60 × 1000 = 600000 milliseconds, ten minutes; the L suffix makes the product a
        // long.
        return 10 * 60 * 1000L;
    }

    @Override
    protected int getDefaultConfigInt() {
        // The default and alternate values differ only in the flag passed to
        // AppUtils.getConfigInt.
        return AppUtils.getConfigInt(false);
    }

    @Override
    protected int getAlternateConfigInt() {
        return AppUtils.getConfigInt(true);
    }

    @Override
    protected String getServerHost() {
        // Host only, without a scheme.
        return "pre-usage.service.example";
    }

    @Override
    protected String getPublicKey() {
        return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDr0WNvwxQkWuH5yP2o72-GSM9X9d7CpQFtCZJOkzh_y-m2SPpTiCFUljd2O9yyY_KHcS4HVDj4IOzUE1jIMT_TLMPHuEPR_qAnKE6OoJuBfkING5nyIN3mhAC2GMv84dCTGopNlugSON1e3cqSW3x47zAc3UT5fgPX1OmuWgLQwQIDAQAB";
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    @Override
    protected void onUpdate() {

    }

    @Override
    protected void onAccountChanged(boolean isAccountChanged) {

    }
}
