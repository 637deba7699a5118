// Small replacement written for this project: creates method metrics kept with Dropwizard counters and timers and exposed over JMX.
package com.avast.metrics.object.dropwizard;

import com.avast.metrics.object.ObjectNaming;
import com.avast.metrics.object.method.ExplicitMethodMetrics;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmxObjectMetrics {

    private static final Logger LOGGER = LoggerFactory.getLogger(JmxObjectMetrics.class);

    public MethodMetricsBuilder method() {
        return new MethodMetricsBuilder();
    }

    public static final class MethodMetricsBuilder {

        private ObjectNaming naming = ObjectNaming.standard();

        public MethodMetricsBuilder namingObject(ObjectNaming naming) {
            this.naming = naming;
            return this;
        }

        /**
         * New metrics, registered under the naming; a name that is taken keeps its earlier metrics registered and the
         * new ones are counted without JMX.
         */
        public ExplicitMethodMetrics newMonitoring() {
            ExplicitMethodMetrics metrics = new ExplicitMethodMetrics();
            try {
                MBeanServer server = ManagementFactory.getPlatformMBeanServer();
                ObjectName name = naming.toObjectName();
                if (!server.isRegistered(name)) {
                    server.registerMBean(metrics, name);
                }
            } catch (Exception e) {
                LOGGER.warn("Cannot register method metrics with JMX: {}", e.toString());
            }
            return metrics;
        }
    }
}
