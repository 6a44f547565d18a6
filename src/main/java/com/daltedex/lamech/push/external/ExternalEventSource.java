package com.daltedex.lamech.push.external;

import com.daltedex.lamech.push.model.LamechEvent;

/**
 * Pushes that come from elsewhere than the lamech server, checked on each update.
 */
public interface ExternalEventSource {
    boolean hasEvents();

    LamechEvent[] getEvents();
}
