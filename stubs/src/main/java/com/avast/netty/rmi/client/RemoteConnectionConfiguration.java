// Small replacement written for this project: timeouts and retries of the RMI client's connections.
package com.avast.netty.rmi.client;

public class RemoteConnectionConfiguration {

    private long connectTimeoutMillis = 5000L;
    private long localTimeoutMillis = 30000L;
    private int retryMaxAttempts = 2;

    public RemoteConnectionConfiguration() {
    }

    public RemoteConnectionConfiguration(RemoteConnectionConfiguration other) {
        this.connectTimeoutMillis = other.connectTimeoutMillis;
        this.localTimeoutMillis = other.localTimeoutMillis;
        this.retryMaxAttempts = other.retryMaxAttempts;
    }

    public long getConnectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    public void setConnectTimeoutMillis(long connectTimeoutMillis) {
        this.connectTimeoutMillis = connectTimeoutMillis;
    }

    /**
     * How long a call waits for its response.
     */
    public long getLocalTimeoutMillis() {
        return localTimeoutMillis;
    }

    public void setLocalTimeoutMillis(long localTimeoutMillis) {
        this.localTimeoutMillis = localTimeoutMillis;
    }

    /**
     * How many more times a call is tried when the server cannot be connected to.
     */
    public int getRetryMaxAttempts() {
        return retryMaxAttempts;
    }

    public void setRetryMaxAttempts(int retryMaxAttempts) {
        this.retryMaxAttempts = retryMaxAttempts;
    }
}
