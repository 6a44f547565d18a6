/*
 * Supplies eden with app and device values for activation: package, channels, device and Android
 * IDs, device info, server host, ports and HTTPS choice from AppUtils, the activation path and
 * extra request parameters. IMEI and IMSI are always returned empty, and prepare does nothing.
 * Events that eden records are logged and forwarded to bbase usage.
 */
package com.daltedex.business.func.noah.activate;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppUtils;
import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.business.utils.DeviceInfoUtils;
import com.daltedex.business.utils.MetaData;
import com.daltedex.eden.Assist;
import com.daltedex.eden.Param;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 激活帮助类
 */
public class EdenAssist extends Assist {
    private Context context;

    /**
     * Activator passes its application context here.
     */
    public EdenAssist(Context context) {
        this.context = context;
    }

    @Override
    protected String getPkg() {
        return bbase.getConfig().getPkg();
    }

    @Override
    protected Context getContext() {
        return this.context;
    }

    @Override
    protected String getDeviceId() {
        return DeviceIdUtils.getDeviceId(this.context);
    }

    @Override
    protected boolean isDebug() {
        return bbase.isDebug();
    }

    @Override
    protected void prepare() {
    }

    @Override
    protected int getHttpPort() {
        // AppUtils.getPort takes false here and true in getHttpsPort.
        return AppUtils.getPort(false);
    }

    @Override
    protected int getHttpsPort() {
        return AppUtils.getPort(true);
    }

    @Override
    protected String getServerHost() {
        return AppUtils.getServerHost();
    }

    @Override
    protected boolean useHttps() {
        return AppUtils.isHttpsEnabled();
    }

    @Override
    protected String getChannel() {
        return bbase.getChannel();
    }

    @Override
    protected String getSubChannel() {
        return bbase.getSubChannel();
    }

    @Override
    protected void recordEvent(String eventId, Map eventMap) {
        bbase.log("EdenAssist saveActive->" + eventId);
        bbase.getUsage().record(eventId, eventMap);
    }

    @Override
    protected List<Param> getExtraParams() {
        // Adds package_name, meta_data and gaid. The gaid is empty when no advertising info is
        // cached yet or ad tracking is limited.
        List<Param> params = new ArrayList<Param>();
        Param packageName = new Param();
        packageName.setName("package_name");
        packageName.setValue(bbase.getContext().getPackageName());
        params.add(packageName);

        Param metaData = new Param();
        metaData.setName("meta_data");
        metaData.setValue(MetaData.getAllMetaDataString(bbase.getContext()));
        params.add(metaData);

        String gaid = GaidUploader.getGaid();
        Param gaidParam = new Param();
        gaidParam.setName("gaid");
        gaidParam.setValue(gaid);
        params.add(gaidParam);

        // Sending the gaid here also records it as uploaded, so GaidUploader's later check treats
        // the same id as unchanged (state -2) and skips its own upload.
        GaidUploader.saveUploadedGaid(gaid);
        return params;
    }

    @Override
    public String getImei() {
        return "";
    }

    @Override
    public String getImsi() {
        return "";
    }

    @Override
    public String getDeviceInfo() {
        return DeviceInfoUtils.getDeviceInfo(bbase.getContext());
    }

    @Override
    public String getAndroidId() {
        return DeviceIdUtils.getAndroidId(bbase.getContext());
    }

    @Override
    protected String getActivatePath() {
        // useTokenV2 in the app config selects the v2 activation endpoint.
        if (bbase.getAppConfig().useTokenV2()) {
            return "/auth/activate/v2";
        }

        return "/auth/activate";
    }
}
