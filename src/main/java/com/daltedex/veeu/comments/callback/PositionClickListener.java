/*
 * Callback that reports a click as a pair of group and child positions.
 */
package com.daltedex.veeu.comments.callback;

public interface PositionClickListener {
    void onClick(int groupPosition, int childPosition);
}
