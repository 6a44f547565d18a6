package workout.fitness.training.abs.loseweight.bbase;

import com.android.utils.hades.sdk.k;
import com.daltedex.business.bbase;
import com.daltedex.business.config.b;
import com.daltedex.business.daemon.a;
import com.daltedex.business.utils.l;

import java.util.ArrayList;
import java.util.HashMap;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;

public class BConfig implements b {
    private a ibBasePolling;

    @Override
    public String getFeedBackEmailAddress() {
        return "feedback@mail.example";
    }

    @Override
    public com.daltedex.tark.privacy.b getPrivacyPolicyURL() {
        return new com.daltedex.tark.privacy.b() {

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
    public com.daltedex.tark.privacy.b getUserAgreementURL() {

        return new com.daltedex.tark.privacy.b() {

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
        return bbase.g().getString(R.string.app_name);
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
        boolean boolValue = SMSettings.getInstance().isPremiumUser();
        bbase.c("vip_ta", "BConfig isVip: " + boolValue);
        return boolValue;
    }

    @Override
    public a getBBasePolling() {
        if (ibBasePolling == null) {
            ibBasePolling = new BBasePolling();
        }
        return ibBasePolling;
    }

    @Override
    public HashMap<Integer, String> getBackupMediationConfigs() {
        HashMap<Integer, String> map = new HashMap<>();
        if (l.b("mt_2726.json"))
            map.put(2726, l.a("mt_2726.json"));
        return map;
    }

    @Override
    public HashMap<Integer, String> getBackupFunctionConfigs() {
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
    public k getIconAssist() {
        return new IconAssistImpl();
    }

    @Override
    public ArrayList<String> getValidPublicKey() {
        ArrayList<String> list = new ArrayList();
        String google_play_validate_key = "391ff3698e4013aeaa516638867901b0dfc30911";
        list.add(google_play_validate_key);
        return list;
    }

    @Override
    public String getLoginToken() {
        return UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().getLoginUserInfo().getAuthToken() : "";
    }
}
