/*
 * Keeps one lazily created instance that fetches a deferred app link through the Facebook SDK and
 * keeps its target URI. init builds the instance with double-checked locking and registers it with
 * bbase.Ext. fetch clears both flags and then waits for the SDK's asynchronous completion handler,
 * which stores a non-empty URI.
 */
package com.daltedex.business.func.applink;

import android.net.Uri;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.facebook.applinks.AppLinkData;

public class AppLinkManager implements AppLinkFetcher{

    private Uri targetUri;
    private boolean enabledFlag;
    private boolean fetchedFlag;

    private AppLinkManager(){}

    private static AppLinkManager instance;

    private static final Object lock = new Object();

    public static void init(){
        if(instance == null){
            synchronized (lock){
                if(instance == null){
                    instance = new AppLinkManager();
                }
            }
        }
        // Runs on every init call, so the same instance is registered again each time.
        bbase.Ext.setAppLinkManager(instance);
    }

    @Override
    public void fetch() {
        reset();
        AppLinkData.fetchDeferredAppLinkData(bbase.context(), new AppLinkData.CompletionHandler() {

            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                if(appLinkData != null){
                    Uri targetUri = appLinkData.getTargetUri();
                    bbase.log("AppLinkManagerImpl", "fetchDeferredAppLinkData: targetUri " + targetUri);
                    // A null or empty URI leaves any earlier targetUri in place, since reset does
                    // not clear it.
                    if(targetUri != null && !TextUtils.isEmpty(targetUri.toString())){
                        AppLinkManager.this.targetUri = targetUri;
                    }
                }else{
                    bbase.log("AppLinkManagerImpl", "appLinkData == null");
                }
            }

        });
    }

    public void reset() {
        enabledFlag = false;
        fetchedFlag = false;
    }

}
