// Small replacement written for this project: a thread pool whose use is monitored under a JMX name.
package com.avast.business.web.configuration.thread;

public interface MonitoredThreadPool {

    String getTreadPoolName();

    String getJmxName();
}
