package com.daltedex.veeu.main.contest;

public class ContestChannelIds {
    /**
     * The order must match the tab titles in BootyContestDetailActivity, index for index.
     */
    public static final String[] channelIds = new String[]{
            "c_822",//big hits
            "c_791",//hippy show
            "c_792",//hippy work
            "c_793",//hippy diet
    };

    public static final String[] defaultChannelIds = new String[]{
            "c_790",
    };

}
