/*
 * Abstract holder of one thread pool's sizing and naming, filled either through the protected full
 * constructor or through the no-argument constructor followed by setters. Every getter returns the
 * field as last set, and no range or ordering checks are done. A maximum thread count below the
 * core count therefore passes through unchanged.
 */
package com.avast.bc.common.config;

/**
 * Settings of one thread pool, bound from configuration properties by the subclasses. The
 * subclasses pass their defaults to the constructor or to the setters; bound properties override
 * them.
 */
public abstract class ThreadPoolConfiguration {

    private int coreThreads;
    private int maxThreads;
    private int queueSize;
    /**
     * One minute and sixty seconds are the defaults only for the no-argument constructor; the full
     * constructor overwrites both.
     */
    private long maxTaskAgeMillis = 60_000L;
    private long keepAliveTimeSeconds = 60L;
    private String name;
    private String jmxName;

    /**
     * Leaves the three counts at 0 and both names null until setters or property binding fill
     * them.
     */
    protected ThreadPoolConfiguration() {
    }

    /**
     * Takes every setting at once, so a subclass can supply all its defaults in one super call.
     */
    protected ThreadPoolConfiguration(int coreThreads, int maxThreads, int queueSize, long maxTaskAgeMillis,
                                      long keepAliveTimeSeconds, String name, String jmxName) {
        this.coreThreads = coreThreads;
        this.maxThreads = maxThreads;
        this.queueSize = queueSize;
        this.maxTaskAgeMillis = maxTaskAgeMillis;
        this.keepAliveTimeSeconds = keepAliveTimeSeconds;
        this.name = name;
        this.jmxName = jmxName;
    }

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

    public int getQueueSize() {
        return queueSize;
    }

    public void setQueueSize(int queueSize) {
        this.queueSize = queueSize;
    }

    public long getMaxTaskAgeMillis() {
        return maxTaskAgeMillis;
    }

    public void setMaxTaskAgeMillis(long maxTaskAgeMillis) {
        this.maxTaskAgeMillis = maxTaskAgeMillis;
    }

    public long getKeepAliveTimeSeconds() {
        return keepAliveTimeSeconds;
    }

    public void setKeepAliveTimeSeconds(long keepAliveTimeSeconds) {
        this.keepAliveTimeSeconds = keepAliveTimeSeconds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJmxName() {
        return jmxName;
    }

    public void setJmxName(String jmxName) {
        this.jmxName = jmxName;
    }
}
