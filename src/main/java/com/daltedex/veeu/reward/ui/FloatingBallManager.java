/*
 * Singleton that puts a draggable floating ball into an application window and keeps it on screen.
 * show creates the ball once, caches the WindowManager, screen size and navigation-bar height, and
 * adds the view at the bottom-right corner or at the last saved position. Touches go through a
 * GestureDetector: a press records the raw point, scrolls move the window by the finger delta
 * clamped to the screen edges, a tap calls the click listener, and every release animates the ball
 * to the nearer side. remove detaches the view but keeps the layout params, so the next show
 * reuses the position.
 */
package com.daltedex.veeu.reward.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.daltedex.veeu.util.DisplayUtils;

public class FloatingBallManager implements View.OnTouchListener {
    /**
     * Gap kept between the ball and each screen edge, in pixels.
     */
    private static final int EDGE_MARGIN = DisplayUtils.dpToPx(8.0F);
    /**
     * Extra offset above the bottom, used only for the initial y position.
     */
    private static final int BALL_SIZE = DisplayUtils.dpToPx(45.0F);

    private View ballView;
    private WindowManager.LayoutParams layoutParams;
    private Context context;
    private GestureDetector gestureDetector;
    private WindowManager windowManager;

    /**
     * Read from the display only while one of them is still zero, so the first successful show
     * fixes them.
     */
    private int screenWidth, screenHeight;
    private int ballWidth, ballHeight;
    /**
     * Zero means not looked up yet; show repeats the lookup while it stays zero, as on a device
     * without a navigation bar.
     */
    private int navigationBarHeight;

    /**
     * Raw screen coordinates of the previous touch point; onDrag moves the window by the
     * difference and then overwrites them.
     */
    private int lastTouchX, lastTouchY;

    private ClickListener clickListener;
    private RemoveListener removeListener;
    private DragListener dragListener;

    /**
     * Created on the first release and reused, with new start and end values set on each release.
     */
    private ValueAnimator positionAnimator;

    private boolean moving;
    private boolean enabled = true;

    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile FloatingBallManager instance;

    private FloatingBallManager() {
    }

    public static FloatingBallManager getInstance() {
        if (instance == null) {
            synchronized (FloatingBallManager.class) {
                if (instance == null) {
                    instance = new FloatingBallManager();
                }
            }
        }
        return instance;
    }

    public boolean isMoving() {
        return moving;
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    /**
     * Returns 0 when the platform resource id does not exist; only its presence is checked, not
     * its boolean value.
     */
    private int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        if (context.getResources().getIdentifier("config_showNavigationBar", "bool", "android") != 0) {
            int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            navigationBarHeight = context.getResources().getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public interface ClickListener {
        void onBallClick(Context context);
    }

    public interface RemoveListener {
        void onViewRemoved();
    }

    public interface DragListener {
        void prepareDrag();

        WindowManager.LayoutParams computeDragPosition(float velocityX, float velocityY,
                                                       int screenWidth, int screenHeight,
                                                       WindowManager.LayoutParams layoutParams, int margin);
    }

    /**
     * A null context returns without effect. The view is built on the application context, while
     * the given context is stored for later window calls. If the view is already attached, only
     * layoutParams is rebuilt from the saved position and the view is not added again.
     */
    public void show(Context context) {
        if (ballView == null && context != null) {
            ballView = new RewardBallView(context.getApplicationContext());
            ballView.setOnTouchListener(this);
        }
        // When disabled, the ball view may still be created above but is not added to the window.
        if (!enabled || ballView == null || context == null) {
            return;
        }
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }

        if (navigationBarHeight == 0) {
            navigationBarHeight = getNavigationBarHeight(context);
        }

        updateScreenSize(context);

        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(context, new TouchGestureListener());
        }
        // createLayoutParams reads the old layoutParams for the saved position, so this must run
        // before the field is replaced.
        layoutParams = createLayoutParams(screenWidth, screenHeight);
        if (ballView.getParent() == null) {
            windowManager.addView(ballView, layoutParams);
        }
    }

    /**
     * Returns default params if show has not stored a context yet. Example: on a 1080x1920 screen
     * with a 100 px ball and a 126 px navigation bar, x = 1080 - 100 - EDGE_MARGIN and y = 1920 -
     * BALL_SIZE - 100 - 126.
     */
    private WindowManager.LayoutParams createLayoutParams(int screenWidth, int screenHeight) {
        if (context == null) {
            return new WindowManager.LayoutParams();
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // FLAG_NOT_FOCUSABLE keeps key input going to the window behind the ball;
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // LEFT|TOP gravity makes x and y offsets from the top-left corner, which the drag and edge
        // math rely on.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // A zero measured size falls back to 100 px for the window.
        params.width = ballWidth == 0 ? 100 : ballWidth;
        params.height = ballHeight == 0 ? 100 : ballHeight;
        int x = screenWidth - params.width - EDGE_MARGIN;
        int y = screenHeight - BALL_SIZE - params.height - navigationBarHeight;
        params.x = layoutParams != null ? layoutParams.x : x;
        params.y = layoutParams != null ? layoutParams.y : y;
        return params;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * Returns the stored context, or null if show never stored one. removeViewImmediate detaches
     * the view synchronously, and the remove listener fires only when a view was actually
     * detached.
     */
    public Context remove() {
        if (context == null) {
            return null;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null && ballView.getParent() != null) {
            windowManager.removeViewImmediate(ballView);
            if (removeListener != null) {
                removeListener.onViewRemoved();
            }
        }
        return context;
    }

    public boolean isAttached() {
        return ballView != null && ballView.getParent() != null;
    }

    /**
     * Returns true for every event so the GestureDetector sees the whole sequence; the edge snap
     * runs on each release, including after a plain tap.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                animateToEdge(event, screenWidth, ballWidth);
                break;
        }
        return true;
    }

    /**
     * The raw x at release picks the side: at or left of the middle snaps to EDGE_MARGIN,
     * otherwise to width minus ball width minus EDGE_MARGIN. Example: width 1080, release at 540
     * goes left, at 541 goes right.
     */
    private void animateToEdge(MotionEvent event, int width, int navigateWidth) {
        int currentX = (int) event.getRawX();
        int endX;
        if (currentX <= width / 2) {
            endX = 0 + EDGE_MARGIN;
        } else {
            endX = width - navigateWidth - EDGE_MARGIN;
        }
        // The update listener reads the layoutParams and context fields on each frame, so one
        // animator serves every release.
        if (positionAnimator == null) {
            positionAnimator = ValueAnimator.ofInt(layoutParams.x, endX);
            positionAnimator.setInterpolator(new LinearInterpolator());
            positionAnimator.setDuration(150);
            positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    if (layoutParams != null) {
                        layoutParams.x = value;
                    }
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    if (windowManager != null && ballView.getParent() != null) {
                        windowManager.updateViewLayout(ballView, layoutParams);
                    }
                }
            });
        }
        // Starting from the current x means a release during a running animation begins a new 150
        // ms run from where the ball is.
        positionAnimator.setIntValues(layoutParams.x, endX);
        positionAnimator.start();
    }

    private class TouchGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Records the press point so the first scroll delta starts from it; the false return
            // does not stop later gestures, because onTouch passes every event on.
            recordTouch(e);
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap also ends with a release, so the ball still snaps to an edge after the click
            // listener runs.
            if (clickListener != null) {
                clickListener.onBallClick(context);
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Uses the latest event's raw position rather than distanceX/Y, so movement is
            // measured against lastTouchX/Y.
            onDrag(e2);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }


    /**
     * Moves by the finger delta, then clamps into the area between EDGE_MARGIN and the screen size
     * minus the ball size and margin, with the bottom also minus the navigation bar. Example: with
     * a 1080 px screen, a 100 px ball and a 24 px margin, x stays within 24..956.
     */
    private void onDrag(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        //按X和Y轴移动的距离
        int dx = x - lastTouchX;
        int dy = y - lastTouchY;
        //移动图片到相应位置
        layoutParams.x += dx;
        layoutParams.y += dy;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // 获取当前边界，位置
            int rightAvailableEdge = screenWidth - layoutParams.width - EDGE_MARGIN;
            int leftAvailableEdge = 0 + EDGE_MARGIN;
            int topAvailableEdge = 0 + EDGE_MARGIN;
            int bottomAvailableEdge = screenHeight - layoutParams.height - navigationBarHeight - EDGE_MARGIN;

            // A drag listener may return another window's params. If that window's x is left of
            // the ball, the left limit becomes its width minus half the ball plus the margin; if
            // right, the right limit moves inward the same way; equal x changes neither.
            WindowManager.LayoutParams switchParams = null;
            if (dragListener != null) {
                dragListener.prepareDrag();
                switchParams = dragListener.computeDragPosition(dx, dy,
                        screenWidth, screenHeight, layoutParams, EDGE_MARGIN);
            }
            if (switchParams != null) {
                if (switchParams.x < layoutParams.x) {
                    leftAvailableEdge = switchParams.width - layoutParams.width / 2 + EDGE_MARGIN;
                } else if (switchParams.x > layoutParams.x) {
                    rightAvailableEdge = screenWidth - (switchParams.width + layoutParams.width / 2) - EDGE_MARGIN;
                }
            }

            // 边界强制限制
            if (layoutParams.x < leftAvailableEdge) {
                layoutParams.x = leftAvailableEdge;
            }
            if (layoutParams.x > rightAvailableEdge) {
                layoutParams.x = rightAvailableEdge;
            }
            if (layoutParams.y < topAvailableEdge) {
                layoutParams.y = topAvailableEdge;
            }
            if (layoutParams.y > bottomAvailableEdge) {
                layoutParams.y = bottomAvailableEdge;
            }
            //更新悬浮球控件位置
            windowManager.updateViewLayout(ballView, layoutParams);
        }
        //记录当前坐标作为下一次计算的上一次移动的位置坐标
        lastTouchX = x;
        lastTouchY = y;
    }

    private void recordTouch(MotionEvent event) {
        lastTouchX = (int) event.getRawX();
        lastTouchY = (int) event.getRawY();
    }

    /**
     * Both values are taken from the default display's metrics in one read.
     */
    private void updateScreenSize(Context context) {
        if ((screenWidth == 0 || screenHeight == 0) && windowManager != null) {
            DisplayMetrics dm = new DisplayMetrics();
            if (windowManager.getDefaultDisplay() != null) {
                windowManager.getDefaultDisplay().getMetrics(dm);
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
        }
    }
}
