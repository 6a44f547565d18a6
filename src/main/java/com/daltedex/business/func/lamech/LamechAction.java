/*
 * Maps each push action type to the code that carries it out and to the click detail reported with
 * it. BBaseLamechHandler.runAction calls convert, reports getActStatusInfo, then calls run with
 * the action URL when that URL is non-empty. Each constant reads the URL in its own way, as a web
 * address, a deep link, a store link or a package name to launch, while OTHER does nothing.
 */
package com.daltedex.business.func.lamech;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.dynamiclink.DynamicLinkHandler;
import com.daltedex.business.utils.StoreUtils;
import com.daltedex.lamech.push.ActStatus;
import com.daltedex.lamech.push.schema.ATData;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public enum LamechAction implements LamechActionHandler {
    CUSTOM_TAB {
        @Override
        public void run(String actionUrl) {
            bbase.urlOpener().openCustomTab(actionUrl);
        }

        @Override
        public ActStatus.Info getActStatusInfo() {
            return ActStatus.Info.CLICK_OPEN_URL;
        }
    },
    WEBVIEW {
        @Override
        public void run(String actionUrl) {
            bbase.urlOpener().openWebView(actionUrl);
        }

        @Override
        public ActStatus.Info getActStatusInfo() {
            return ActStatus.Info.CLICK_OPEN_URL;
        }
    },
    /**
     * Reports no click detail; the URL is parsed as a Uri and handed to a new DynamicLinkHandler
     * together with the application object.
     */
    DEEPLINK {
        @Override
        public void run(String actionUrl) {
            DynamicLinkHandler dynamicLinkHandler = new DynamicLinkHandler();
            dynamicLinkHandler.handleLink(bbase.app(), Uri.parse(actionUrl));
        }

        @Override
        public ActStatus.Info getActStatusInfo() {
            return null;
        }
    },
    STORE_LINK {
        @Override
        public void run(String actionUrl) {
            StoreUtils.openStoreLink(bbase.app(), actionUrl);
        }

        @Override
        public ActStatus.Info getActStatusInfo() {
            return null;
        }
    },
    /**
     * The URL is treated as a package name; if no launch intent exists for it nothing happens, and
     * a failed start is only printed.
     */
    PKG_NAME {
        @Override
        public void run(String actionUrl) {
            PackageManager pm = bbase.app().getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(actionUrl);
            if (intent != null) {
                try {
                    bbase.app().startActivity(intent);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        @Override
        public ActStatus.Info getActStatusInfo() {
            return ActStatus.Info.CLICK_OPEN_APP;
        }
    },
    /**
     * NEW_TASK is required because the activity is started from the application context rather
     * than from an activity; a failure, such as no app handling the URL, is only printed.
     */
    BROWSER {
        @Override
        public void run(String actionUrl) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(actionUrl));
            try {
                bbase.app().startActivity(intent);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        @Override
        public ActStatus.Info getActStatusInfo() {
            return ActStatus.Info.CLICK_OPEN_URL;
        }
    },
    /**
     * Fallback for unrecognised types; runAction counts it as unsuccessful even when a URL is
     * present.
     */
    OTHER {
        @Override
        public void run(String actionUrl) {

        }

        @Override
        public ActStatus.Info getActStatusInfo() {
            return null;
        }
    };

    /**
     * actionType must be non-null, because switching on a null enum throws NullPointerException;
     * runAction checks this before calling. Every type not listed maps to OTHER.
     */
    public static LamechAction convert(ATData.AndroidCustomData.Action.ActionType actionType) {
        LamechAction action = null;
        switch (actionType) {
            case CUSTOM_TAB:
                action = CUSTOM_TAB;
                break;
            case WEBVIEW:
                action = WEBVIEW;
                break;
            case DEEPLINK:
                action = DEEPLINK;
                break;
            case STORE_LINK:
                action = STORE_LINK;
                break;
            case PKG_NAME:
                action = PKG_NAME;
                break;
            case BROWSER:
                action = BROWSER;
                break;
            default:
                action = OTHER;
        }
        return action;
    }
}
