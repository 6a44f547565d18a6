/*
 * A contest video list that adds nothing to the channel list it extends.
 */
package com.daltedex.veeu.main.contest;

public class BootyHippyDietFragment extends BootyContestVideoListFragment {

    public BootyHippyDietFragment() {
    }

    public BootyHippyDietFragment(String channelIds, String tag) {
        super(channelIds, tag);
    }
}
