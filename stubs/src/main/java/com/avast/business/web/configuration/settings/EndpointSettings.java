// Small replacement written for this project: the settings of one HTTP endpoint of the server.
package com.avast.business.web.configuration.settings;

import com.avast.business.web.configuration.thread.ThreadPoolConfiguration;

/**
 * The port the endpoint listens on, the host name under which clients reach it, and its thread pool.
 */
public class EndpointSettings {

    private String host;
    private int port;
    private ThreadPoolConfiguration threadPoolConfiguration = new ThreadPoolConfiguration();

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public ThreadPoolConfiguration getThreadPoolConfiguration() {
        return threadPoolConfiguration;
    }

    public void setThreadPoolConfiguration(ThreadPoolConfiguration threadPoolConfiguration) {
        this.threadPoolConfiguration = threadPoolConfiguration;
    }
}
