// Small replacement written for this project: one listening HTTP endpoint of the Netty server and the transports that answer its requests.
package com.avast.netty.server;

import com.avast.cloud.TransportFactory;
import com.avast.syringe.config.ConfigBean;
import com.avast.syringe.config.ConfigProperty;

import java.util.List;

@ConfigBean
public class MessagePipeline {

    /**
     * The address to listen on; every interface when not set.
     */
    @ConfigProperty(optional = true)
    private String host;

    @ConfigProperty
    private int port;

    /**
     * The largest request body accepted, in bytes.
     */
    @ConfigProperty(optional = true)
    private int maxContentLength = 1024 * 1024;

    /**
     * When set, the endpoint speaks HTTPS.
     */
    @ConfigProperty(optional = true)
    private SSLHandlerFactory sslHandler;

    /**
     * When set, connections idle for longer than its reader keep-alive are closed.
     */
    @ConfigProperty(optional = true)
    private KeepAliveTimerImplFactory keepAliveTimerProvider;

    /**
     * Each request is offered to the transports, the last added first, until one takes it.
     */
    @ConfigProperty
    private List<TransportFactory> transports;

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getMaxContentLength() {
        return maxContentLength;
    }

    public SSLHandlerFactory getSslHandler() {
        return sslHandler;
    }

    public KeepAliveTimerImplFactory getKeepAliveTimerProvider() {
        return keepAliveTimerProvider;
    }

    public List<TransportFactory> getTransports() {
        return transports;
    }
}
