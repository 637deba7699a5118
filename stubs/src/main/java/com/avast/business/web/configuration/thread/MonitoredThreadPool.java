// Small replacement written for this project: a thread pool whose use is monitored.
package com.avast.business.web.configuration.thread;

public interface MonitoredThreadPool {
}
