package com.daltedex.tark.serverlocating;

/**
 * Ids 0 to 4 are what RegionStorage persists, so renumbering a constant changes how stored values
 * are read. UNKNOWN and GLOBAL return identical addresses.
 */
public enum ServerRegion implements ServerAddressProvider {

    UNKNOWN(0) {

        public String getDisplayName() {
            return "usa.ime.server.example";
        }

        @Override
        public String getServerAddress() {
            return "usa.ime.server.example";
        }

        public String getStaticServerAddress() {
            return "usa.ime.server.example/static";
        }

        public String getCloudInputServerAddress() {
            // The %s is filled into the host name here, after the "usa." label.
            return "http://usa.%s.imecloud.server.example:8890";
        }

        @Override
        public String getCDNServerAddress() {
            return "usa.ime.cdn.example";
        }

        // Every constant returns the same pair, 80 for plain and 443 for TLS.
        public int getHttpPort() {
            return 80;
        }

        public int getHttpsPort() {
            return 443;
        }

    },

    GLOBAL(1) {

        public String getDisplayName() {
            return "usa.ime.server.example";
        }

        @Override
        public String getServerAddress() {
            return "usa.ime.server.example";
        }

        public String getStaticServerAddress() {
            return "usa.ime.server.example/static";
        }

        public String getCloudInputServerAddress() {
            return "http://usa.%s.imecloud.server.example:8890";
        }

        @Override
        public String getCDNServerAddress() {
            return "usa.ime.cdn.example";
        }

        public int getHttpPort() {
            return 80;
        }

        public int getHttpsPort() {
            return 443;
        }

    },

    CHINA(2) {

        public String getDisplayName() {
            return "zh-cn.ime.server.example";
        }

        @Override
        public String getServerAddress() {
            return "zh-cn.ime.server.example";
        }

        public String getStaticServerAddress() {
            return "zh-cn.ime.server.example/static";
        }

        public String getCloudInputServerAddress() {
            // Here %s forms the first host label with no region prefix.
            return "http://%s.imecloud.server.example:8890";
        }

        @Override
        public String getCDNServerAddress() {
            return "ime.cdn.service.example";
        }

        public int getHttpPort() {
            return 80;
        }

        public int getHttpsPort() {
            return 443;
        }

    },

    EU(3) {

        public String getDisplayName() {
            return "eu.ime.server.example";
        }

        @Override
        public String getServerAddress() {
            return "eu.ime.server.example";
        }

        public String getStaticServerAddress() {
            return "eu.ime.server.example/static";
        }

        public String getCloudInputServerAddress() {
            // Here %s is a path segment after port 8890, not part of the host; AP uses the same
            // layout.
            return "http://eu.imecloud.server.example:8890/%s";
        }

        @Override
        public String getCDNServerAddress() {
            return "eu.ime.cdn.example";
        }

        public int getHttpPort() {
            return 80;
        }

        public int getHttpsPort() {
            return 443;
        }

    },

    AP(4) {

        public String getDisplayName() {
            return "ap.ime.server.example";
        }

        @Override
        public String getServerAddress() {
            return "ap.ime.server.example";
        }

        public String getStaticServerAddress() {
            return "ap.ime.server.example/static";
        }

        public String getCloudInputServerAddress() {
            return "http://ap.imecloud.server.example:8890/%s";
        }

        @Override
        public String getCDNServerAddress() {
            return "ap.ime.cdn.example";
        }

        public int getHttpPort() {
            return 80;
        }

        public int getHttpsPort() {
            return 443;
        }

    };

    private final int mRegion;

    private ServerRegion(int region) {
        this.mRegion = region;
    }

    public int getRegion() {
        return mRegion;
    }

}
