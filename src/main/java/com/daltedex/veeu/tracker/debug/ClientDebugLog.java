/*
 * Extends EventLog with an empty nested InvalidInfo type held in a public field.
 */
package com.daltedex.veeu.tracker.debug;

import com.daltedex.veeu.tracker.EventLog;

public class ClientDebugLog extends EventLog {
    public class InvalidInfo {

    }

    public InvalidInfo invalid_info;
}
