/*
 * Single entry point for tracing callbacks, delegating to lazily created EventReporter,
 * SessionTracker and PageTracker instances. It keeps a map from each page name to the id generated
 * on its last show, along with the last recorded page event and the last shown page name. These
 * fill in the arguments passed to the delegates, so onPageShow must run for a page before its
 * record, hide or click calls, otherwise the looked-up id is null.
 */
package com.daltedex.matrix.tracer.core.impl

import com.daltedex.matrix.debugView.log.LogModule
import com.daltedex.matrix.tracer.core.AppStateListener
import com.daltedex.matrix.tracer.core.NodeTracker
import com.daltedex.matrix.tracer.core.PageEventListener
import com.daltedex.matrix.tracer.core.PageRecorder
import com.daltedex.matrix.tracer.data.EventSubType
import com.daltedex.matrix.tracer.data.TraceEvent
import com.daltedex.matrix.tracer.fragment.PageIdGenerator

class TracerFacade private constructor() : PageEventListener, PageRecorder, AppStateListener {

    private val mPageIdName: HashMap<String, String> by lazy {
        HashMap<String, String>()
    }

    private val mEventCollector: PageEventListener by lazy {
        EventReporter()
    }
    private val mSessionCollector: AppStateListener by lazy {
        SessionTracker()
    }
    private val mPageCollector: PageRecorder by lazy {
        PageTracker()
    }
    private var lastEvent : TraceEvent? = null

    private var currentPageName: String? = null


    override fun onPageRecord(name: String, startTime: Long, endTime: Long, description: String?): TraceEvent? {
        // The incoming description is replaced by the id that onPageShow stored for this name, or
        // null if the page was never shown.
        val event = mPageCollector.onPageRecord(name, startTime, endTime, mPageIdName[name])
        this.lastEvent = event
        return event
    }

    override fun onPageShowSimple(name: String) {
        mEventCollector.onPageShowSimple(name)
    }

    override fun onPageHideSimple(name: String) {
        mEventCollector.onPageHideSimple(name)
    }

    override fun onPageFinish(pageName: String?) {
        mEventCollector.onPageFinish(NodeTracker.flush(EventSubType.SESSION_PAUSE))
    }

    override fun onPageStart(pageName: String?) {
        mEventCollector.onPageStart(NodeTracker.flush(EventSubType.SESSION_END))
    }

    override fun onForeground() = mSessionCollector.onForeground()

    override fun onBackground() = mSessionCollector.onBackground()

    override fun onPageShow(name: String, targetName: String?, targetId: String?, extra: String?) {
        LogModule.instance.log("PAGE_SHOW: $name")
        val lastDescription = lastEvent?.description
        val lastName = lastEvent?.name
        val pageId = PageIdGenerator.generatePageName()
        currentPageName = name
        mPageIdName[name] = pageId
        // Arguments are repositioned: the previous record's description and name go in as
        // targetName and targetId, and the new page id goes in as extra.
        mEventCollector.onPageShow(name, lastDescription, lastName, pageId)
    }

    override fun onPageHide(name: String, targetName: String?, targetId: String?, extra: String?) {
        LogModule.instance.log("PAGE_HIDE: $name")
        mEventCollector.onPageHide(name, lastEvent?.description, lastEvent?.name, mPageIdName[name])
    }

    override fun onClick(clickViewName: String, pathId: String, elementId: String?) {
        // The element id passed on is the page id of the most recently shown page.
        mEventCollector.onClick(clickViewName, pathId, currentPageName?.let { mPageIdName[it] })
    }


    companion object {
        @Volatile
        private var instance : TracerFacade? = null

        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second check inside synchronized stops two threads from each creating one.
         */
        fun getInstance(): TracerFacade {
            return instance ?: synchronized(this) {
                instance ?: TracerFacade().also { instance = it }
            }
        }
    }



}
