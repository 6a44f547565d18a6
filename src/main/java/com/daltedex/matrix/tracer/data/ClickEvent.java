package com.daltedex.matrix.tracer.data;

/**
 * A trace event for a click on one element; the element is identified by id and name.
 */
public final class ClickEvent extends TraceEvent {
    private String elementId;
    private String elementName;
    private EventSubType subType;

    {
        setType(Type.EVENT);
        setTimestamp(System.currentTimeMillis());
        subType = EventSubType.CLICK;
    }

    public final String getElementId() {
        return this.elementId;
    }

    public final void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public final String getElementName() {
        return this.elementName;
    }

    public final void setElementName(String elementName) {
        this.elementName = elementName;
    }
}
