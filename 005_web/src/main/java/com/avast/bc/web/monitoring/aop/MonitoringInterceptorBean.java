/*
 * Around advice that times each web service call with per-method metrics from InvocationMonitor
 * and marks the result plus either success or error. With order 0 it is the outermost of the web
 * advices, so its timing includes logging and execution-context setup.
 */
package com.avast.bc.web.monitoring.aop;

import com.avast.metrics.object.method.ExplicitMethodMetrics;
import com.avast.metrics.object.method.Token;

import javax.inject.Inject;
import javax.inject.Named;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.Ordered;

@Named
@Aspect
public class MonitoringInterceptorBean implements Ordered{

	private final InvocationMonitor invocationMonitor;

	@Inject
	public MonitoringInterceptorBean(InvocationMonitor invocationMonitor) {
		this.invocationMonitor = invocationMonitor;
	}
	
	@Around(value = "com.avast.bc.web.config.WebAopArchitecture.webService()")
	public Object monitorInvocation(ProceedingJoinPoint pjp) throws Throwable{
		ExplicitMethodMetrics methodMetrics = invocationMonitor.metrics(Invocation.fromJoinPoint(pjp));
		Token token = methodMetrics.start();

		try {
			Object result = pjp.proceed(pjp.getArgs());
			methodMetrics.markResult(result);
			methodMetrics.markSuccess();

			return result;
		} catch (Throwable t) {
			methodMetrics.markError();
			throw t;
		} finally {
			// Total and finish run on both outcomes; finish needs the token returned by start to
			// close this call's timing.
			methodMetrics.markTotal();
			methodMetrics.finish(token);
		}
	}

	@Override
	public int getOrder() {
		return 0;
	}
}
