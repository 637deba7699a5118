package com.avast.bc.common.config.settings;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

/**
 * Host and port of one server endpoint, bound from properties under the prefix of the subclass or
 * of the settings that hold it.
 */
public class EndpointSettings {

    @NotNull
    private String host;

    @Min(1)
    @Max(65535)
    private int port;

    public EndpointSettings() {
    }

    public EndpointSettings(String host, int port) {
        this.host = host;
        this.port = port;
    }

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

    @Override
    public String toString() {
        return "EndpointSettings{host=" + host + ", port=" + port + '}';
    }
}
