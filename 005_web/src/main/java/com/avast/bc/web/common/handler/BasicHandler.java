package com.avast.bc.web.common.handler;

import com.avast.bc.web.common.HttpResponseEncoderRegistry;
import com.avast.bc.web.common.RequestWrapper;
import com.avast.bc.web.common.exception.MethodNotImplementedException;
import com.avast.bc.web.common.exception.PageNotFoundException;
import com.avast.bc.web.common.model.ErrorModel;
import com.avast.bc.web.common.model.ErrorPageModel;
import com.avast.bc.web.common.model.PageModel;
import com.avast.bc.web.common.response.HttpResponseEncoder;
import com.avast.cloud.RequestContext;
import com.avast.cloud.RequestHandler;
import com.avast.cloud.RequestJob;
import com.avast.cloud.Signal;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link BasicHandler} is a simple {@link RequestHandler} that is doing the
 * basic processing of an incoming request.
 * 
 */
public abstract class BasicHandler implements RequestHandler<ChannelBuffer, ChannelBuffer> {

	private Logger logger = LoggerFactory.getLogger(getClass());

	private HttpResponseEncoderRegistry httpResponseEncoderRegistry;

	/**
	 * Default calling mode: by default, the jobs run asynchronously. Passed to
	 * {@link #isAsynchronousIntern(boolean, RequestContext)}.
	 */
	private final boolean asynchronous = true;

	/**
	 * Default one-way mode: by default, the jobs are not one-way. Passed to
	 * {@link #isOneWayIntern(boolean, RequestContext)}.
	 */
	private final boolean oneWay = false;

	/**
	 * {@link BasicHandler} constructor.
	 * 
	 * @param httpResponseEncoderRegistry
	 *            a {@link HttpResponseEncoderRegistry} used to find the
	 *            encoder for the request result.
	 */
	public BasicHandler(final HttpResponseEncoderRegistry httpResponseEncoderRegistry) {
		this.httpResponseEncoderRegistry = httpResponseEncoderRegistry;
	}

	@Override
	public RequestJob<? extends ChannelBuffer> handleRequest(final RequestContext requestContext,
			final ChannelBuffer requestContent) throws Exception {
		// The subclass name is captured once per request and used only in the not-implemented log
		// line.
		final String className = getClass().toString();

		// Nothing is parsed or handled here. All the work runs later, inside call().
		return new RequestJob<ChannelBuffer>() {
			@Override
			public boolean isAsynchronous() {
				return isAsynchronousIntern(asynchronous, requestContext);
			}

			@Override
			public boolean isOneWay() {
				return isOneWayIntern(oneWay, requestContext);
			}

			@Override
			/**
			 * Executes the job of this handler.
			 * 
			 * @return {@link ChannelBuffer} of the final result
			 * @throws Signal
			 *             if a application level error occurred
			 */
			public ChannelBuffer call() throws Exception {

				Object rawResult = null;
				RequestWrapper request = null;
				String method = requestContext.getMethod();

				// Only POST and GET reach a handler. Any other method ends as an ACCESS_DENIED
				// error page.
				try {
					if (method.equals(HttpMethod.POST.getName())) {
						method = HttpMethod.POST.getName();

						logger.debug("Starting to parse POST request.");
						request = RequestWrapper.wrapPostRequestContext(requestContext, requestContent);
						logger.debug("POST request parsed: {}", request);

						rawResult = handlePostRequest(request);
						logger.debug("POST request successfully processed.");
					}
					else if (method.equals(HttpMethod.GET.getName())) {
						method = HttpMethod.GET.getName();

						logger.debug("Starting to parse GET request.");
						request = RequestWrapper.wrapRequestContext(requestContext);
						logger.debug("GET request parsed: {}", request);

						rawResult = handleGetRequest(request);
						logger.debug("GET request successfully processed.");
					}
					else {
						// The wrap is attempted only so the encoder gets a request. If it fails,
						// request stays null and the error page is still produced.
						try {
							request = RequestWrapper.wrapRequestContext(requestContext);
						}
						catch (Exception ex) {
							logger.warn("Cannot parse request in case of MethodNotImplemented.");
						}
						throw new MethodNotImplementedException(requestContext.getMethod());
					}

				}
				catch (Signal s) {
					logger.debug("{} method threw signal: {}", method, s.getMessage());

					// just pass signals on
					throw s;
				}
				catch (MethodNotImplementedException e) {
					logger.info("Method not implemented: " + className, e);
					// Unsupported methods, including a GET or POST the subclass does not override,
					// become an error page, not a failure.
					rawResult = new ErrorPageModel(ErrorModel.ACCESS_DENIED, false);
				}
				catch(PageNotFoundException e) {
					logger.info("Requested page not found: " + e.getMessage());
					rawResult = PageModel.createPageNotFound();
				}
				catch(RequestWrapper.PostBodyDecodingException e) {
					logger.info("Could not decode POST request body as application/x-www-form-urlencoded");
					// A body that cannot be decoded ends as a 400 signal, not an error page.
					throw new Signal(400);
				}
				catch (Exception ex) {
					logger.error("Exception in request processing of {} {}", new Object[] { requestContext.getMethod(),
							requestContext.getPath(), ex });
					// Any other handler failure is logged and rendered as the default error page.
					// It is not propagated.
					rawResult = new ErrorPageModel(ErrorModel.DEFAULT, false);
				}

				try {
					// A handler that returns null fails here. This is logged and rethrown, not
					// turned into an error page.
					if (rawResult == null) {
						throw new IllegalStateException("No result to return!");
					}

					logger.debug("Trying to find appropriate response encoder for result of type {}.", rawResult
							.getClass());
					final HttpResponseEncoder encoder = httpResponseEncoderRegistry.findSupportedEncoder(rawResult
							.getClass());
					logger.debug("Found encoder {}.", encoder);

					// request may be null if wrapping failed in the not-implemented branch.
					final ChannelBuffer result = encoder.encode(request, rawResult);
					logger.debug("Returning encoded result.");

					return result;
				}
				catch (Signal s) {
					logger.debug("Response encoder for {} {} threw signal: {}", new Object[] {
							requestContext.getMethod(), requestContext.getPath(), s.getMessage() });

					// just pass signals on
					throw s;
				}
				catch (Exception e) {
					logger.error("Exception while encoding request result of {} {}", new Object[] {
							requestContext.getMethod(), requestContext.getPath(), e });
					// Encoding failures are rethrown, because no encoded page exists to fall back
					// to.
					throw e;
				}
			}

			public Object getOrderKey() {
				return null;
			}
		};
	}

	/**
	 * Subclasses override the methods they support. These defaults throw so the job renders an
	 * ACCESS_DENIED page.
	 */
	public Object handlePostRequest(RequestWrapper request) throws Exception {
		throw new MethodNotImplementedException("POST");
	}

	public Object handleGetRequest(RequestWrapper request) throws Exception {
		throw new MethodNotImplementedException("GET");
	}

	/**
	 * This method should be overwritten if custom logic should decide whether
	 * the job runs asynchronously.
	 * 
	 * @param asynchronous
	 *            the default calling mode
	 * @param requestContext
	 *            {@link RequestContext} of the request
	 * @return the final value of calling mode
	 */
	public boolean isAsynchronousIntern(final boolean asynchronous, final RequestContext requestContext) {
		return asynchronous;
	}

	/**
	 * This method should be overwritten if custom logic should decide whether
	 * the job is one-way.
	 * 
	 * @param oneWay
	 *            the default one-way mode
	 * @param requestContext
	 *            {@link RequestContext} of the request
	 * @return the final value of one-way mode
	 */
	public boolean isOneWayIntern(final boolean oneWay, final RequestContext requestContext) {
		return oneWay;
	}

}
