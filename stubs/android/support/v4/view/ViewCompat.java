// Stand-in for the support library's ViewCompat: the platform View calls it wraps.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static final int TYPE_TOUCH = 0;
    public static final int TYPE_NON_TOUCH = 1;

    public static int getPaddingStart(View view) {
        return view.getPaddingStart();
    }

    public static int getPaddingEnd(View view) {
        return view.getPaddingEnd();
    }

    public static void setFitsSystemWindows(View view, boolean fitSystemWindows) {
        view.setFitsSystemWindows(fitSystemWindows);
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }

    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }

    public static void stopNestedScroll(View view, int type) {
        // The type is ignored here. The library stops a plain view's nested scroll only for
        // TYPE_TOUCH.
        view.stopNestedScroll();
    }
}
