/*
 * Base activity that hosts a one-center fragment supplied by subclasses through createFragment.
 * onCreate reads the banner URL, user name, fan count, user id and source from the launching URI's
 * query, or else from intent extras. It packs all but source into a Bundle and installs the
 * fragment with it. Lifecycle events, key-ups and back presses are then forwarded to that
 * fragment. trackResume and trackPause report page show and close, with timings, to MonitorAssist
 * and EventTracker.
 */
package com.daltedex.veeu.main.community;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.MonitorAssist;

public abstract class VeeuOneCenterActivity extends VeeuActivity {

    protected VeeuOneCenterFragment fragment;
    public String source;

    private String userId;

    /**
     * Called once from onCreate; the returned fragment receives the argument bundle before it is
     * added.
     */
    abstract public VeeuOneCenterFragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(VeeuSdk.getThemeResId());
        setContentView(R.layout.veeu_one_center_activity);
        // Without an intent nothing is read and no fragment is added.
        if (this.getIntent() == null) {

            return;
        }
        String bannerUrl = "";
        String name = "";
        String fansCount = "";

        Uri uri = getIntent().getData();

        // A URI with a query wins over extras. In the URI form fanCount arrives as text, while an
        // int extra is turned into a string, so both paths share the parsing below.
        if (uri != null && uri.getQuery() != null) {
            bannerUrl = uri.getQueryParameter("banner_image_url");
            name = uri.getQueryParameter("userName");
            fansCount = uri.getQueryParameter("fanCount");
            this.userId = uri.getQueryParameter("user_id");
            this.source = uri.getQueryParameter("source");
        } else if (getIntent().getExtras() != null) {
            bannerUrl = getIntent().getStringExtra("banner_image_url");
            name = getIntent().getStringExtra("userName");
            fansCount = String.valueOf(getIntent().getIntExtra("fanCount", 0));
            this.userId = getIntent().getStringExtra("user_id");
            this.source = getIntent().getStringExtra("source");
        }

        Bundle bundle = new Bundle();
        bundle.putString("banner_image_url", bannerUrl);
        bundle.putString("userName", name);
        // Only all-digit text is parsed, e.g. "1200" gives 1200 while "-5", "12k" or null give 0;
        // a digit string too large for an int makes parseInt throw NumberFormatException.
        bundle.putInt("fanCount", fansCount != null && fansCount.matches("\\d+") ? Integer.parseInt(fansCount) : 0);
        bundle.putString("user_id", this.userId);

        fragment = createFragment();
        fragment.setArguments(bundle);
        // The fragment replaces whatever is in the one_center_activity container, so the activity
        // shows exactly one.
        getSupportFragmentManager().beginTransaction().replace(R.id.one_center_activity, fragment).commit();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // pageStart runs from onResumeFragments, after the fragments have been resumed.
        fragment.pageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragment.pageStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragment.pageEnd();
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Every key except back, including the volume keys, goes to the fragment, and its
            // return value decides whether the event counts as handled; back keeps the default
            // behaviour.
            return fragment.handleVolumeKey(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and the fragment's return value is ignored.
        super.onBackPressed();
        fragment.handleBackPressed();
    }

    @Override
    protected void trackResume() {
        Log.d("Trace", getClass().getSimpleName() + ".onResume");
        // The inherited stopWatch is reset and restarted so that the elapsed time covers only this
        // visible period.
        startTime = System.currentTimeMillis();
        if (stopWatch != null) {
            stopWatch.reset();
            stopWatch.start();
        }
        MonitorAssist.logShow(userId, getClass().getName(), "onResume", 0,
                0, System.currentTimeMillis());
        EventTracker.getInstance().reportOpenPage(getClass().getName(), System.currentTimeMillis());
    }

    @Override
    protected void trackPause() {
        Log.d("Trace", getClass().getSimpleName() + ".onPause");
        // The duration stays 0 when there is no stopwatch or it is not running. The pause report
        // also sends the wall-clock time since startTime.
        long duration = 0;
        if (stopWatch != null) {
            if (stopWatch.isRunning()) {
                stopWatch.stop();
                duration = stopWatch.getElapsedTime();
            }
        }
        MonitorAssist.logShow(userId, getClass().getName(), "onPause",
                System.currentTimeMillis() - startTime, duration, System.currentTimeMillis());
        EventTracker.getInstance().reportClosePage(duration, getClass().getName(), System.currentTimeMillis());
    }
}
