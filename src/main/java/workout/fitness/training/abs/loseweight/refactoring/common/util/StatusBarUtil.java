/*
 * Sets up an activity's status bar according to the API level. From Lollipop on, the window paints
 * the bar itself in colorPrimaryDark and the placeholder view is hidden. On KitKat, the bar is
 * made translucent and the placeholder view, tinted colorPrimary, stands in for it. Older releases
 * hide the placeholder and clear both flags. Other helpers set the bar colour, translucency, a
 * transparent full-screen layout and light-mode icons, and read the bar height.
 */
package workout.fitness.training.abs.loseweight.refactoring.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class StatusBarUtil {


    public static void setupFakeStatusBar(Activity activity, View fakeStatusBar) {
        // Rejects a null placeholder view before any window flag is changed.
        if (fakeStatusBar == null) {
            throw new IllegalArgumentException("fakeStatusBar couldn't be null");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupLollipopStatusBar(activity, fakeStatusBar);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setupKitKatStatusBar(activity, fakeStatusBar);
        } else {
            hideFakeStatusBar(activity, fakeStatusBar);
        }
    }

    /**
     * 为 5.0 以上系统的沉浸式特性服务
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setupLollipopStatusBar(Activity activity, View fakeStatusBar) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and is
        // not translucent, so one flag is cleared and the other added first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        if (fakeStatusBar != null) {
            fakeStatusBar.setVisibility(View.GONE);
        }
    }

    /**
     * 为 4.4 版本系统提供服务，将布局延伸至 StatusBar。
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setupKitKatStatusBar(Activity activity, View fakeStatusBar) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // With a translucent bar the layout reaches under the status bar; the placeholder view
        // fits system windows, so it takes the bar's inset and fills that space with the colour.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        fakeStatusBar.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
        if (fakeStatusBar != null) {
            fakeStatusBar.setVisibility(View.VISIBLE);
            ViewCompat.setFitsSystemWindows(fakeStatusBar, true);
        }
    }

    /**
     * 隐藏 fakeStatusBar，并清除半透明状态栏及绘制系统栏背景的 flag。
     */
    public static void hideFakeStatusBar(Activity activity, View fakeStatusBar) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (fakeStatusBar != null) {
            fakeStatusBar.setVisibility(View.GONE);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Reads the platform's status_bar_height dimension; getIdentifier returns 0 when it is
        // absent, and 24 dp converted through ScreenUtils.dpToPx is used instead.
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            result = ScreenUtils.dpToPx(context, 24.0F);
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Without this flag the window does not draw the bar background, so the colour would not
        // show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Makes content draw under a transparent status bar. The translucent flags are cleared, the
     * layout is set to full-screen and stable so content starts at the top of the screen with
     * fixed insets, and the bar is coloured transparent.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setImmersiveWindow(Window window) {
        //取消透明状态栏和透明导航栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        //布局延伸到状态栏下方
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        //需要设置这个 flag 才能设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 6.0 及以上系统切换浅色状态栏（深色状态栏图标）
     */
    public static void setLightStatusBar(Window window, final boolean lightMode) {
        // The light-status-bar flag exists only from API 23; on older versions the window is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            if (decor != null) {
                // The current flags are read first so that only the light-status-bar bit is
                // toggled and the other bits survive, such as the full-screen layout bits set by
                // setImmersiveWindow.
                int ui = decor.getSystemUiVisibility();
                if (lightMode) {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(ui);
            }
        }
    }

}
