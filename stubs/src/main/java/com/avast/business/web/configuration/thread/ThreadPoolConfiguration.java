// Small replacement written for this project: the request thread pool of an HTTP endpoint.
package com.avast.business.web.configuration.thread;

/**
 * Bound from the endpoint's "threadPoolConfiguration" properties; the pool keeps at least coreThreads
 * threads and runs at most maxThreads.
 */
public class ThreadPoolConfiguration {

    private int coreThreads = 10;
    private int maxThreads = 200;
    private MonitoredThreadPool monitoring;

    public int getCoreThreads() {
        return coreThreads;
    }

    public void setCoreThreads(int coreThreads) {
        this.coreThreads = coreThreads;
    }

    public int getMaxThreads() {
        return maxThreads;
    }

    public void setMaxThreads(int maxThreads) {
        this.maxThreads = maxThreads;
    }

    public MonitoredThreadPool getMonitoring() {
        return monitoring;
    }

    public void setMonitoring(MonitoredThreadPool monitoring) {
        this.monitoring = monitoring;
    }
}
