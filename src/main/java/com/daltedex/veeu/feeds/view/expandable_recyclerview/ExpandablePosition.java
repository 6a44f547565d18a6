package com.daltedex.veeu.feeds.view.expandable_recyclerview;

/**
 * Where an adapter position falls in an expandable list: a group row (type GROUP) or a child row (type CHILD).
 */
public class ExpandablePosition {
    public static final int CHILD = 1;
    public static final int GROUP = 999;

    public int groupPos;
    public int childPos = -1;
    public int type;

    public ExpandablePosition(int type, int groupPos, int childPos) {
        this.type = type;
        this.groupPos = groupPos;
        this.childPos = childPos;
    }
}
