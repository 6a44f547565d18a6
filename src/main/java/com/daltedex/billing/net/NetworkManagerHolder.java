/*
 * Holds the single NetworkManager, created when this holder class is first loaded by getInstance.
 */
package com.daltedex.billing.net;

class NetworkManagerHolder {
    static NetworkManager instance = new NetworkManager();
}
