/*
 * Supplies the fixed settings and hooks that the bbase framework reads through IBConfig: feedback
 * address, privacy and user-agreement links per region, app name, feature flags, premium status,
 * login token and asset-backed mediation configs. Many answers are constants, while isVip,
 * getLoginToken and getAppName read current app state on each call. getBBasePolling creates its
 * BBasePolling once and returns that same object afterwards, which keeps the object's polling
 * timestamp across calls.
 */
package workout.fitness.training.abs.loseweight.bbase;

import com.android.utils.hades.sdk.IconAssist;
import com.daltedex.business.bbase;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.daemon.Polling;
import com.daltedex.business.utils.DeviceIdUtils;

import java.util.ArrayList;
import java.util.HashMap;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;

public class BConfig implements IBConfig {
    private Polling ibBasePolling;

    @Override
    public String getFeedBackEmailAddress() {
        return "feedback@mail.example";
    }

    @Override
    public com.daltedex.tark.privacy.PrivacyUrl getPrivacyPolicyURL() {
        return new com.daltedex.tark.privacy.PrivacyUrl() {

            @Override
            public String getCN() {
                return "http://links.example/privacy";
            }

            @Override
            public String getUS() {
                return "http://links.example/privacy";
            }

            @Override
            public String getEEA() {
                return "http://links.example/privacy";
            }

            @Override
            public String getOther() {
                return "http://links.example/privacy";
            }
        };
    }

    @Override
    public com.daltedex.tark.privacy.PrivacyUrl getUserAgreementURL() {

        // The privacy links are the same for all regions, but the agreement link differs by
        // region, with CN and other sharing one value.
        return new com.daltedex.tark.privacy.PrivacyUrl() {

            @Override
            public String getCN() {
                return "http://links.example/terms-a";
            }

            @Override
            public String getUS() {
                return "http://links.example/terms-b";
            }

            @Override
            public String getEEA() {
                return "http://links.example/terms-c";
            }

            @Override
            public String getOther() {
                return "http://links.example/terms-a";
            }
        };
    }

    @Override
    public String getAppName() {
        return bbase.appContext().getString(R.string.app_name);
    }

    @Override
    public void allowPersonalizedUsageCollect(boolean agree) {

    }

    @Override
    public String targetAppBuildTime() {
        return "20190523191715";
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public boolean isVip() {
        // Read on every call, so a change in premium status takes effect without a restart; each
        // call is logged.
        boolean boolValue = SMSettings.getInstance().isPremiumUser();
        bbase.log("vip_ta", "BConfig isVip: " + boolValue);
        return boolValue;
    }

    @Override
    public Polling getBBasePolling() {
        // Created on first request and reused, because BBasePolling keeps its throttle time in an
        // instance field.
        if (ibBasePolling == null) {
            ibBasePolling = new BBasePolling();
        }
        return ibBasePolling;
    }

    @Override
    public HashMap<Integer, String> getBackupMediationConfigs() {
        HashMap<Integer, String> map = new HashMap<>();
        // The asset is optional; without it an empty map is returned, not null.
        if (DeviceIdUtils.hasAsset("mt_2726.json"))
            map.put(2726, DeviceIdUtils.readAsset("mt_2726.json"));
        return map;
    }

    @Override
    public HashMap<Integer, String> getBackupFunctionConfigs() {
        // Returns null, not an empty map, so callers must handle a missing result.
        return null;
    }

    @Override
    public boolean useTokenV2() {
        return true;
    }

    @Override
    public boolean enableIconFeature() {
        return true;
    }

    @Override
    public IconAssist getIconAssist() {
        // A new IconAssistImpl is created on each call.
        return new IconAssistImpl();
    }

    @Override
    public ArrayList<String> getValidPublicKey() {
        // A new one-entry list is built on each call.
        ArrayList<String> list = new ArrayList();
        String google_play_validate_key = "391ff3698e4013aeaa516638867901b0dfc30911";
        list.add(google_play_validate_key);
        return list;
    }

    @Override
    public String getLoginToken() {
        // Logged-out users get an empty string rather than null.
        return UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().getLoginUserInfo().getAuthToken() : "";
    }
}
