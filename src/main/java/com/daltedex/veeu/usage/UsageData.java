/*
 * Serializable usage record; UsageSender parses value as one JSON object.
 */
package com.daltedex.veeu.usage;

import java.io.Serializable;

class UsageData implements Serializable {
    private static final long serialVersionUID = 1L;

    String path;
    String type;
    /** Json */
    String value;
}
