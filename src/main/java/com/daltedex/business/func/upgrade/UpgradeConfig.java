/*
 * Data holder for an upgrade check reply, built from the reply JSON by UpgradeManagerImpl and
 * passed to the guide screen as a Parcelable. canUpgrade and shouldForce compare the installed
 * version code with the reply's newest and must-upgrade codes. Both need error_code 0 and a
 * non-zero installed code. Parceling writes and reads the fields in one fixed order, with booleans
 * as single bytes and the nested ConfigBean as its own Parcelable.
 */
package com.daltedex.business.func.upgrade;

import android.os.Parcel;
import android.os.Parcelable;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.DeviceIdUtils;

public class UpgradeConfig implements Parcelable{

    /**
     * Required by canUpgrade.
     */
    private boolean check_upgrade;
    /**
     * Required by shouldForce.
     */
    private boolean force_upgrade;
    private String msg;
    /**
     * Matched against the Frequence tokens in UpgradeManagerImpl; any other value blocks showing.
     */
    private String frequence;
    /**
     * Compared in onNewIntent to decide whether to rebind.
     */
    private String style;
    private String change_log;
    /**
     * Holds the title and subtitle text; may be null, and the guide screen checks for that.
     */
    private ConfigBean config;

    public boolean isCheck_upgrade() {
        return check_upgrade;
    }

    public void setCheck_upgrade(boolean check_upgrade) {
        this.check_upgrade = check_upgrade;
    }

    public int getVersion_code_newest() {
        return version_code_newest;
    }

    public void setVersion_code_newest(int version_code_newest) {
        this.version_code_newest = version_code_newest;
    }

    /**
     * Upgrade is offered while the installed code is strictly below this.
     */
    private int version_code_newest;


    public boolean isForce_upgrade() {
        return force_upgrade;
    }

    public void setForce_upgrade(boolean force_upgrade) {
        this.force_upgrade = force_upgrade;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getFrequence() {
        return frequence;
    }

    public void setFrequence(String frequence) {
        this.frequence = frequence;
    }

    public String getChange_log() {
        return change_log;
    }

    public void setChange_log(String change_log) {
        this.change_log = change_log;
    }

    public int getVersion_code_to_upgrade() {
        return version_code_to_upgrade;
    }

    public void setVersion_code_to_upgrade(int version_code_to_upgrade) {
        this.version_code_to_upgrade = version_code_to_upgrade;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    /**
     * Nested title and subtitle block, parceled by itself inside the outer parcel.
     */
    public static class ConfigBean implements Parcelable {

        private String test;
        private String title;
        private String subtitle;

        public String getTest() {
            return test;
        }

        public void setTest(String test) {
            this.test = test;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public ConfigBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.test);
            dest.writeString(this.title);
            dest.writeString(this.subtitle);
        }

        protected ConfigBean(Parcel in) {
            this.test = in.readString();
            this.title = in.readString();
            this.subtitle = in.readString();
        }

        public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {
            @Override
            public ConfigBean createFromParcel(Parcel source) {
                return new ConfigBean(source);
            }

            @Override
            public ConfigBean[] newArray(int size) {
                return new ConfigBean[size];
            }
        };
    }
    /**
     * Non-zero marks a failed reply, and both version checks then return false.
     */
    private int error_code;

    /**
     * e.g. installed 40, newest 42, check on, error 0 gives true; installed 42 gives false, since
     * the comparison is strict.
     */
    public boolean canUpgrade(){

        int currentCode = DeviceIdUtils.getVersionCode(bbase.app());
        return error_code == 0 && currentCode != 0 && isCheck_upgrade() && currentCode < getVersion_code_newest();
    }

    /**
     * Inclusive bound: installed 40 with must-upgrade 40 is forced, installed 41 is not.
     */
    public boolean shouldForce(){
        int currentCode = DeviceIdUtils.getVersionCode(bbase.app());
        return error_code == 0 && currentCode != 0 && isForce_upgrade() && currentCode <= getVersion_code_to_upgrade();
    }

    private int version_code_to_upgrade;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.error_code);
        dest.writeInt(this.version_code_newest);
        dest.writeInt(this.version_code_to_upgrade);
        dest.writeByte(this.check_upgrade ? (byte) 1 : (byte) 0);
        dest.writeByte(this.force_upgrade ? (byte) 1 : (byte) 0);
        dest.writeString(this.msg);
        dest.writeString(this.frequence);
        dest.writeString(this.change_log);
        dest.writeString(this.style);
        dest.writeParcelable(this.config, flags);
    }

    public UpgradeConfig() {
    }

    protected UpgradeConfig(Parcel in) {
        this.error_code = in.readInt();
        this.version_code_newest = in.readInt();
        this.version_code_to_upgrade = in.readInt();
        this.check_upgrade = in.readByte() != 0;
        this.force_upgrade = in.readByte() != 0;
        this.msg = in.readString();
        this.frequence = in.readString();
        this.change_log = in.readString();
        this.style = in.readString();
        // ConfigBean's class loader lets readParcelable find its CREATOR.
        this.config = in.readParcelable(ConfigBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<UpgradeConfig> CREATOR = new Parcelable.Creator<UpgradeConfig>() {
        @Override
        public UpgradeConfig createFromParcel(Parcel source) {
            return new UpgradeConfig(source);
        }

        @Override
        public UpgradeConfig[] newArray(int size) {
            return new UpgradeConfig[size];
        }
    };
}
