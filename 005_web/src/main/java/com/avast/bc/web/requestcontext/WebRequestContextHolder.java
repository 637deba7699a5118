/*
 * Thread-local slot for the current web request context: initialize sets it, current reads it and
 * flush removes it.
 */
package com.avast.bc.web.requestcontext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Basic ContextHolder.
 *
 */
public class WebRequestContextHolder {

	private static Logger logger = LoggerFactory.getLogger(WebRequestContextHolder.class);
	private static final ThreadLocal<WebRequestContext> instance = new ThreadLocal<>();

	public static void initialize(WebRequestContext requestContext) {
		logger.debug("Creating new request context.");
		instance.set(requestContext);
	}

	public static WebRequestContext current() {
		// Fails fast when nothing was initialized on this thread, so callers never receive null.
		if (instance.get() == null) {
			throw new UnsupportedOperationException("Request context not supported!");
		}
		return instance.get();
	}


	public static void flush() {
		logger.debug("Flushing request context.");
		instance.remove();
	}
}
