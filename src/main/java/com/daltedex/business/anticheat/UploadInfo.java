/*
 * Serializable snapshot of one gesture plus device context, built by MotionEventProcessor when a
 * gesture ends. The constructor fills locale, IP, time zone, timestamp, network type, position,
 * suspicion flag, sampled events, mobile network code, battery level, screen size and the
 * pre-sampling event count, all as strings. An exception stops filling at that step, leaving the
 * later fields null; it is sent to Crashlytics and counted as a usage value.
 */
package com.daltedex.business.anticheat;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.business.utils.DeviceInfoUtils;
import com.daltedex.business.utils.NetworkUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.crashlytics.android.Crashlytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

class UploadInfo implements Serializable{
    public String le;//手机当前语言，取值为国家语言代码（2个小写字母）横杠国家代码（2个大写字母）

    // ip 地址
    public String ip;

    // 时区
    public String tz;

    /**
     * ts is the wall-clock milliseconds at construction, and nt is whatever
     * NetworkUtils.getNetworkType returns.
     */
    public String ts;
    public String nt;

    // type of the motion event
    public String type;

    // suspicious level
    public String is_s;

    // motion events, but logic simplified events
    public ArrayList<MotionEventInfo> mes;

    // mobile network code
    public String mnc;

    // battery state
    public String cap;

    // screen width
    public String sx;

    // screen height
    public String sy;

    // length of motion events
    public String mlen;

    public UploadInfo(Context context, int position, ArrayList<MotionEventInfo> motionEventInfos, int mlen) {
        try{
            le = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
            ip = NetworkUtils.getIpAddress();
            // The raw offset excludes daylight saving, and integer division truncates toward zero.
            // For example, +5:30 gives "utc+5", -3:30 gives "utc-3", and UTC gives "utc0".
            long offset = TimeZone.getDefault().getRawOffset()/(1000 * 60 * 60);
            if(offset > 0L) {
                tz = "utc+" + offset;
            } else {
                tz = "utc" + offset;
            }
            ts = String.valueOf(System.currentTimeMillis());
            nt = NetworkUtils.getNetworkType(context);
            type = String.valueOf(position);
            is_s = String.valueOf(0);
            mes = motionEventInfos;
            // is_s becomes "1" as soon as any event's stack check flagged it.
            for (MotionEventInfo motionEventInfo : motionEventInfos) {
                if (motionEventInfo.keyword == 1) {
                    is_s = String.valueOf(1);
                    break;
                }
            }
            String mnc = DeviceInfoUtils.getMobileNetworkCode(bbase.getAppContext());
            // A null or empty code is stored as "".
            if (TextUtils.isEmpty(mnc)) {
                mnc = "";
            }
            this.mnc = mnc;
            cap = String.valueOf(BatteryReceiver.BatteryLevel.getBatteryLevel());
            sx = String.valueOf(DeviceIdUtils.getScreenWidth(bbase.getAppContext()));
            sy = String.valueOf(DeviceIdUtils.getScreenHeight(bbase.getAppContext()));
            this.mlen = String.valueOf(mlen);

        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
            Crashlytics.logException(e);
            bbase.usage().recordValue("exception_create_uploadinfo", "1");
        }
    }

    /**
     * Multi-line debug text, with the events printed through the list's own toString.
     */
    @Override
    public String toString() {
        return "UploadInfo{\n" +
                " le='" + le + '\'' + "\n" +
                " ip='" + ip + '\'' + "\n" +
                " tz='" + tz + '\'' + "\n" +
                " ts=" + ts + "\n" +
                " nt='" + nt + '\'' + "\n" +
                " type=" + type + "\n" +
                " is_s=" + is_s + "\n" +
                " cap=" + cap + "\n" +
                " mnc=" + mnc + "\n" +
                " sx=" + sx + "\n" +
                " sy=" + sy + "\n" +
                " mlen=" + mlen + "\n" +
                " mes=" + mes + "\n" +
                '}';
    }
}
