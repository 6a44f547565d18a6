/*
 * A process-wide singleton that holds one View and shows it as an application window anchored at
 * the bottom-left. setView, setContext, setX and setY store the settings, show adds the view to
 * the window manager, and removeView takes it off again. removeView uses the context kept by the
 * last show or setContext call.
 */
package com.daltedex.veeu.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class FloatingViewManager {

    private static volatile FloatingViewManager instance;

    private FloatingViewManager() {
    }

    /**
     * Double-checked locking. The volatile field makes other threads see the instance only after
     * it is fully constructed.
     */
    public static FloatingViewManager getInstance() {
        if (instance == null) {
            synchronized (FloatingViewManager.class) {
                if (instance == null) {
                    instance = new FloatingViewManager();
                }
            }
        }
        return instance;
    }


    private Context context;
    private WindowManager.LayoutParams layoutparams;
    private View view;
    private boolean enabled = true;
    /**
     * These values become the overlay window's width and height, not its position.
     */
    private int x, y;

    public FloatingViewManager setContext(Context context) {
        this.context = context;
        return this;
    }


    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Returns early when no view is set or the context is null. Otherwise the given context
     * replaces the stored one, so removeView later talks to the same window manager. The parent
     * check keeps a view that is already attached from being added a second time.
     */
    public void show(Context context) {

        if (!enabled || view == null) {
            return;
        }
        if (context == null) {
            return;
        }
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }
        layoutparams = createLayoutParams(x, y);
        if (view.getParent() == null) {
            windowManager.addView(view, layoutparams);
        }
    }


    /**
     * The offsets are zero, so the window sits flush in the bottom-left corner. FLAG_NOT_FOCUSABLE
     * leaves key input to the windows behind it, and FLAG_LAYOUT_NO_LIMITS lets the window extend
     * past the screen edges.
     */
    private WindowManager.LayoutParams createLayoutParams(int x, int y) {
        if (context == null)
            return new WindowManager.LayoutParams();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.width = x;
        layoutParams.height = y;
        layoutParams.x = 0;
        layoutParams.y = 0;
        return layoutParams;
    }

    /**
     * Returns null when no context was ever stored. Otherwise the stored context is returned. A
     * view must have been set through setView first, and removeViewImmediate detaches it at once
     * rather than on a later pass.
     */
    public Context removeView() {
        if (context == null)
            return null;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return context;
        }
        if (view.getParent() != null) {
            windowManager.removeViewImmediate(view);
        }
        return context;
    }

    public FloatingViewManager setView(View view) {
        this.view = view;
        return this;
    }
}
