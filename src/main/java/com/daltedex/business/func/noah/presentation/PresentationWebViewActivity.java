/*
 * Shows a URL from the launching intent in a WebView with JavaScript and DOM storage on, and draws
 * a thin progress bar across the top while it loads. If an activation token exists, it is stored
 * as an auth_token cookie for the URL and appended to the query. Otherwise activation is started
 * and the page loads without it. The SDK is told when the page is opened and, once, when it
 * finishes loading. http and https links stay in the WebView; mailto goes to an email app, and
 * other schemes go to other apps.
 */
package com.daltedex.business.func.noah.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.daltedex.business.R;
import com.daltedex.business.func.noah.activate.Activator;
import com.daltedex.business.func.noah.activate.ActivationHelper;
import com.daltedex.presentation.editor.PresentationSdk;

public class PresentationWebViewActivity extends Activity {
    /**
     * Created before readIntent, which installs the WebViewClient on it.
     */
    WebView webView;
    private String url;
    /**
     * Built lazily by buildCookie and reused.
     */
    private String cookie;
    private RelativeLayout progressContainer;
    private View progressBar;
    /**
     * Width of the bar at 100 percent: the screen width in pixels.
     */
    private int progressBarMaxWidth;
    /**
     * Makes onPageLoaded fire only once, even if progress reaches 100 again on later navigations.
     */
    private boolean reported = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);

        // Retrieve URL param
        this.readIntent();

        // Comes after readIntent, since a window feature requested there must precede
        // setContentView.
        setContentView(R.layout.presentation_webview_layout);

        progressContainer = (RelativeLayout) findViewById(R.id.layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        progressContainer.addView(webView, params);

        String token = ActivationHelper.getToken(this);
        if (TextUtils.isEmpty(token))
        {
            Activator.getInstance(this).activate();
        }
        else
        {
            // Rewrites url, so it must run before loadUrl below.
            appendAuthToken(token);
        }

        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
                // For example, a 1080 px max width at progress 40 gives 1080*40/100 = 432 px.
                // Multiplying before dividing keeps integer precision.
                layoutParams.width = progressBarMaxWidth * progress / 100;
                progressBar.setLayoutParams(layoutParams);

                // Once removed at 100, the bar does not come back for later loads.
                if (progress == 100) {
                    progressContainer.removeView(progressBar);
                }

                if (progress == 100 && !reported) {
                    PresentationSdk.onPageLoaded(url);
                    reported = true;
                }

                super.onProgressChanged(view, progress);
            }
        });

        // progressBar must exist before the first onProgressChanged call, which can come only
        // after loadUrl.
        setupProgressBar();

        webView.loadUrl(url);
    }

    private void setupProgressBar() {
        progressBar = new View(this);
        progressBar.setBackgroundColor(
                getResources().getColor(R.color.web_progress_color));
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // Height comes from the dimension resource; width starts at 0 and grows with progress.
        params.height=getResources().getDimensionPixelOffset(R.dimen.web_process_bar_height);
        params.width = 0;

        progressBarMaxWidth = getResources().getDisplayMetrics().
                widthPixels;
        progressContainer.addView(progressBar,params);
    }

    /**
     * The cookie is stored against the URL before the token is appended. A URL without '?' gains
     * '?auth_token=T', and one with '?' gains '&auth_token=T'. An empty url is left unchanged.
     */
    private void appendAuthToken(String token)
    {
        if (!TextUtils.isEmpty(url))
        {
            storeCookie(this, url, buildCookie());
            if (url.contains("?"))
            {
                url += "&auth_token=" + token;
            }
            else
            {
                url += "?auth_token=" + token;
            }
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        url = intent.getStringExtra("PresentationClient.EXTRA_URL");
        // finish only schedules closing; onCreate still runs the rest of its setup.
        if (TextUtils.isEmpty(url)) {
            this.finish();
        }

        String title = intent.getStringExtra("PresentationClient.EXTRA_STRING_TITLE");
        // With no title the title bar is hidden. The try guards requestWindowFeature, which throws
        // once content has been added.
        if (TextUtils.isEmpty(title))
        {
            try
            {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            catch (Exception e)
            {

            }
        }
        else
        {
            setTitle(title);
        }

        PresentationSdk.onPageOpened(url);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url)
            {

                // mailto links become an ACTION_SEND email intent with the parsed to, body,
                // subject and cc. If no app takes it, returning false lets the WebView load the
                // URL itself.
                if (url.startsWith("mailto:"))
                {
                    MailTo mt = MailTo.parse(url);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]
                            { mt.getTo() });
                    i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                    i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                    i.putExtra(Intent.EXTRA_CC, mt.getCc());
                    i.setType("message/rfc822");
                  try {
                      startActivity(i);
                  } catch (Exception e) {
                      return false;
                  }
                }
                else if (!url.startsWith("http"))
                {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(i);
                    } catch (Exception e) {
                        return false;
                    }
                }
                else
                {
                    // Returning true below tells the WebView this load was handled here.
                    webView.loadUrl(url);
                }

                return true;
            }
        });
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // pauseTimers affects every WebView in the process, so it is paired with resumeTimers in
        // onResume.
        if (webView != null)
            webView.pauseTimers();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (webView != null)
            webView.resumeTimers();
    }

    @Override
    public void onBackPressed()
    {
        // Back steps through the WebView history before closing the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private String buildCookie()
    {
        // Stays null when there is no token yet, and that null is what storeCookie receives.
        if (TextUtils.isEmpty(cookie))
        {
            String token = ActivationHelper.getToken(this);
            if (!TextUtils.isEmpty(token))
                cookie = "auth_token=" + token + ";path=/";
        }
        return cookie;
    }

    private void storeCookie(Context context, String url, String cookie)
    {
        // createInstance must come before CookieSyncManager.getInstance; sync persists the cookie
        // for the WebView.
        CookieSyncManager.createInstance(context);
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the WebView from its parent before destroying it. The field is nulled so later
        // pause, resume and back checks skip it.
        if (webView != null) {
            if (webView.getParent() != null)
                ((ViewGroup) (webView.getParent())).removeAllViews();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
