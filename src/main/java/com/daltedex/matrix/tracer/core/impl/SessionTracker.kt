/*
 * Tracks the app session. Entering the foreground captures the reporter's trace id as the session
 * id and stamps the start time; going to the background logs a SESSION record for that id.
 */
package com.daltedex.matrix.tracer.core.impl

import com.daltedex.matrix.tracer.Tracer
import com.daltedex.matrix.tracer.core.AppStateListener
import com.daltedex.matrix.tracer.data.SessionRecord

class SessionTracker : AppStateListener {
    override fun onForeground() {
        sessionId = Tracer.getReporter().traceId
        SessionRecord.setSessionStart(System.currentTimeMillis())
    }

    override fun onBackground() {
        UsageLogger.logUsage("SESSION", SessionRecord.create(sessionId).toMap())
    }

    companion object {
        /**
         * Shared by all instances; it reads as an empty string until onForeground has run.
         */
        private var sessionId = ""
        fun getSessionId() = sessionId
    }
}
