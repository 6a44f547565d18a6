package com.daltedex.veeu.feeds.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Web view of a news detail page: scripts and page storage on, its height follows the page (it scrolls with the
 * page around it rather than by itself).
 */
public class FeedsWebview extends WebView {

    public FeedsWebview(Context context) {
        super(context);
        setup();
    }

    public FeedsWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setup() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
