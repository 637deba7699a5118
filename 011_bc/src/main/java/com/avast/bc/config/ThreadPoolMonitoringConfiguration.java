/*
 * Lists the thread pools to be monitored by joining the values of three pool types into one set.
 * The set is built fresh on each call.
 */
package com.avast.bc.config;

import com.avast.bc.core.config.AvmThreadPools;
import com.avast.bc.endpoint.agent.config.DmThreadPools;
import com.avast.bc.web.config.ConsoleThreadPools;
import com.avast.business.web.configuration.thread.MonitoredThreadPool;
import com.avast.business.web.configuration.thread.MonitoredThreadPoolsProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Named;

@Named
public class ThreadPoolMonitoringConfiguration implements MonitoredThreadPoolsProvider {

    @Override
    public Set<MonitoredThreadPool> getMonitoredThreadPools() {
        // The HashSet drops entries that are equal, and because a new set is returned each time,
        // callers can change it without affecting later calls.
        Set<MonitoredThreadPool> monitoredThreadPools = new HashSet<>();
        monitoredThreadPools.addAll(Arrays.asList(ConsoleThreadPools.values()));
        monitoredThreadPools.addAll(Arrays.asList(DmThreadPools.values()));
        monitoredThreadPools.addAll(Arrays.asList(AvmThreadPools.values()));

        return monitoredThreadPools;
    }
}
