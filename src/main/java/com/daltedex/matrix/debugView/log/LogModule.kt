/*
 * Keeps a capped list of recent log lines for a debug panel and shows them in a ListView.
 * LogModule is a lazily created singleton whose presenter, LogData, accepts messages only while
 * shown and only when the tracer reports debug enabled. Each append is posted to the main thread,
 * where the list is trimmed, the line added and dispatchCurrent called. ListViewModule builds a
 * fresh LogAdapter whenever onItemChanged hands it a list.
 */
package com.daltedex.matrix.debugView.log

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.daltedex.matrix.debugView.base.BaseDebugPresenter
import com.daltedex.matrix.debugView.base.DebugModule
import com.daltedex.matrix.debugView.base.DebugViewCallback
import com.daltedex.matrix.tracer.Tracer

/**
 * The cap is read from the companion's maxLines (10) once, when the single instance is
 * constructed.
 */
class LogModule private constructor() :
    DebugModule<List<String>>(LogData(maxLines), ListViewModule()) {
    private val logData: LogData
    override val moduleName: String
        get() = "LOG_MODULE"

    init {
        // dataModule is always the LogData built in the constructor call above, so the cast holds
        // and gives typed access to append.
        logData = dataModule as LogData
    }

    fun log(msg: String) {
        // Messages are dropped unless the tracer's debug flag is on at the moment of the call.
        if (!Tracer.getInstance().isDebugEnabled()) {
            return
        }
        logData.append(msg)
    }

    /**
     * The holder defers building the single LogModule until instance is first read; class
     * initialization runs that creation once.
     */
    private object LogModuleHolder {
        val module = LogModule()
    }

    companion object LogModuleCompanion {
        private var maxLines = 10

        val instance: LogModule
            get() = LogModule.LogModuleHolder.module
    }

    private class LogData(private var maxSize: Int) : BaseDebugPresenter<List<String>>() {
        protected val logLines: MutableList<String> = ArrayList()
        private val mainHandler: Handler
        private var enabled = false

        init {
            mainHandler = Handler(Looper.getMainLooper())
        }

        /**
         * Returns the live list itself, not a copy, so whoever holds it sees later appends and
         * clears.
         */
        override fun fetchItem(): List<String> =
            logLines

        override fun onShow() {
            enabled = true
        }

        override fun onHide() {
            logLines.clear()
            enabled = false
        }

        /**
         * The clear runs at once on the caller's thread, while the two dispatches are posted to
         * the main thread.
         */
        override fun onRelease() {
            logLines.clear()
            mainHandler.post {
                dispatchIndex(0)
                dispatchCurrent()
            }
        }

        fun append(content: String) {
            if (content.isEmpty()) {
                return
            }
            // Checked before posting to avoid queuing work while hidden, and again inside the
            // runnable because onHide may run before the posted work does.
            if (!enabled) {
                return
            }
            mainHandler.post(Runnable {
                if (!enabled) {
                    return@Runnable
                }
                // Trimming happens before the add, so the list settles at maxSize + 1 lines: with
                // maxSize 10, the list already holding 11 drops one to 10, then grows back to 11.
                while (logLines.size > maxSize) {
                    logLines.removeAt(0)
                }
                logLines.add(content)
                dispatchCurrent()
            })
        }


    }

    private class LogAdapter(lines: List<String>, context: Context) : BaseAdapter() {
        private val lines: List<String>
        private val context: Context

        init {
            this.lines = lines
            this.context = context
        }

        override fun getCount(): Int {
            return lines.size
        }

        override fun getItem(position: Int): Any {
            return lines[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Recycled rows are reused as they are; the cast holds because this adapter only ever
            // creates TextView rows.
            val view: View = convertView ?: TextView(context)
            val content: String = lines[position]
            (view as TextView).setTextSize(9f)
            view.setMaxLines(3)
            view.setText(content)
            return view
        }
    }

    private class ListViewModule : DebugViewCallback<List<String>> {
        private var listView: ListView? = null
        private var adapter: LogAdapter? = null
        override fun createView(parent: ViewGroup?): View {
            listView = ListView(parent?.getContext())
            listView?.setVisibility(View.VISIBLE)
            listView?.setDivider(null)
            listView?.setDividerHeight(0)
            return listView as ListView
        }

        override fun onItemChanged(item: List<String>) {
            // Updates that arrive before createView are ignored; each update swaps in a new
            // adapter over the given list.
            val listView = listView ?: return
            adapter = LogAdapter(item, listView.context)
            listView.adapter = adapter
        }

        override fun onIndexChanged(index: Int) {
            // The index is passed straight to setVisibility, so it must be one of View's
            // visibility constants.
            listView?.setVisibility(index)
        }


    }
}
