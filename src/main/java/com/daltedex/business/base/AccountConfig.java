/*
 * Gson maps the JSON asset b_base_config.json onto this class and its nested beans, using the
 * names given in @SerializedName. load reads the asset as UTF-8. It falls back to an empty config
 * when the asset cannot be read or parses to null, and it fills pkg with the app's package name
 * when the file leaves it empty. Fields that have a default object (init, appsflyer, usage,
 * others) stay non-null when the JSON omits them, because Gson keeps initializer values for absent
 * keys. material, firebase, davinci and ezalter stay null in that case.
 */
package com.daltedex.business.base;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.utils.JsonUtils;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's configuration of the app, read from the asset b_base_config.json: the ad placements
 * (materials), which parts of the SDK start, and the keys of the outside services.
 */
public class AccountConfig {
    public static final String FILE_NAME = "b_base_config.json";

    @SerializedName("pkg")
    private String pkg;
    @SerializedName("material")
    private MaterialDataBean material;
    @SerializedName("firebase")
    private FirebaseBean firebase;
    @SerializedName("init")
    private InitBean init = new InitBean();
    @SerializedName("davinci")
    private DavinciBean davinci;
    @SerializedName("ezalter")
    private EzalterBean ezalter;
    @SerializedName("appsflyer")
    private AppsflyerBean appsflyer = new AppsflyerBean();
    @SerializedName("usage")
    private UsageBean usage = new UsageBean();

    /**
     * @return the config of the app's asset; an empty one (nothing configured) when the asset is missing
     */
    public static AccountConfig load(Context context) {
        AccountConfig config = null;
        // try-with-resources closes the reader, and with it the asset stream, whether parsing
        // succeeds or throws.
        try (Reader reader = new InputStreamReader(context.getAssets().open(FILE_NAME), "UTF-8")) {
            config = JsonUtils.gson.fromJson(reader, AccountConfig.class);
        } catch (IOException e) {
            // no config in the app
        }
        // A missing asset, or an empty one that Gson reads as null, gives a config holding only
        // the defaults.
        if (config == null) {
            config = new AccountConfig();
        }
        // After load, getPkg returns either the file's non-empty value or the running app's
        // package name.
        if (TextUtils.isEmpty(config.pkg)) {
            config.pkg = context.getPackageName();
        }
        return config;
    }

    public static boolean isMaterialCanUse(MaterialBean bean) {
        // A placement is usable only with a non-zero davinci_id and a non-empty type. For example,
        // davinci_id 0, a missing type, or a null bean all give false.
        return bean != null && bean.getDavinciId() != 0 && !TextUtils.isEmpty(bean.getType());
    }

    public String getPkg() {
        return pkg;
    }

    public MaterialDataBean getMaterial() {
        return material;
    }

    public FirebaseBean getFirebase() {
        return firebase;
    }

    public InitBean getInit() {
        return init;
    }

    public DavinciBean getDavinci() {
        return davinci;
    }

    public void setDavinci(DavinciBean davinci) {
        this.davinci = davinci;
    }

    public EzalterBean getEzalter() {
        return ezalter;
    }

    public AppsflyerBean getAppsflyer() {
        return appsflyer;
    }

    public UsageBean getUsage() {
        return usage;
    }

    /**
     * An ad placement.
     */
    public static class MaterialBean {
        @SerializedName("davinci_id")
        private int davinciId;
        /** a {@link com.daltedex.business.config.MaterialType} name */
        @SerializedName("type")
        private String type;
        @SerializedName("load_count")
        private String loadCount;
        /** "300x250" or "320x50" for a banner */
        @SerializedName("banner_size")
        private String bannerSize;

        public int getDavinciId() {
            return davinciId;
        }

        public String getType() {
            return type;
        }

        public String getLoadCount() {
            return loadCount;
        }

        public String getBannerSize() {
            return bannerSize;
        }
    }

    /**
     * The placements of the SDK's own materials, and the app's others.
     */
    public static class MaterialDataBean {
        @SerializedName("enter")
        private MaterialBean enter;
        @SerializedName("exit")
        private MaterialBean exit;
        @SerializedName("enterskip")
        private MaterialBean enterskip;
        @SerializedName("luckwind")
        private MaterialBean luckwind;
        @SerializedName("resume")
        private MaterialBean resume;
        /**
         * An empty list, not null, when the JSON has no others key.
         */
        @SerializedName("others")
        private List<MaterialBean> others = new ArrayList<>();

        public MaterialBean getEnter() {
            return enter;
        }

        public MaterialBean getExit() {
            return exit;
        }

        public MaterialBean getEnterskip() {
            return enterskip;
        }

        public MaterialBean getLuckwind() {
            return luckwind;
        }

        public MaterialBean getResume() {
            return resume;
        }

        public List<MaterialBean> getOthers() {
            return others;
        }
    }

    /**
     * Both flags are false when their keys are absent.
     */
    public static class FirebaseBean {
        @SerializedName("auto_subscribe")
        private boolean autoSubscribe;
        @SerializedName("polling")
        private boolean polling;

        public boolean isAutoSubscribe() {
            return autoSubscribe;
        }

        public boolean isPolling() {
            return polling;
        }
    }

    /**
     * Which optional parts of the SDK start.
     */
    public static class InitBean {
        /**
         * Each switch is false unless the JSON sets it to true, so the default InitBean starts
         * none of the optional parts.
         */
        @SerializedName("switches")
        private boolean switches;
        @SerializedName("lamech")
        private boolean lamech;
        @SerializedName("anticheat")
        private boolean anticheat;

        public boolean isSwitches() {
            return switches;
        }

        public boolean isLamech() {
            return lamech;
        }

        public boolean isAnticheat() {
            return anticheat;
        }
    }

    /**
     * The ad server.
     */
    public static class DavinciBean {
        @SerializedName("domain")
        private String domain;

        public String getDomain() {
            return domain;
        }

        /**
         * The ad server bean can be edited, or replaced through setDavinci, after load. load
         * leaves davinci null when the JSON lacks it.
         */
        public void setDomain(String domain) {
            this.domain = domain;
        }
    }

    public static class EzalterBean {
        /**
         * Null, not an empty list, when the JSON omits diversions.
         */
        @SerializedName("diversions")
        private ArrayList<String> diversions;

        public ArrayList<String> getDiversions() {
            return diversions;
        }
    }

    public static class AppsflyerBean {
        /**
         * Null when absent, even though the enclosing AppsflyerBean exists unless the JSON sets
         * appsflyer to null.
         */
        @SerializedName("dev_key")
        private String devKey;

        public String getDevKey() {
            return devKey;
        }
    }

    public static class UsageBean {
        /**
         * Null when absent inside the default UsageBean.
         */
        @SerializedName("usage_type")
        private String usage_type;

        public String getUsage_type() {
            return usage_type;
        }
    }
}
