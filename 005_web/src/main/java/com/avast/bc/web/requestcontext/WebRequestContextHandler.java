/*
 * Wraps another request handler so the web request context is bound to the thread, both while that
 * handler builds its job and again while the job runs. The context is built from the incoming
 * request, installed in the thread-local holder, and removed in finally. The returned job carries
 * the same context and reinstalls it around call, which may run on a different thread.
 */
package com.avast.bc.web.requestcontext;

import com.avast.cloud.RequestContext;
import com.avast.cloud.RequestHandler;
import com.avast.cloud.RequestJob;
import com.avast.syringe.config.ConfigBean;
import com.avast.syringe.config.ConfigProperty;
import com.avast.bc.web.common.RequestWrapper;

/**
 * Binds HTTP request fields to the web request context.
 *
 * @param <REQUEST>
 * @param <RESPONSE>
 */
@ConfigBean
public class WebRequestContextHandler<REQUEST, RESPONSE> implements RequestHandler<REQUEST, RESPONSE> {
	@ConfigProperty(delegate = true)
	private RequestHandler<REQUEST, RESPONSE> internalHandler;

	@Override
	public RequestJob<? extends RESPONSE> handleRequest(RequestContext requestContext, REQUEST request) throws Exception {
		WebRequestContextImpl rc = new WebRequestContextImpl(RequestWrapper.wrapRequestContext(requestContext));
		WebRequestContextHolder.initialize(rc);
		try {
			return new WrappedRequestJob<>(internalHandler.handleRequest(requestContext, request), rc);
		} finally {
			// Flushing in finally keeps the thread from retaining this request's context, even
			// when the inner handler throws.
			WebRequestContextHolder.flush();
		}
	}

	private class WrappedRequestJob<RESPONSE> implements RequestJob<RESPONSE> {

		private RequestJob<RESPONSE> requestJob;
		private WebRequestContext requestContext;

		public WrappedRequestJob(RequestJob<RESPONSE> requestJob, WebRequestContext requestContext) {
			this.requestJob = requestJob;
			this.requestContext = requestContext;
		}

		@Override
		public boolean isAsynchronous() {
			return requestJob.isAsynchronous();
		}

		public Object getOrderKey() {
			return null;
		}

		@Override
		public boolean isOneWay() {
			return requestJob.isOneWay();
		}

		@Override
		public RESPONSE call() throws Exception {
			// Reinstalls the captured context on whichever thread executes the job and removes it
			// afterwards, whether call returns or throws.
			try {
				WebRequestContextHolder.initialize(requestContext);
				return requestJob.call();
			} finally {
				WebRequestContextHolder.flush();
			}
		}
	}
}
