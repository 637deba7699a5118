// Small replacement written for this project: creates the RMI client's proxies, which share one connection pool, interceptor list and monitoring.
package com.avast.netty.rmi.client;

import com.avast.netty.rmi.RmiCallInterceptor;
import com.avast.netty.rmi.client.jmx.MetricsRmiMonitoringService;

import java.util.List;

public class RemoteProxyFactory {

    private final RmiProxyRequestHandlerPool pool;
    private final List<RmiCallInterceptor> interceptors;
    private final MetricsRmiMonitoringService monitoring;

    public RemoteProxyFactory(RmiProxyRequestHandlerPool pool, List<RmiCallInterceptor> interceptors,
            MetricsRmiMonitoringService monitoring) {
        this.pool = pool;
        this.interceptors = interceptors;
        this.monitoring = monitoring;
    }

    public <T> RemoteProxy<T> createProxy(Class<T> providerClass) {
        return new RemoteProxy<>(providerClass, pool, interceptors, monitoring);
    }
}
