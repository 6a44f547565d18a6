/*
 * Holds one server region string, set through the constructor and only read afterwards.
 */
package com.daltedex.veeu.network.bean;

public class ServerConfig {
    private String server_region;

    public ServerConfig(String server_region) {
        this.server_region = server_region;
    }

    public String getServer_region() {
        return server_region;
    }
}
