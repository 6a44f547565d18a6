package com.daltedex.business.func.appsflyer;

import com.daltedex.business.config.SettingId;
import com.daltedex.business.utils.PreferenceStore;

/**
 * Where the install came from: the referrer kept in the settings, sent along with the usage records.
 */
public class Attribution {
    private volatile String afUrl = "";

    public void update() {
        afUrl = PreferenceStore.getInstance().getString(SettingId.REFERRER);
    }

    public String getAfUrl() {
        return afUrl;
    }
}
