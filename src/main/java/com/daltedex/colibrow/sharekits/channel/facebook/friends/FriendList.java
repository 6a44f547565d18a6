/*
 * Result of one friends page: the parsed items, plus the after and before cursors used to request
 * neighbouring pages.
 */
package com.daltedex.colibrow.sharekits.channel.facebook.friends;

import java.util.ArrayList;

public class FriendList {
    private ArrayList<FriendItem> data;
    private String afterCursor;
    private String beforeCursor;

    public void setData(ArrayList<FriendItem> data) {
        this.data = data;
    }

    public void setAfterCursor(String afterCursor) {
        this.afterCursor = afterCursor;
    }

    public void setBeforeCursor(String beforeCursor) {
        this.beforeCursor = beforeCursor;
    }
}
