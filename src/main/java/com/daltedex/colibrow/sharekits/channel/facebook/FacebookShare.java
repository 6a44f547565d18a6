/*
 * Builds Facebook link-share content and runs the share dialog and read-permission login,
 * forwarding each SDK outcome to the caller's ShareCallback. buildLinkContent replaces each empty
 * hashtag, title or description with a string resource before building a ShareLinkContent whose
 * URL is the preview URL. shareLink keeps one ShareDialog per FacebookShare and registers a new
 * callback on it on every call. logIn registers its callback on the LoginManager singleton before
 * starting the login, so the result arrives through the CallbackManager the caller passes in.
 * Errors go out as code 30002 for sharing and 20002 for login.
 */
package com.daltedex.colibrow.sharekits.channel.facebook;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.colibrow.sharekits.R;
import com.daltedex.colibrow.sharekits.pattern.ShareCallback;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

public class FacebookShare {

    private ShareDialog shareDialog;
    private LoginManager loginManager;

    public FacebookShare() {
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one selects the default resource
     * string for that field.
     */
    public ShareLinkContent buildLinkContent(Context context, String previewUrl, String hashTag, String title, String description) {
        if(TextUtils.isEmpty(hashTag)) {
            hashTag = context.getResources().getString(R.string.default_hashtag);
        }
        if(TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.share_default_title);
        }

        if(TextUtils.isEmpty(description)) {
            description = context.getResources().getString(R.string.share_default_description);
        }

        ShareHashtag tag = new ShareHashtag.Builder()
                                    .setHashtag(hashTag)
                                    .build();
        // previewUrl is parsed without a check, so the caller must supply a usable URL string.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setShareHashtag(tag)
                .setContentTitle(title)
                .setContentDescription(description)
                .setContentUrl(Uri.parse(previewUrl))
                .build();
        return content;
    }

    /**
     * shareText becomes the hashtag, and the empty title and description fall through to defaults.
     * For example, ("#run") gives hashtag "#run" with the default title and description.
     */
    public ShareLinkContent buildLinkContent(Context context, String previewUrl, String shareText) {
        return buildLinkContent(context, previewUrl, shareText, "", "");
    }

    /**
     * Registers the share callback on a lazily created share dialog and returns the dialog.
     */
    public ShareDialog shareLink(Activity activity, CallbackManager callbackManager, final ShareCallback<Sharer.Result> shareCallback) {
        // The dialog is built with the first activity passed in and is reused by later calls, even
        // from a different activity.
        if(shareDialog == null) {
            shareDialog = new ShareDialog(activity);
        }
        // Registration happens on every call, so the callback from the latest call is the one
        // registered last on the shared dialog.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // A null shareCallback is allowed here: each outcome is dropped instead of
                // forwarded.
                if(shareCallback != null)
                    shareCallback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                if(shareCallback != null)
                    shareCallback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                if(shareCallback != null)
                    shareCallback.onError(30002, error);
            }
        }, 55555);

        // The caller must still show the returned dialog with the content from buildLinkContent,
        // because this method only wires up the callback.
        return shareDialog;
    }

    public void logIn(Activity activity, CallbackManager callbackManager, final ShareCallback<LoginResult> shareCallback) {
        // LoginManager.getInstance returns a process-wide instance, so this field always refers to
        // the same object.
        loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                Log.e("facebookShare", " Login onSuccess" + result);
                // Unlike shareLink, no branch checks for null, so logIn needs a non-null
                // shareCallback.
                shareCallback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                Log.e("facebookShare", " Login onCancel");
                shareCallback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("facebookShare", " Login onError" + error.toString());
                shareCallback.onError(20002, error);
            }
        });

        // The callback is registered before this call so the login result has somewhere to go.
        // Only the public_profile read permission is requested.
        loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

}
