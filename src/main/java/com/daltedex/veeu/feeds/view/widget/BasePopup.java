package com.daltedex.veeu.feeds.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Common base popup that inflates its content view and wraps it in a focusable {@link PopupWindow}.
 */
public abstract class BasePopup {

    /**
     * The two hooks run inside this constructor, before subclass field initializers and before
     * mPopupWindow exists, so initViews and bindEvents may use mContentView but must not touch
     * mPopupWindow. setupPopupWindow runs last, once the window is built.
     */
    public BasePopup(Context context, int contentViewRes, int popupWidth, int popupHeight) {
        mContext = context;
        mContentView = LayoutInflater.from(context).inflate(contentViewRes, null, false);
        initViews();
        bindEvents();
        mPopupWindow = new PopupWindow(mContentView, popupWidth, popupHeight, true);
        setupPopupWindow();
    }

    public View getContentView() {
        return mContentView;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    protected abstract void initViews();

    protected abstract void bindEvents();

    protected void setupPopupWindow() {
        // Transparent background (color 0). Subclasses that override this should call super to
        // keep outside-touch dismissal.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
    }

    /**
     * Show the popup at anchor.
     *
     * @param anchor           the anchor view to show the popup
     * @param popupGravity     the gravity used to align the popup and the anchor view
     * @param horizontalOffset the horizontal offset after align
     * @param verticalOffset   the vertical offset after align
     */
    public void showAtAnchor(View anchor, PopupGravity popupGravity, int horizontalOffset, int verticalOffset) {
        // The gravity offset aligns popup and anchor. The caller's offsets are then added on top
        // of it.
        int[] offset = popupGravity.calculateOffset(anchor, mPopupWindow);
        mPopupWindow.showAsDropDown(anchor, offset[0] + horizontalOffset, offset[1] + verticalOffset);
    }

    protected Context mContext;
    protected View mContentView;
    protected PopupWindow mPopupWindow;
}
