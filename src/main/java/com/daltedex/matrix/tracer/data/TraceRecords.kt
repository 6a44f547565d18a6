package com.daltedex.matrix.tracer.data

import com.daltedex.matrix.tracer.Tracer

/* The nodes of the trace chain NodeTracker keeps are the events the reporters record. */
typealias ClickNode = ClickEvent
typealias PageNode = PageEvent
typealias PageEventNode = TargetEvent
typealias SessionEventNode = SimpleEvent

/**
 * One record of the trace as it is reported: a name and its fields (absent fields left out).
 */
class TraceRecord(val name: String?, private val fields: Map<String, String?>) {
    fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()
        for ((key, value) in fields) {
            if (value != null) {
                map[key] = value
            }
        }
        return map
    }
}

private fun origin(): String? = try {
    Tracer.getInstance().origin.name
} catch (e: IllegalArgumentException) {
    null
}

/**
 * The record of a page visit; its end time holds the elapsed-realtime clock at the start of the visit.
 */
fun createPageRecord(node: PageNode, sessionId: String, target: Target? = null): TraceRecord? {
    val name = node.name ?: return null
    val duration = if (node.endTime > 0) node.startElapsedTime - node.endTime else 0L
    return TraceRecord(name, mapOf(
            "type" to "PAGE",
            "sub_type" to node.subType?.name,
            "page" to name,
            "page_id" to node.description,
            "referrer_id" to node.referrer,
            "referrer" to node.pageName,
            "start_time" to node.resumeTime.toString(),
            "duration" to duration.toString(),
            "target" to target?.name,
            "origin" to origin(),
            "session_id" to sessionId))
}

fun createPageEventRecord(node: PageEventNode, sessionId: String): TraceRecord =
        TraceRecord(node.name, mapOf(
                "type" to "EVENT",
                "sub_type" to node.subType?.name,
                "page" to node.name,
                "event_id" to node.description,
                "last_page_id" to node.targetName,
                "last_page" to node.targetId,
                "page_id" to node.extra,
                "timestamp" to node.timestamp.toString(),
                "session_id" to sessionId))

fun createClickRecord(node: ClickNode, sessionId: String): TraceRecord =
        TraceRecord(node.name, mapOf(
                "type" to "EVENT",
                "sub_type" to EventSubType.CLICK.name,
                "view" to node.name,
                "event_id" to node.description,
                "page_id" to node.elementId,
                "path" to node.elementName,
                "timestamp" to node.timestamp.toString(),
                "session_id" to sessionId))

fun createSessionEventRecord(node: SessionEventNode, sessionId: String): TraceRecord =
        TraceRecord(node.name, mapOf(
                "type" to "EVENT",
                "sub_type" to node.subType?.name,
                "event_id" to node.description,
                "origin" to origin(),
                "timestamp" to node.timestamp.toString(),
                "session_id" to sessionId))

/**
 * A session event reported at once: the app paused or ended on a page.
 */
class SessionEventRecord private constructor(private val record: TraceRecord) {
    fun toMap(): Map<String, String> = record.toMap()

    companion object {
        @JvmStatic
        fun create(subType: EventSubType, pageName: String?, sessionId: String): SessionEventRecord =
                SessionEventRecord(TraceRecord(pageName, mapOf(
                        "type" to "EVENT",
                        "sub_type" to subType.name,
                        "page" to pageName,
                        "timestamp" to System.currentTimeMillis().toString(),
                        "session_id" to sessionId)))
    }
}

/**
 * The app session: started when the app comes to the foreground, reported when it goes to the background.
 */
object SessionRecord {
    private var sessionStart = 0L

    @JvmStatic
    fun setSessionStart(time: Long) {
        sessionStart = time
    }

    @JvmStatic
    fun create(sessionId: String): TraceRecord {
        val now = System.currentTimeMillis()
        return TraceRecord(sessionId, mapOf(
                "type" to "SESSION",
                "session_id" to sessionId,
                "start_time" to sessionStart.toString(),
                "duration" to (if (sessionStart > 0) now - sessionStart else 0L).toString(),
                "origin" to origin()))
    }
}
