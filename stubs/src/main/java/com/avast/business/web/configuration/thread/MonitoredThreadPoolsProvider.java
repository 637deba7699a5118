// Small replacement written for this project: lists the monitored thread pools.
package com.avast.business.web.configuration.thread;

public interface MonitoredThreadPoolsProvider {
}
