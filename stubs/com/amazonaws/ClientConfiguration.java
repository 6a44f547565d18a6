// Stands in for the AWS SDK's ClientConfiguration (com.amazonaws): the client settings the app sets; the local
// transfer utility (see TransferUtility) has no connection to use them on, so they are only kept.
package com.amazonaws;

public class ClientConfiguration {
    private int maxErrorRetry;
    private int connectionTimeout;
    private int socketTimeout;
    private Protocol protocol = Protocol.HTTPS;

    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }
}
