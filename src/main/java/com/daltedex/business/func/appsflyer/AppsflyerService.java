/*
 * Contract for the AppsFlyer module: SDK setup, daily startup reporting, loyal-user reporting and
 * the attribution channel.
 */
package com.daltedex.business.func.appsflyer;

public interface AppsflyerService {

    void init();

    void startup();

    void reportLoyalUser();

    void reportLoyalUserReal();

    void reportLoyalUser5In30();

    String getChannel();

    void setChannel(String cha);
}
