/*
 * A contest video list that adds nothing to the channel list it extends.
 */
package com.daltedex.veeu.main.contest;

public class BootyHippyShowFragment extends BootyContestVideoListFragment {

    public BootyHippyShowFragment() {
    }

    public BootyHippyShowFragment(String channelIds, String tag) {
        super(channelIds, tag);
    }
}
