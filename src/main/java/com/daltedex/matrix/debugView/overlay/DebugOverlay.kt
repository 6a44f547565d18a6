/*
 * Stacks debug modules in one vertical layout, shown as a full-width window at the bottom of the
 * screen that takes neither focus nor touches. show builds the view and starts each module; hide
 * stops them and removes the window. The companion's single Manager shows or hides every added
 * overlay together, skipping any whose context gives no window manager.
 */
package com.daltedex.matrix.debugView.overlay

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import com.daltedex.matrix.debugView.base.DebugModule

/**
 * A window over the app that shows debug modules (e.g. the tracer's log) while the tracer is in debug mode.
 * Needs the permission to draw over other apps; without it nothing is shown.
 */
class DebugOverlay(private val context: Context) {
    private val modules = ArrayList<DebugModule<*>>()
    private var container: ViewGroup? = null

    fun addModule(module: DebugModule<*>): DebugOverlay {
        modules.add(module)
        return this
    }

    internal fun show(windowManager: WindowManager) {
        // A second show while the window is up returns here, so the modules are not started twice.
        if (container != null) {
            return
        }
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        for (module in modules) {
            layout.addView(module.createView(layout))
            module.start()
        }
        // TYPE_APPLICATION_OVERLAY exists from API 26; earlier releases fall back to the
        // deprecated phone type, hence the suppression.
        @Suppress("DEPRECATION")
        val type = if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else WindowManager.LayoutParams.TYPE_PHONE
        val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT)
        params.gravity = Gravity.BOTTOM
        try {
            windowManager.addView(layout, params)
            container = layout
        } catch (e: RuntimeException) {
            modules.forEach { it.stop() }
        }
    }

    internal fun hide(windowManager: WindowManager) {
        val view = container ?: return
        modules.forEach { it.stop() }
        try {
            windowManager.removeView(view)
        } catch (e: RuntimeException) {
            // already gone
        }
        // Cleared even when removal failed, so the next show builds a fresh window.
        container = null
    }

    internal val windowManager: WindowManager?
        get() = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager

    /**
     * The overlays of the app, shown and hidden together.
     */
    class Manager {
        private val overlays = ArrayList<DebugOverlay>()

        fun add(overlay: DebugOverlay): Manager {
            overlays.add(overlay)
            return this
        }

        fun show() {
            overlays.forEach { overlay -> overlay.windowManager?.let { overlay.show(it) } }
        }

        fun hide() {
            overlays.forEach { overlay -> overlay.windowManager?.let { overlay.hide(it) } }
        }
    }

    companion object {
        private val manager = Manager()

        @JvmStatic
        fun getManager(): Manager = manager
    }
}
