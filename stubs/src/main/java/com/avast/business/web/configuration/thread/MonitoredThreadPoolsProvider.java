// Small replacement written for this project: lists the thread pools of the application that are monitored.
package com.avast.business.web.configuration.thread;

import java.util.Set;

public interface MonitoredThreadPoolsProvider {

    Set<MonitoredThreadPool> getMonitoredThreadPools();
}
