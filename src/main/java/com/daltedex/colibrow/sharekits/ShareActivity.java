/*
 * Runs one share or login action, chosen by the CHANNEL_TYPE extra, and reports the outcome
 * through the activity result. onCreate reads the reporter and the channel type. On Android M and
 * later it asks for storage read permission when that permission is missing; otherwise it calls
 * shareByChannel. The permission callback either resumes that call or finishes with an error code.
 * shareByChannel reads a channel-specific CHANNEL_PARAMS object and passes it to the matching
 * share class. The Facebook flows share a lazily created CallbackManager, fed by onActivityResult,
 * and a lazily built progress dialog. Codes 2000x report login and 3000x report sharing, ending in
 * 0 for success, 1 for cancel and 2 for error.
 */
package com.daltedex.colibrow.sharekits;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookShare;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramShare;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;
import com.daltedex.colibrow.sharekits.channel.others.OtherShare;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterParam;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterShare;
import com.daltedex.colibrow.sharekits.stats.StatsReporter;
import com.daltedex.colibrow.sharekits.daltedex.ServerRegionUtil;
import com.daltedex.colibrow.sharekits.pattern.ShareCallback;
import com.daltedex.colibrow.sharekits.pattern.ShareDataCallback;
import com.daltedex.colibrow.sharekits.net.BitmapUploader;
import com.facebook.CallbackManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.net.MalformedURLException;
import java.net.URL;

public class ShareActivity extends AppCompatActivity {

    /**
     * -1 means no channel was supplied, and onCreate finishes immediately in that case.
     */
    private int channelType = -1;
    private ProgressDialog progressDialog;
    /**
     * Created on first use and shared by the login and share flows, so onActivityResult can route
     * SDK results to whichever callback was registered.
     */
    private CallbackManager callbackManager;
    /**
     * Read from DataCollectManager once in onCreate, so a reporter set later does not reach this
     * activity instance.
     */
    private StatsReporter dataCollector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataCollector = DataCollectManager.getInstance().getDataCollect();
        channelType = getIntent().getIntExtra("CHANNEL_TYPE", -1);
        if (channelType == -1) {
            finish();
        } else {
            // Before M, permissions are granted at install time, so the runtime check is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 matches the case in onRequestPermissionsResult. Returning
                    // here defers shareByChannel until the user answers the prompt.
                    ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            1);
                    return;
                }
            }

            shareByChannel();
        }
    }

    private void shareByChannel() {

        switch (channelType) {
            case 0://facebook share
                // The spinner stays up while the image upload below runs. Each callback path
                // dismisses it or finishes the activity.
                getProgressDialog().show();
                // The fallback link is built from region-specific hosts: the campaign URL, then
                // the default local string, then the share image URL with the CDN host formatted
                // into it.
                int region = ServerRegionUtil.detectRegion(this);
                String imeCdnUrl = ServerRegionUtil.getImeDefaultCdnUrl(this, region);
                String default_share_img_url = String.format(
                        getResources().getString(R.string.campaign_default_share_img_url),
                        imeCdnUrl);
                String campaignUrl = ServerRegionUtil.getCampaignUrl(this, region);
                String defaultLocal = getResources().getString(R.string.default_server_local);
                final String defaultShareUrl = campaignUrl + defaultLocal + default_share_img_url;
                FacebookParam facebookParam = (FacebookParam) getIntent().getSerializableExtra("CHANNEL_PARAMS");
                if (facebookParam != null) {
                    final String title, description, other;
                    if (TextUtils.isEmpty(facebookParam.getTitle())) {
                        title = getResources().getString(R.string.share_default_title);
                    } else {
                        title = facebookParam.getTitle();
                    }

                    if (TextUtils.isEmpty(facebookParam.getDescription())) {
                        description = getResources().getString(R.string.share_default_description);
                    } else {
                        description = facebookParam.getDescription();
                    }

                    if (TextUtils.isEmpty(facebookParam.getOther())) {
                        other = "";
                    } else {
                        other = facebookParam.getOther();
                    }

                    // Title and description are appended as-is, and other is appended with no
                    // separator. A non-empty other must therefore carry its own, for example
                    // "&x=1".
                    final String finalShareUrl = defaultShareUrl + "&title=" + title + "&description=" + description + other;
                    final FacebookShare facebookShare = new FacebookShare();

                    Log.e("Facebook_Share_Status", "Facebook_Share_Dialog_Show");
                    // The dialog and its result callbacks are created now but shown only after the
                    // upload reports back. Success maps to 30000, cancel to 30001 and error to
                    // 30002 with the exception text.
                    final ShareDialog shareDialog = facebookShare.shareLink(this, getCallbackManager(), new ShareCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            dataCollector.logEvent("Facebook_Share_Status", "Share_Stauts_Facebook_Share_Success");
                            getProgressDialog().dismiss();
                            finishWithResult(30000);
                        }

                        @Override
                        public void onCancel() {
                            dataCollector.logEvent("Facebook_Share_Status", "Share_Stauts_Cancel_Facebook_Share");
                            getProgressDialog().dismiss();
                            finishWithCancel(30001);
                        }

                        @Override
                        public void onError(int errorType, Exception e) {
                            dataCollector.logEvent("Facebook_Share_Status", "Share_Stauts_Facebook_Share_Error " + e.toString());
                            getProgressDialog().dismiss();
                            finishWithData(30002, e.toString());
                        }
                    });


                    // Final copies let the anonymous upload callback read these values.
                    final String hashTag = facebookParam.getHashTag();
                    final String finalTitle = title;
                    final String finalDescription = description;
                    final String finalOther = other;
                    // Uploads the image at the given path with the given token. On success it
                    // shares the returned link with the same title and description suffix. On
                    // failure or error it falls back to finalShareUrl.
                    BitmapUploader.upload(this,
                            facebookParam.getFilePath(),
                            facebookParam.getValidToken(),
                            new ShareDataCallback<String, String>() {

                                @Override
                                public void onSuccess(String fontUrl, String defaultHashTag) {
                                    String backUrl = fontUrl + "&title=" + finalTitle + "&description=" + finalDescription + finalOther;
                                    dataCollector.logEvent("Facebook_Share_Status", "Facebook_Share_Dialog_Show");
                                    try {
                                        // An empty caller hashtag is replaced by the default
                                        // hashtag returned by the upload.
                                        if (TextUtils.isEmpty(hashTag)) {
                                            shareDialog.show(facebookShare.buildLinkContent(ShareActivity.this, backUrl, defaultHashTag));
                                        } else {
                                            shareDialog.show(facebookShare.buildLinkContent(ShareActivity.this, backUrl, hashTag));
                                        }
                                    } catch (Exception e) {
                                        ThrowableExtension.printStackTrace(e);
                                        // The SDK callbacks never fire if showing the dialog
                                        // fails, so the spinner is dismissed and the activity
                                        // finishes with 30002 here.
                                        getProgressDialog().dismiss();
                                        finishWithData(30002, e.toString());
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode) {
                                    dataCollector.logEvent("Facebook_Share_Status", "Share_Stauts_Facebook_Share_Error " + errorCode);
                                    // upload failed, share the default link instead
                                    try {
                                        if (TextUtils.isEmpty(hashTag)) {
                                            shareDialog.show(facebookShare.buildLinkContent(ShareActivity.this, finalShareUrl, ""));
                                        } else {
                                            shareDialog.show(facebookShare.buildLinkContent(ShareActivity.this, finalShareUrl, hashTag));
                                        }
                                    } catch (Exception e) {
                                        ThrowableExtension.printStackTrace(e);
                                        finishWithData(30002, e.toString());
                                    }
                                    // The spinner is dismissed after the attempt whether or not
                                    // show threw. On an exception the result 30002 has already
                                    // been set.
                                    getProgressDialog().dismiss();
                                }

                                @Override
                                public void onError(int errorCode, Exception exception) {
                                    // Same fallback as onFailure, but the exception text is also
                                    // added to the logged event.
                                    dataCollector.logEvent("Facebook_Share_Status", "Share_Stauts_Facebook_Share_Exception " + errorCode + " " + exception.toString());
                                    try {
                                        if (TextUtils.isEmpty(hashTag)) {
                                            shareDialog.show(facebookShare.buildLinkContent(ShareActivity.this, finalShareUrl, ""));
                                        } else {
                                            shareDialog.show(facebookShare.buildLinkContent(ShareActivity.this, finalShareUrl, hashTag));
                                        }
                                    } catch (Exception e) {
                                        ThrowableExtension.printStackTrace(e);
                                        finishWithData(30002, e.toString());
                                    }
                                    getProgressDialog().dismiss();
                                }
                            });

                }
                break;
            case 1://twitter share
                TwitterParam twitterParam = (TwitterParam) getIntent().getSerializableExtra("CHANNEL_PARAMS");
                if (twitterParam != null) {
                    // A missing link defaults to the store URL from resources. If that resource is
                    // malformed, the link stays null and sharing still proceeds.
                    if (twitterParam.getLinkUrl() == null) {
                        try {
                            twitterParam.setLinkUrl(new URL(getString(R.string.default_gp_url)));
                        } catch (MalformedURLException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    // This branch sets no result and does not finish the activity itself.
                    new TwitterShare(this, twitterParam).share();
                }

                break;
            case 2://instagram share
                InstagramParam instagramParam = (InstagramParam) getIntent().getSerializableExtra("CHANNEL_PARAMS");
                if (instagramParam != null) {
                    new InstagramShare(this, instagramParam).share();
                }
                break;
            case 3://other share
                // No null check is made here, so a missing extra reaches OtherShare as null.
                OtherParam otherParam = (OtherParam) getIntent().getSerializableExtra("CHANNEL_PARAMS");
                new OtherShare(this, otherParam).share();
                break;
            case 4://facebook login
                // Login outcomes: 20000 returns the access token, 20001 is a cancel, and 20002
                // returns the exception text. The progress dialog is not used on this path.
                final FacebookShare facebookShare = new FacebookShare();
                facebookShare.logIn(this, getCallbackManager(), new ShareCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        dataCollector.logEvent("Facebook_Login_Status", "Share_Stauts_Facebook_Login_Success ");
                        finishWithLoginResult(20000, loginResult);
                    }

                    @Override
                    public void onCancel() {
                        dataCollector.logEvent("Facebook_Login_Status", "Share_Stauts_Cancel_Facebook_Login ");
                        finishWithCancel(20001);
                    }

                    @Override
                    public void onError(int errorType, Exception e) {
                        dataCollector.logEvent("Facebook_Login_Status", "Share_Stauts_Facebook_Login_Error " + e.toString());
                        finishWithData(20002, e.toString());
                    }
                });
                break;
            // Direct variant: shares the caller's own link at once, with no image upload and no
            // default title or description.
            case 6://facebook share
                getProgressDialog().show();
                FacebookParam faceBookDirectParam = (FacebookParam) getIntent().getSerializableExtra("CHANNEL_PARAMS");
                if (faceBookDirectParam != null) {
                    final FacebookShare facebookShare2 = new FacebookShare();
                    ShareDialog dialog = facebookShare2.shareLink(this, getCallbackManager(), new ShareCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            dataCollector.logEvent("Facebook_Share_Status", "Share_Stauts_Facebook_Share_Success ");
                            getProgressDialog().dismiss();
                            finishWithResult(30000);
                        }

                        @Override
                        public void onCancel() {
                            dataCollector.logEvent("Facebook_Share_Status", "Share_Stauts_Cancel_Facebook_Share ");
                            getProgressDialog().dismiss();
                            finishWithCancel(30001);
                        }

                        @Override
                        public void onError(int errorType, Exception e) {
                            dataCollector.logEvent("Facebook_Share_Status", "Share_Stauts_Facebook_Share_Error " + e.toString());
                            getProgressDialog().dismiss();
                            finishWithData(30002, e.toString());
                        }
                    });
                    // An exception while building or showing the content dismisses the spinner and
                    // finishes with 30002, because no SDK callback would follow.
                    try {
                        String hashTag2 = faceBookDirectParam.getHashTag();
                        if (TextUtils.isEmpty(hashTag2)) {
                            dialog.show(facebookShare2.buildLinkContent(this, faceBookDirectParam.getLinkUrl(), ""));
                        } else {
                            dialog.show(facebookShare2.buildLinkContent(this, faceBookDirectParam.getLinkUrl(), hashTag2));
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        getProgressDialog().dismiss();
                        finishWithData(30002, e.toString());
                    }
                }
                break;
            // Direct Twitter variant: calls shareLink and applies no default link.
            case 7://twitter share
                TwitterParam twitterDirectParam = (TwitterParam) getIntent().getSerializableExtra("CHANNEL_PARAMS");
                if (twitterDirectParam != null) {
                    new TwitterShare(this, twitterDirectParam).shareLink();
                }

                break;
            // Any other value runs no action and sets no result.
            default:
                break;
        }
    }

    /**
     * Reusing one instance makes the manager handed to the SDK and the one fed by onActivityResult
     * the same object.
     */
    public CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the Facebook SDK deliver login and share results to the callbacks
        // registered through this manager.
        getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial and ends with code 444444 and a text reason.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Re-runs the channel action that onCreate deferred, reading the same intent
                    // extras again.
                    shareByChannel();

                } else {
                    finishWithData(444444, "NO_READ_PERMISSION_FAILS");
                }
                return;
        }
    }


    /**
     * Stores the text under ACTIVITY_RESULT_DATA. Callers use this for codes 20002, 30002 and
     * 444444.
     */
    void finishWithData(int result, String data) {
        Intent shareResult = new Intent();
        shareResult.putExtra("ACTIVITY_RESULT_DATA", data);
        setResult(result, shareResult);
        finish();
    }


    /**
     * Sets only the code with no result intent; used for 30000.
     */
    void finishWithResult(int result) {
        setResult(result);
        finish();
    }


    /**
     * Same body as finishWithResult; callers use it for the cancel codes 20001 and 30001.
     */
    void finishWithCancel(int result) {
        setResult(result);
        finish();
    }

    /**
     * Returns the login's access token under LOGIN_RESULT_DATA; called with 20000.
     */
    void finishWithLoginResult(int result, LoginResult loginResult) {
        Intent shareResult = new Intent();
        shareResult.putExtra("LOGIN_RESULT_DATA", loginResult.getAccessToken());
        setResult(result, shareResult);
        finish();
    }

    /**
     * Built once on first use. It cannot be cancelled by the user, so a flow that shows it must
     * dismiss it or finish the activity.
     */
    private ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading ...");
            progressDialog.setCancelable(false);
        }
        return progressDialog;
    }
}
