/*
 * Spring configuration that enables annotation-driven metrics and MBean export, and starts a JMX
 * reporter over the metric registry using the suffix-based object name factory.
 */
package com.avast.bc.monitoring.config;

import com.avast.bc.monitoring.ClickMonDelegatingObjectNameFactory;
import com.codahale.metrics.JmxReporter;
import com.codahale.metrics.MetricRegistry;
import com.ryantenney.metrics.spring.config.annotation.EnableMetrics;
import com.ryantenney.metrics.spring.config.annotation.MetricsConfigurerAdapter;

import java.util.concurrent.TimeUnit;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableMBeanExport;

/**
 * Spring configuration for metrics and JMX usage.
 *
 */
@Configuration
@EnableMetrics(proxyTargetClass = true)
@EnableMBeanExport
public class MonitoringConfiguration extends MetricsConfigurerAdapter {

	@Override
	public void configureReporters(MetricRegistry metricRegistry) {
		// Durations are exposed in milliseconds, and start() registers the metrics as MBeans with
		// the platform server.
		registerReporter(JmxReporter.forRegistry(metricRegistry).convertDurationsTo(TimeUnit.MILLISECONDS)
				.createsObjectNamesWith(new ClickMonDelegatingObjectNameFactory()).build()).start();
	}
}
