/*
 * Resolves the server and CDN base addresses in https form, giving an empty string when none is
 * found. It also reads or triggers the activation token used as the channel value. getServerUrl
 * and getCdnUrl each fall back when the locator throws, and getChannel and initNoah check for a
 * token before asking Activator to activate.
 */
package workout.fitness.training.abs.loseweight.refactoring.common.util;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.tark.serverlocating.ServerRegion;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;


import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.LoginSession;

public class ServerUtils {
    private static String toHttps(String val){
        String result;
        if (TextUtils.isEmpty(val)) {
            result = "";
        } else if (val.startsWith("https://")){
            result = val;
        } else if (val.startsWith("http://")) {
            result = "https://" + val.substring("http://".length(), val.length());
        } else {
            result = "https://" + val;
        }
        
        return result;
    }

    private static String toHttp(String val){
        String result;
        if (TextUtils.isEmpty(val)) {
            result = "";
        } else if (val.startsWith("http://")){
            result = val;
        } else if (val.startsWith("https://")) {
            result = "http://" + val.substring("https://".length(), val.length());
        } else {
            result = "http://" + val;
        }

        return result;
    }

    public static String getServerUrl() {
        String url = null;
        try {
            url = com.daltedex.tark.serverlocating.ServerLocator.getServerAddress();
        } catch (Exception e) {
            // On failure an assist is installed and the lookup is retried once; if the retry
            // throws, the exception reaches the caller.
            com.daltedex.tark.serverlocating.ServerLocator.setAssist(new com.daltedex.business.config.BBaseServerLocatorAssist());
            url = com.daltedex.tark.serverlocating.ServerLocator.getServerAddress();
            ThrowableExtension.printStackTrace(e);
        }

        return toHttps(url);
    }

    public static String getCdnUrl(){
        String url = null;

        try {
            url = com.daltedex.tark.serverlocating.ServerLocator.getCDNServerAddress();
        } catch (Exception e) {
            // Falls back to the GLOBAL region CDN address when the locator throws.
            url = ServerRegion.GLOBAL.getCDNServerAddress();
        }

        return toHttps(url);
    }

    public static void initNoah(){
        // Activation starts only when no token is stored yet.
        if (TextUtils.isEmpty(com.daltedex.business.func.noah.activate.ActivationHelper.getToken(bbase.appContext()))) {
            com.daltedex.business.func.noah.activate.Activator.getInstance(bbase.appContext()).activate();
        }
    }

    public static String getDefaultChannel(){
        return getChannel(false);
    }

    public static String getChannel(boolean trigger){
        // The login session token takes priority; the activation token is read only when it is
        // empty.
        String activation = LoginSession.getInstance().getAuthToken();

        if (TextUtils.isEmpty(activation)) {
            activation = com.daltedex.business.func.noah.activate.ActivationHelper.getToken(bbase.appContext());
            if (TextUtils.isEmpty(activation) && trigger) {
                // The activation variable is not read again after activate(), so this call still
                // returns the empty token.
                com.daltedex.business.func.noah.activate.Activator.getInstance(bbase.appContext()).activate();
            }
        }

        return activation;
    }
}
