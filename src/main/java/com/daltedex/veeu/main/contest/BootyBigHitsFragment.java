/*
 * A channel video list with no behaviour beyond what BootyContestVideoListFragment provides.
 */
package com.daltedex.veeu.main.contest;

import android.annotation.SuppressLint;

@SuppressLint("ValidFragment")
public class BootyBigHitsFragment extends BootyContestVideoListFragment {

    public BootyBigHitsFragment() {
    }

    public BootyBigHitsFragment(String channelId, String track) {
        super(channelId, track);
    }
}
