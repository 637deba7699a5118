/*
 * Enumerates the monitored thread pools, each constant pairing a pool name with a JMX object name
 * that the MonitoredThreadPool getters hand out unchanged; ClientEndpointSettings picks
 * CLIENT_POOL for its default client service pool.
 */
package com.avast.bc.core.config;

import com.avast.business.web.configuration.thread.MonitoredThreadPool;

/**
 * Contains all monitored thread pools of the application
 *
 */
public enum AvmThreadPools implements MonitoredThreadPool {

    CLIENT_POOL("ClientPool", "com.avast.bc.pool:type=ClientPool"),
    REST_ENDPOINT_POOL("RestEndpointPool", "com.avast.bc.pool:type=RestEndpointPool");

    private final String name;
    private final String jmxName;

    private AvmThreadPools(String name, String jmxName) {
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
