/*
 * Hosts a FeedsDetailView built from the launching intent and forwards lifecycle calls, the back
 * key and activity results to it. Both onCreate and onNewIntent re-inflate the layout and rebuild
 * the views from the intent they receive, so a reused instance shows the new item. The "from"
 * extra is kept so that closing a screen opened with the value notification first asks the SDK
 * callback to switch to the feeds tab.
 */
package com.daltedex.veeu.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.feeds.view.widget.FeedsDetailView;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.Logger;

public class VeeuNewsDetailActivity extends VeeuActivity {

    private TextView backView;
    private LinearLayout containerLayout;
    private FeedsDetailView detailView;

    private String viewType;
    private String fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the inflated views use it.
        setTheme(VeeuSdk.getThemeResId());
        setContentView(R.layout.activity_news_detail);
        initViews(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-inflating replaces the whole hierarchy, including the earlier detail view, before
        // initViews adds a new one built from this intent.
        setContentView(R.layout.activity_news_detail);
        initViews(intent);
    }

    private void initViews(Intent intent) {
        containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        backView = (TextView) findViewById(R.id.tv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VeeuNewsDetailActivity.this.finish();
            }
        });

        fromSource = intent.getStringExtra("from");
        viewType = intent.getStringExtra("DETAIL_EXTRA_VIEW_TYPE");
        // Only the web_view type gets the dark back icon and white background; other types keep
        // the layout defaults.
        if ("web_view".equals(viewType)) {
            backView.setBackgroundResource(R.drawable.biu_activity_back_black);
            containerLayout.setBackgroundResource(R.drawable.veeu_detail_bg_white);
        }

        containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        detailView = new FeedsDetailView(this, intent);
        // The detail view fills the container in both directions.
        containerLayout.addView(detailView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        containerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.trace(getClass().getSimpleName(),"onActivityResult requestCode = [%s]", requestCode);
        // Every result is logged and passed on to FeedsShareUtil, whatever its request code.
        FeedsShareUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (detailView != null) {
            detailView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (detailView != null) {
            detailView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The detail view is released before the superclass teardown runs.
        if (detailView != null) {
            detailView.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // The detail view gets the back key first; if it returns true the key is
                    // consumed, otherwise default handling runs and can close the screen.
                    if (detailView != null && detailView.handleBackKey(keyCode, event)) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The constant is compared first, so a missing extra is simply false.
        if ("notification".equals(fromSource)) {
            VeeuSdk.getCallback().goFeedsTab(this);
        }
        super.finish();
    }
}
