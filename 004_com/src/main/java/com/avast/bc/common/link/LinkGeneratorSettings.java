package com.avast.bc.common.link;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Protocol, host and port of the server that generated links point at, bound from configuration
 * properties by the subclasses and the beans that use it. whiteListHosts lists further origins that
 * are accepted for this server; it stays null unless bound.
 */
public class LinkGeneratorSettings {

    private String protocol;
    private String host;
    private int port;
    private List<String> whiteListHosts;

    public LinkGeneratorSettings() {
    }

    public LinkGeneratorSettings(String protocol, String host, int port) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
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

    public List<String> getWhiteListHosts() {
        return whiteListHosts;
    }

    public void setWhiteListHosts(List<String> whiteListHosts) {
        this.whiteListHosts = whiteListHosts;
    }

    /**
     * The server's URL with no path. A port of 0 is left out, so the protocol's default port is used.
     */
    public URL toURL() throws MalformedURLException {
        if (port == 0) {
            return new URL(protocol, host, "");
        }
        return new URL(protocol, host, port, "");
    }

    @Override
    public String toString() {
        return "LinkGeneratorSettings{protocol=" + protocol + ", host=" + host + ", port=" + port
                + ", whiteListHosts=" + whiteListHosts + '}';
    }
}
