// Small replacement written for this project: closes the connections of a message pipeline that stay idle for too long.
package com.avast.netty.server;

import com.avast.syringe.config.ConfigBean;
import com.avast.syringe.config.ConfigProperty;

import java.util.concurrent.TimeUnit;

import org.jboss.netty.handler.timeout.IdleStateHandler;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timer;

@ConfigBean
public class KeepAliveTimerImplFactory {

    private static final Timer TIMER = new HashedWheelTimer(runnable -> {
        Thread thread = new Thread(runnable, "keep-alive-timer");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * How long a connection may go without a request before it is closed, in timeUnit.
     */
    @ConfigProperty
    private long readerKeepAlive;

    @ConfigProperty(optional = true)
    private TimeUnit timeUnit = TimeUnit.SECONDS;

    /**
     * A new handler for each connection; it fires a reader-idle event that the server answers by closing the connection.
     */
    public IdleStateHandler createIdleStateHandler() {
        return new IdleStateHandler(TIMER, readerKeepAlive, 0, 0, timeUnit);
    }
}
