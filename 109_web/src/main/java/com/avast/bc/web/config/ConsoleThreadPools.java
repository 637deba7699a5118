/*
 * Names the console's four monitored thread pools, each pairing a pool name with a JMX object name
 * in the shared com.avast.bc.pool domain, exposed through MonitoredThreadPool.
 */
package com.avast.bc.web.config;

import com.avast.business.web.configuration.thread.MonitoredThreadPool;

public enum ConsoleThreadPools implements MonitoredThreadPool {
    SCHEDULER_POOL("SchedulerPool", "com.avast.bc.pool:type=SchedulerPool"),
    WEB_POOL("WebPool", "com.avast.bc.pool:type=WebPool"),
    INTERNAL_API_POOL("InternalApiPool", "com.avast.bc.pool:type=InternalApiPool"), ON_PREMISE_API_POOL("OnPremiseApiPool", "com.avast.bc.pool:type=OnPremiseApiPool");

    private final String name;
    /**
     * JMX object name in domain:key=value form, whose type key repeats the pool name.
     */
    private final String jmxName;

    ConsoleThreadPools(String name, String jmxName) {
        this.name = name;
        this.jmxName = jmxName;
    }

    @Override
    public String getTreadPoolName() {
        return name;
    }

    @Override
    public String getJmxName() {
        return jmxName;
    }
}
