/*
 * Records trace events as a doubly linked chain held in companion state and writes them out
 * through UsageLogger. pushNode appends each event after the current tail, and flush walks from
 * the root to the tail, turning each node into a record tagged with the current session id and
 * logging it. Only the final node, when it is a page, gets the exit target derived from the event
 * subtype. After a flush the chain is empty, and every caller shares this one chain.
 */
package com.daltedex.matrix.tracer.core

import com.daltedex.matrix.tracer.core.impl.SessionTracker
import com.daltedex.matrix.tracer.core.impl.UsageLogger
import com.daltedex.matrix.tracer.data.ClickNode
import com.daltedex.matrix.tracer.data.EventSubType
import com.daltedex.matrix.tracer.data.PageEventNode
import com.daltedex.matrix.tracer.data.PageNode
import com.daltedex.matrix.tracer.data.SessionEventNode
import com.daltedex.matrix.tracer.data.Target
import com.daltedex.matrix.tracer.data.TraceEvent
import com.daltedex.matrix.tracer.data.createClickRecord
import com.daltedex.matrix.tracer.data.createPageEventRecord
import com.daltedex.matrix.tracer.data.createPageRecord
import com.daltedex.matrix.tracer.data.createSessionEventRecord

class NodeTracker {
    companion object {
        private var rootNode: TraceEvent? = null
        var currentNode: TraceEvent? = null

        fun pushNode(node: TraceEvent?) {

            // The first push, or the first after a flush, makes the node both root and tail;
            // pushing null here leaves both null, so the next push starts afresh.
            if (rootNode == null && currentNode == null) {
                rootNode = node
                currentNode = rootNode
            } else {
                currentNode?.next = node
                node?.previous = currentNode
                currentNode = node
            }
        }

        // Logs every node from the root up to the current one, then the last page with the exit target,
        // and clears the chain; returns the name of the last logged page
        fun flush(eventType: EventSubType): String? {
            // SESSION_END maps to CLOSE, SESSION_PAUSE to PAUSE, and every other subtype to
            // PAGE_TRANSFOR.
            val target = when (eventType) {
                EventSubType.SESSION_END -> {
                    Target.CLOSE
                }
                EventSubType.SESSION_PAUSE -> {
                    Target.PAUSE
                }
                else -> {
                    Target.PAGE_TRANSFOR
                }
            }
            var recentPageName: String? = null
            // The walk advances rootNode itself, consuming the head as each node is logged, and
            // stops once it reaches the tail; an empty chain skips the loop, since both ends are
            // null.
            while (rootNode != currentNode) {
                            when (rootNode) {
                                is PageNode -> {
                                    val record =
                                        createPageRecord(rootNode as PageNode, SessionTracker.getSessionId())
                                    UsageLogger.logUsage("PAGE", record?.toMap(),
                                        "page")
                                    // createPageRecord may return null; a null record gives
                                    // logUsage a null map and leaves recentPageName unchanged.
                                    record?.let { recentPageName = it.name }
                                }
                                is PageEventNode -> {
                                    val targetInfo = createPageEventRecord(rootNode as PageEventNode, SessionTracker.getSessionId())
                                    UsageLogger.logUsage("EVENT", targetInfo.toMap(), "event")
                                }
                                is ClickNode -> {
                                    val record = createClickRecord(rootNode as ClickNode, SessionTracker.getSessionId())
                                    UsageLogger.logUsage("EVENT", record.toMap(), "click")
                                }
                                is SessionEventNode -> {
                                    val info = createSessionEventRecord(rootNode as SessionEventNode, SessionTracker.getSessionId())
                                    UsageLogger.logUsage("EVENT", info.toMap())
                                }
                            }

                rootNode = rootNode?.next
            }

            // The tail is handled apart from the loop so that a page there carries the target.
            // Example: a chain of Page A, then a click, then Page B, flushed with SESSION_PAUSE,
            // logs A plainly, then the click, then B with Target.PAUSE, and returns B's name.
            when(rootNode) {
                is PageNode->{
                    val record = createPageRecord(rootNode as PageNode, SessionTracker.getSessionId(), target)
                    UsageLogger.logUsage("PAGE",record?.toMap())
                    record?.let { recentPageName = it.name }
                }
                is PageEventNode -> {
                    val targetInfo = createPageEventRecord(rootNode as PageEventNode, SessionTracker.getSessionId())
                    UsageLogger.logUsage("EVENT", targetInfo.toMap(), "event")
                }
                is ClickNode -> {
                    val record = createClickRecord(rootNode as ClickNode, SessionTracker.getSessionId())
                    UsageLogger.logUsage("EVENT", record.toMap(), "click")
                }
                is SessionEventNode -> {
                    val info = createSessionEventRecord(rootNode as SessionEventNode, SessionTracker.getSessionId())
                    UsageLogger.logUsage("EVENT", info.toMap())
                }
            }

            // Clearing both ends lets the next pushNode start a new chain.
            rootNode = null
            currentNode = null
            return recentPageName
        }
    }
}
