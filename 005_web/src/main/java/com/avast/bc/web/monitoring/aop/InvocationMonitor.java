/*
 * Keeps one JMX-backed method metrics object per distinct Invocation. The object is created lazily
 * the first time an invocation is seen, so later calls to the same method share its counters.
 */
package com.avast.bc.web.monitoring.aop;

import com.avast.metrics.object.ObjectNaming;
import com.avast.metrics.object.dropwizard.JmxObjectMetrics;
import com.avast.metrics.object.method.ExplicitMethodMetrics;
import com.google.common.collect.Maps;

import java.util.concurrent.ConcurrentMap;

import javax.inject.Named;

/**
 * Owns the metrics, takes care of singleton-ness, threadsafeness.
 * Manages instances (so as output basically)
 *
 */
@Named
public class InvocationMonitor {
	private ConcurrentMap<Invocation, ExplicitMethodMetrics> metricsMap = Maps.newConcurrentMap();

	public ExplicitMethodMetrics metrics(Invocation invocation) {
		// Guava returns a ConcurrentHashMap, whose computeIfAbsent runs the factory at most once
		// per key; keys depend on Invocation's equals and hashCode.
		ExplicitMethodMetrics metrics = metricsMap.computeIfAbsent(invocation, invocationParam -> {
			// The invocation's package, class and method name become the domain, type and scope of
			// the metric name.
			ObjectNaming objectNaming = ObjectNaming.standard()
				.domainOr(invocationParam.getPackageName())
				.typeOr(invocationParam.getClassName())
				.scopeOr(invocationParam.getMethodName());

			return new JmxObjectMetrics()
				.method()
				.namingObject(objectNaming)
				.newMonitoring();
		});
		return metrics;
	}
}
