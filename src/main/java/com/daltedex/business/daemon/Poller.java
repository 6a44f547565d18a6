package com.daltedex.business.daemon;

import com.daltedex.business.bbase;

/**
 * The SDK's own work on the polling ticks: the active-user report (it keeps its own interval) on every tick,
 * the attribution session and retention and the loyal-user reports once a day.
 */
public class Poller {

    public void poll() {
        bbase.usage().startActive();
    }

    public void refreshDaily() {
        bbase.appsflyer().startup();
    }

    public void reportDaily() {
        bbase.appsflyer().reportLoyalUser();
        bbase.appsflyer().reportLoyalUserReal();
        bbase.appsflyer().reportLoyalUser5In30();
    }
}
