/*
 * Shared around-advice body that creates an execution context if none exists, runs the call, and
 * tears the context down only when this call created it.
 */
package com.avast.bc.web.requestcontext;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.core.Ordered;

public abstract class WebExecutionContextInterceptor implements Ordered {

	private final WebExecutionContextLifecycle webExecutionContextLifecycle;

	public WebExecutionContextInterceptor(WebExecutionContextLifecycle webExecutionContextLifecycle) {
		this.webExecutionContextLifecycle = webExecutionContextLifecycle;
	}
	
	@Override
	public int getOrder() {
		return 2;
	}

	public Object inContextExecution(ProceedingJoinPoint pjp) throws Throwable {
		boolean wasContextCreated = webExecutionContextLifecycle.setup();
		Object result;
		try {
			result = pjp.proceed(pjp.getArgs());
		} catch (Throwable t) {
			// Nested advised calls find an existing context and skip cleanup, so only the
			// outermost call flushes the context.
			if (wasContextCreated) {
				webExecutionContextLifecycle.cleanUpAfterError(t);
			}
			throw t;
		}
		if (wasContextCreated) {
			webExecutionContextLifecycle.cleanUp();
		}
		return result;
	}
}
