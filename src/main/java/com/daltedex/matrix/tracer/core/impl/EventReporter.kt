/*
 * Converts page lifecycle and click callbacks into tracer records. The show, hide and click
 * handlers each build an event object, set its description to a newly generated page name from
 * PageIdGenerator, and push it onto NodeTracker. The finish and start handlers instead send a
 * session record through UsageLogger under the "EVENT" path, tagged with the current
 * SessionTracker session id. TracerFacade lazily owns one instance and forwards its callbacks
 * here.
 */
package com.daltedex.matrix.tracer.core.impl

import com.daltedex.matrix.tracer.core.NodeTracker
import com.daltedex.matrix.tracer.core.PageEventListener
import com.daltedex.matrix.tracer.data.ClickEvent
import com.daltedex.matrix.tracer.data.EventSubType
import com.daltedex.matrix.tracer.data.SessionEventRecord
import com.daltedex.matrix.tracer.data.SimpleEvent
import com.daltedex.matrix.tracer.data.TargetEvent
import com.daltedex.matrix.tracer.fragment.PageIdGenerator

class EventReporter : PageEventListener {

    override fun onPageShowSimple(name: String) {
        val event = SimpleEvent()
        event.description = PageIdGenerator.generatePageName()
        event.subType = EventSubType.SESSION_START
        NodeTracker.pushNode(event)
    }

    override fun onPageHideSimple(name: String) {
        val event = SimpleEvent()
        event.description = PageIdGenerator.generatePageName()
        event.subType = EventSubType.SESSION_RESTART
        NodeTracker.pushNode(event)
    }

    /**
     * Sends a SESSION_PAUSE record; a null pageName is passed into the record unchanged.
     */
    override fun onPageFinish(pageName: String?) {
        UsageLogger.logUsage("EVENT",
                SessionEventRecord.create(EventSubType.SESSION_PAUSE,pageName, SessionTracker.getSessionId()).toMap())
    }

    /**
     * Sends a SESSION_END record. The session id is the one SessionTracker last stored, or an
     * empty string before the first onForeground call.
     */
    override fun onPageStart(pageName: String?) {
        UsageLogger.logUsage("EVENT",
                SessionEventRecord.create(EventSubType.SESSION_END,pageName, SessionTracker.getSessionId()).toMap())
    }

    /**
     * When TracerFacade calls this, targetName and targetId hold the previous recorded page's
     * description and name, and extra holds the page id assigned for this show.
     */
    override fun onPageShow(name: String, targetName: String?, targetId: String?, extra: String?) {
        val event = TargetEvent()
        event.subType = EventSubType.PAGE_SHOW
        event.description = PageIdGenerator.generatePageName()
        event.name = name
        event.targetName = targetName
        event.targetId = targetId
        event.extra = extra
        NodeTracker.pushNode(event)
    }

    override fun onPageHide(name: String, targetName: String?, targetId: String?, extra: String?) {
        val event = TargetEvent()
        event.subType = EventSubType.PAGE_HIDE
        event.description = PageIdGenerator.generatePageName()
        event.name = name
        event.targetId = targetId
        event.targetName = targetName
        event.extra = extra
        NodeTracker.pushNode(event)
    }

    override fun onClick(clickViewName: String, pathId: String, elementId: String?) {
        val event = ClickEvent()
        event.name = clickViewName
        event.description = PageIdGenerator.generatePageName()
        event.elementId = elementId
        event.elementName = pathId
        NodeTracker.pushNode(event)
    }
}
