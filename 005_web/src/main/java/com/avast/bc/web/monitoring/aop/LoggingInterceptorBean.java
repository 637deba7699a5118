/*
 * Around advice for web service methods. It passes the target, method, arguments and a per-call
 * context map to InvocationLogger before and after the call. Any throwable, including one from the
 * before or after hooks, goes through the logger's exception handler. Its order of 1 places it
 * inside the monitoring advice (order 0) and outside the execution-context advice (order 2).
 */
package com.avast.bc.web.monitoring.aop;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.core.Ordered;

@Named
@Aspect
public class LoggingInterceptorBean implements Ordered{

	private final InvocationLogger invocationLogger;

	@Inject
	public LoggingInterceptorBean(InvocationLogger invocationLogger) {
		this.invocationLogger = invocationLogger;
	}

	@Around(value = "com.avast.bc.web.config.WebAopArchitecture.webService()")
	public Object logRequest(ProceedingJoinPoint pjp) throws Throwable {

		// A fresh map per invocation lets before, after and handleException share state for this
		// one call only.
		Map<String, Object> context = Maps.newHashMap();

		try {
			invocationLogger.before(pjp.getTarget(), ((MethodSignature) pjp.getSignature()).getMethod(), pjp.getArgs(), context);
			Object result = pjp.proceed(pjp.getArgs());
			invocationLogger.after(pjp.getTarget(), ((MethodSignature) pjp.getSignature()).getMethod(), pjp.getArgs(), context);
			return result;
		} catch (Throwable e) {
			throw invocationLogger.handleException(pjp.getTarget(), ((MethodSignature) pjp.getSignature()).getMethod(), pjp.getArgs(), e, context);
		}
	}

	@Override
	public int getOrder() {
		return 1;
	}
}
