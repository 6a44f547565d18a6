package com.daltedex.matrix.tracer.core.impl

import com.daltedex.matrix.tracer.Tracer
import com.daltedex.matrix.tracer.fragment.Logger

class UsageLogger {

    companion object {
        /**
         * Logs the record and reports it to the tracer as "usage_ubt"
         */
        fun logUsage(path: String, map: Map<String, String>?, extra: String = "") {
            Logger.logError("Tracer" + extra, "$path $map")
            Tracer.getReporter().report("usage_ubt", path, map)
        }
    }
}
