/*
 * Activity that records its opening, asks Firebase Dynamic Links to resolve the intent that
 * started it, and hands any resolved link to DynamicLinkHandler. It finishes itself in each
 * outcome: after routing, when routing is unregistered, when no link is found, and on failure. The
 * listeners are bound to this activity, so the library drops them if the activity stops first.
 */
package com.daltedex.business.func.firebase.dynamiclink;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.daltedex.business.bbase;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.util.Collections;

public class IntentUriHandler extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bbase.getUsage().record("/B/dl_open_handler");

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        handleLinkData(pendingDynamicLinkData);
                    }

                    public void handleLinkData(PendingDynamicLinkData pendingDynamicLinkData) {

                        // A null instance means RouteRegistryImpl.register has not run; the
                        // failure is recorded with reason dl_uninitialized and nothing is routed.
                        if (RouteRegistryImpl.instance == null) {
                            bbase.getUsage().record("/B/dl_open_failed",
                                    Collections.singletonMap("reason", "dl_uninitialized"));
                            finish();
                            return;
                        }

                        // Resolution can succeed with null data or with data holding no link; both
                        // cases finish without routing.
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }

                        if (deepLink != null) {
                            // The handler starts the target from this activity's context, and only
                            // then does this activity close.
                            new DynamicLinkHandler().handleLink(IntentUriHandler.this, deepLink);
                        }
                        finish();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Failures are logged only in debug builds, and no usage event is recorded
                        // for them.
                        if (bbase.isDebug()) {
                            Log.w(DynamicLinkHandler.TAG, "getDynamicLink:onFailure", e);
                        }
                        finish();
                    }
                });
    }
}
