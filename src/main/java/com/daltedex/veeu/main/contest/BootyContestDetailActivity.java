/*
 * Shows a contest page made of a top banner and four tabbed video list fragments in a ViewPager.
 * onCreate takes the banner URL and a source label from the launching URI's query, falling back to
 * intent extras, then builds the tab titles and calls initViews. Key releases go first to the
 * selected tab's fragment and reach the default handling only if that fragment does not consume
 * them. The source label tags the resume and pause monitoring events, and a source of push makes
 * finish open the feeds tab through the SDK callback.
 */
package com.daltedex.veeu.main.contest;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;

import java.util.ArrayList;
import java.util.List;

public class BootyContestDetailActivity extends VeeuActivity {

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Holds the fragments in the same order as titles and ContestChannelIds.channelIds;
     * selectedTab indexes into it.
     */
    private List<Fragment> fragments;
    private String[] titles;
    /**
     * Kept current by the tab listener; it starts at 0, which matches the first page.
     */
    private int selectedTab;
    private ImageView topBanner;
    private String bannerUrl;
    private ImageView backButton;
    private String source;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booty_contest_detail);
        Uri uri = getIntent().getData();
        if (uri != null) {
            bannerUrl = uri.getQueryParameter("banner_image_url");
            source = uri.getQueryParameter("source");
        }
        // When the URI gave no banner, both values come from the extras, replacing any source the
        // URI did give.
        if (TextUtils.isEmpty(bannerUrl)) {
            bannerUrl = getIntent().getStringExtra("banner_image_url");
            source = getIntent().getStringExtra("source");
        }

        // This default makes the tracking tags read, for example, click_onResume rather than
        // null_onResume.
        if (TextUtils.isEmpty(source)) {
            source = "click";
        }
        // The order of the titles fixes the tab order and the channel each tab loads; there are
        // four titles.
        titles = new String[]{getResources().getString(R.string.veeu_booty_bighits),
                getResources().getString(R.string.veeu_booty_hippyshow),
                getResources().getString(R.string.veeu_booty_hippywork),
                getResources().getString(R.string.veeu_booty_hippydiet)};
        initViews();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        topBanner = (ImageView) findViewById(R.id.contest_top_banner);
        backButton = (ImageView) findViewById(R.id.contest_top_back);
        RelativeLayout.LayoutParams bottemRelayParam = (RelativeLayout.LayoutParams) topBanner.getLayoutParams();
        int margin = VeeuSdk.getAppContext().getResources().getDimensionPixelOffset(R.dimen.common_margin);
        // The banner height is a quarter of the screen width inside the two side margins; for
        // example, a width of 1080 and a margin of 30 give (1080 - 60) / 4 = 255 px.
        bottemRelayParam.height = (VeeuSdk.getAppContext().getResources().getDisplayMetrics().widthPixels - margin - margin) / 4;
        topBanner.setLayoutParams(bottemRelayParam);

        // The back button only calls finish, so a push source still routes to the feeds tab.
        backButton.setOnClickListener(v -> {
            finish();
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                Logger.d("BootyContestDetailActivity", "onTabSelected --> " + selectedTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        fragments = new ArrayList<>();
        // Each of the four indices gets its own subclass; the last branch is used only if titles
        // grows past four, and it then needs a matching channel id.
        for (int i = 0; i < titles.length; i++) {
            if (i == 0) {
                fragments.add(new BootyBigHitsFragment(ContestChannelIds.channelIds[i], titles[i]));
            } else if (i == 1) {
                fragments.add(new BootyHippyShowFragment(ContestChannelIds.channelIds[i], titles[i]));
            } else if (i == 2) {
                fragments.add(new BootyHippyWorkFragment(ContestChannelIds.channelIds[i], titles[i]));
            } else if (i == 3) {
                fragments.add(new BootyHippyDietFragment(ContestChannelIds.channelIds[i], titles[i]));
            } else {
                fragments.add(new BootyContestVideoListFragment(ContestChannelIds.channelIds[i], titles[i]));
            }
        }


        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(viewPagerAdapter);
        // With the limit equal to the page count, the pager keeps the view of every fragment alive
        // while the user swipes between tabs.
        viewPager.setOffscreenPageLimit(titles.length);
        // The tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // The banner becomes visible only after its bitmap arrives.
        if (!TextUtils.isEmpty(bannerUrl)) {
            int loadingIconId = ActivityUtils.getAttrResourceId(this, com.daltedex.veeu.sdk.R.attr.veeu_feedslist_item_placeholder);
            // Glide is given the application context, so the request is tied to the app's
            // lifecycle rather than to this activity's.
            Glide.with(VeeuSdk.getAppContext()).load(bannerUrl).asBitmap().placeholder(loadingIconId).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    topBanner.setImageBitmap(resource);
                    topBanner.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean tagProcessed = false;
        if (fragments != null && fragments.size() > 0) {
            // selectedTab always points at a created fragment, since the tabs and the fragments
            // both come from the same list of titles.
            Fragment fragment = fragments.get(selectedTab);
            if (fragment instanceof BootyContestVideoListFragment) {
                // The fragment's onKeyDown receives this key release; the default onKeyUp runs
                // only if it returns false.
                tagProcessed = ((BootyContestVideoListFragment) fragment).onKeyDown(keyCode, event);
            }
            if (!tagProcessed) {
                tagProcessed = super.onKeyUp(keyCode, event);
            }
        } else {
            tagProcessed = super.onKeyUp(keyCode, event);
        }
        return tagProcessed;
    }

    @Override
    protected void trackResume() {
        Log.d("Trace", getClass().getSimpleName() + ".onResume");
        // startTime and stopWatch are inherited; the stopwatch restarts from zero on every resume.
        startTime = System.currentTimeMillis();
        if (stopWatch != null) {
            stopWatch.reset();
            stopWatch.start();
        }

        MonitorAssist.logShow(this.toString(), getClass().getName(), source + "_onResume", 0, 0, System.currentTimeMillis());
        EventTracker.getInstance().reportOpenPage(getClass().getName(), System.currentTimeMillis());
    }

    @Override
    protected void trackPause() {
        Log.d("Trace", getClass().getSimpleName() + ".onPause");
        // Stays 0 when the stopwatch was not running; the wall time since startTime is logged
        // separately.
        long duration = 0;
        if (stopWatch != null && stopWatch.isRunning()) {
            stopWatch.stop();
            duration = stopWatch.getElapsedTime();
        }
        MonitorAssist.logShow(this.toString(), getClass().getName(), source + "_onPause", System.currentTimeMillis() - startTime, duration, System.currentTimeMillis());
        EventTracker.getInstance().reportClosePage(duration, getClass().getName(), System.currentTimeMillis());
    }

    @Override
    public void finish() {
        super.finish();
        // This check runs after super.finish, so the feeds tab is requested while this activity is
        // closing.
        if ("push".equals(source)) {
            VeeuSdk.getCallback().goFeedsTab(this);
        }
    }

    /**
     * Shares the activity's fragment list and title array; getPageTitle indexes titles with the
     * same position that getItem uses, so the two must have the same length.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;
        private String[] titles;

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
