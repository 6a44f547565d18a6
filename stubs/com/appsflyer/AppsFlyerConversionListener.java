// Stand-in for the AppsFlyer SDK (com.appsflyer), which no registry serves as a plain jar: not rebuilt. Nothing is tracked and no attribution arrives.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> conversionData);

    void onAttributionFailure(String errorMessage);
}
