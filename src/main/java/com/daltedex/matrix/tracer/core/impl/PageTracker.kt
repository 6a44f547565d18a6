/*
 * Builds a full-screen PageEvent for each recorded page, links it to the page recorded before it,
 * and pushes it onto NodeTracker.
 */
package com.daltedex.matrix.tracer.core.impl

import com.daltedex.matrix.tracer.core.NodeTracker
import com.daltedex.matrix.tracer.core.PageRecorder
import com.daltedex.matrix.tracer.data.PageEvent
import com.daltedex.matrix.tracer.data.PageSubType
import com.daltedex.matrix.tracer.data.TraceEvent

class PageTracker : PageRecorder {

    /**
     * The previous event returned by onPageRecord; it is null until the first call, so the first
     * page gets a null referrer and pageName.
     */
    private var lastEvent: TraceEvent? = null

    override fun onPageRecord(name: String, startTime: Long, endTime: Long, description: String?): TraceEvent? {
        val event = PageEvent()
        event.resumeTime = startTime
        event.endTime = endTime
        event.subType = PageSubType.FULL_SCREEN_PAGE
        event.description = description
        event.name = name
        // Example: recording A and then B gives B a referrer of A.description and a pageName of
        // A.name.
        event.referrer = lastEvent?.description
        event.pageName = lastEvent?.name
        NodeTracker.pushNode(event)
        lastEvent = event
        return event
    }
}
