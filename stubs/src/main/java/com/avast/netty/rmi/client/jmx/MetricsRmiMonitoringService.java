// Small replacement written for this project: counts the RMI client's calls and their time, exposed over JMX.
package com.avast.netty.rmi.client.jmx;

import com.avast.jmx.JMXProperty;
import com.avast.jmx.MyDynamicBean;

import java.util.concurrent.atomic.AtomicLong;

public class MetricsRmiMonitoringService {

    @JMXProperty
    private final String name;

    @JMXProperty
    private final AtomicLong calls = new AtomicLong();

    @JMXProperty
    private final AtomicLong failures = new AtomicLong();

    @JMXProperty
    private final AtomicLong totalTimeMillis = new AtomicLong();

    public MetricsRmiMonitoringService(String name) {
        this.name = name;
    }

    public void init() {
        MyDynamicBean.exposeAndRegisterSilently(this);
    }

    /**
     * Records one finished call; a call that reached no result, or whose remote method threw, is a failure.
     */
    public void callFinished(long durationMillis, boolean success) {
        calls.incrementAndGet();
        totalTimeMillis.addAndGet(durationMillis);
        if (!success) {
            failures.incrementAndGet();
        }
    }
}
