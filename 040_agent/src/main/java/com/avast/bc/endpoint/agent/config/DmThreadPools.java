/*
 * Describes the agent thread pool for monitoring: each constant pairs a pool name with a JMX
 * object name, and the interface getters return these unchanged.
 */
package com.avast.bc.endpoint.agent.config;

import com.avast.business.web.configuration.thread.MonitoredThreadPool;

public enum DmThreadPools implements MonitoredThreadPool {
    /**
     * The JMX name uses the domain:key=value object name form, with the type key equal to the pool
     * name.
     */
    AGENT_POOL("AgentPool", "com.avast.bc.pool:type=AgentPool");

    private final String poolName;
    private final String jmxName;

    DmThreadPools(String poolName, String jmxName) {
        this.poolName = poolName;
        this.jmxName = jmxName;
    }

    @Override
    public String getTreadPoolName() {
        return poolName;
    }

    @Override
    public String getJmxName() {
        return jmxName;
    }
}
