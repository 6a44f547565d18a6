/*
 * Converts a bit mask of placement flags into x/y offsets for PopupWindow.showAsDropDown, whose
 * origin is the anchor's bottom-left corner. The two getters pick one horizontal flag from the odd
 * bit positions and one vertical flag from the even ones, and calculateOffset maps each to pixels
 * from the anchor and popup sizes.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.view.View;
import android.widget.PopupWindow;

public class PopupGravity {
    private int gravity;

    public PopupGravity(int gravity) {
        this.gravity = gravity;
    }

    public boolean hasFlag(int flag) {
        return (gravity & flag) > 0;
    }

    public int getHorizontalGravity() {
        // Checks 0x1, 0x4, 0x10, 0x40 and 0x100 in that order and returns the first one set, so a
        // mask holding both 0x4 and 0x100 resolves to 0x4.
        for (int flag = 0x00000001; flag <= 0x00000100; flag <<= 2) {
            if (hasFlag(flag)) {
                return flag;
            }
        }
        return 0x00000001;
    }

    public int getVerticalGravity() {
        // Checks 0x2, 0x8, 0x20, 0x80 and 0x200 in order, falling back to 0x80, which needs no
        // offset.
        for (int flag = 0x00000002; flag <= 0x00000200; flag <<= 2) {
            if (hasFlag(flag)) {
                return flag;
            }
        }
        return 0x00000080;
    }

    public int[] calculateOffset(View anchor, PopupWindow popupWindow) {
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        int popupWidth = popupWindow.getWidth();
        int popupHeight = popupWindow.getHeight();
        View contentView = popupWindow.getContentView();
        // A width of zero or less, such as the WRAP_CONTENT or MATCH_PARENT constants, is replaced
        // by the content view's current width; the same applies to height below.
        if (popupWidth <= 0) {
            popupWidth = contentView.getWidth();
        }
        if (popupHeight <= 0) {
            popupHeight = contentView.getHeight();
        }
        int xOffset = 0;
        int yOffset = 0;
        switch (getHorizontalGravity()) {
            case 0x00000010: // left of the anchor
                xOffset = -popupWidth;
                break;
            case 0x00000001: // left edges aligned
                xOffset = 0;
                break;
            case 0x00000004: // right edges aligned
                xOffset = anchorWidth - popupWidth;
                break;
            case 0x00000040: // right of the anchor
                xOffset = anchorWidth;
                break;
            case 0x00000100: // horizontally centered
                xOffset = (anchorWidth - popupWidth) / 2;
                break;
        }
        switch (getVerticalGravity()) {
            case 0x00000002: // top edges aligned
                yOffset = -anchorHeight;
                break;
            case 0x00000008: // bottom edges aligned
                yOffset = -popupHeight;
                break;
            case 0x00000200: // vertically centered
                // Example: a popup 50 high and an anchor 30 high give (-50 - 30) / 2 = -40, so the
                // popup's center lands 15 above the anchor's bottom, at the anchor's center.
                yOffset = (-popupHeight - anchorHeight) / 2;
                break;
            case 0x00000020: // above the anchor
                yOffset = -popupHeight - anchorHeight;
                break;
            case 0x00000080: // below the anchor
                yOffset = 0;
                break;
        }
        return new int[]{xOffset, yOffset};
    }
}
