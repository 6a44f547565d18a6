/*
 * A contest video list that adds nothing to the channel list it extends.
 */
package com.daltedex.veeu.main.contest;

public class BootyHippyWorkFragment extends BootyContestVideoListFragment {

    public BootyHippyWorkFragment() {
    }

   public BootyHippyWorkFragment(String channelIds, String tag) {
        super(channelIds, tag);
    }
}
