/*
 * Supplies the settings that the usage recorder reads through AbsUsageAssist overrides: context,
 * token and debug flag come from bbase, the upload host from UsageDomains.currentDomain and the
 * ports from AppUtils. Uploads run every ten minutes, and the first upload waits only five seconds
 * when an activation succeeded within the last hour. A missing token is handled by starting
 * activation through Activator.
 */
package com.daltedex.business.func.noah.usage;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.Activator;
import com.daltedex.business.utils.AppUtils;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.usage.AbsUsageAssist;
import com.crashlytics.android.Crashlytics;

import java.util.Locale;

public class UsageConfig extends AbsUsageAssist {

    /**
     * The context argument is not kept; getContext reads bbase instead.
     */
    public UsageConfig(Context context) {
    }

    @Override
    protected Context getContext() {
        return bbase.getContext();
    }

    @Override
    protected String getToken() {
        return bbase.getToken();
    }

    @Override
    protected boolean isDebugMode() {
        return bbase.isDebug();
    }

    @Override
    protected void onRecorded(boolean recorded) {
    }

    @Override
    protected void requestToken() {
        Activator.getInstance(bbase.getContext()).activate();
    }

    @Override
    protected long getUploadInterval() {
        // 10 * 60 * 1000 = 600,000 ms, ten minutes between uploads.
        return 10 * 60 * 1000;
    }

    @Override
    protected int getHttpPort() {
        return AppUtils.getServerPort(false);
    }

    @Override
    protected int getHttpsPort() {
        return AppUtils.getServerPort(true);
    }

    @Override
    protected String getServerAddress() {
        return UsageDomains.currentDomain();
    }

    @Override
    public void onException(String desc, Throwable e) {
        Crashlytics.logException(e);
    }

    @Override
    protected long getInitialDelay() {
        if (isRecentlyActivated()) {
            // 5,000 ms, replacing the base class default right after an activation.
            return 5 * 1000;
        }
        return super.getInitialDelay();
    }

    private boolean isRecentlyActivated() {
        long currentTime = System.currentTimeMillis();
        long lastActivateSuccessTime = PreferenceStore.getInstance().getLong("BBASE_LAST_ACTIVATE_SUCCESS_TIME", 0L);
        long timeDist = currentTime - lastActivateSuccessTime;
        if (bbase.isDebug()) {
            bbase.log("UsageAssist", String.format(Locale.US, "currentTime is [%d], lastActivateSuccessTime is [%d], timeDist is [%d]", currentTime, lastActivateSuccessTime, timeDist));
        }
        // Accepts only a success in the past hour. Activated 20 minutes ago gives 1,200,000,
        // within 3,600,000, so true. A missing key reads 0, which makes the distance the whole
        // epoch time, so false. A stored time ahead of the clock gives a negative distance, also
        // false.
        return timeDist > 0 && timeDist <= 1 * 60 * 60 * 1000;
    }
}
