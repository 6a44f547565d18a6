package com.daltedex.eden;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * What the activation needs from the app: the server, the device and channel it activates.
 */
public abstract class Assist {

    protected abstract String getPkg();

    protected abstract Context getContext();

    protected abstract String getDeviceId();

    /**
     * The id the activation knows this user by: the device it activates.
     */
    public String getUserId() {
        return getDeviceId();
    }

    protected abstract boolean isDebug();

    /**
     * Called before each activation request.
     */
    protected abstract void prepare();

    protected abstract int getHttpPort();

    protected abstract int getHttpsPort();

    protected abstract String getServerHost();

    protected abstract boolean useHttps();

    protected abstract String getChannel();

    protected abstract String getSubChannel();

    protected abstract void recordEvent(String eventId, Map eventMap);

    protected abstract List<Param> getExtraParams();

    public abstract String getImei();

    public abstract String getImsi();

    public abstract String getDeviceInfo();

    public abstract String getAndroidId();

    protected abstract String getActivatePath();

    /**
     * @return the token of the last activation, or null before the first one
     */
    public String getToken() {
        Context context = getContext();
        return context != null ? Eden.getStoredToken(context) : null;
    }
}
