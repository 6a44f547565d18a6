package com.daltedex.business.func.lamech;

import com.daltedex.lamech.push.ActStatus;

/**
 * What a lamech push does when tapped, and how the tap is reported.
 */
interface LamechActionHandler {

    void run(String actionUrl);

    /**
     * What is reported about the tap that run handled.
     */
    ActStatus.Info getActStatusInfo();
}
