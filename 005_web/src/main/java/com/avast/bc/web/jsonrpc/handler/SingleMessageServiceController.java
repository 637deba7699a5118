/*
 * Turns a raw request buffer into an asynchronous job that runs the JSON-RPC service invoker.
 * handleRequest wraps the request context and binds it to WebRequestContextHolder only while it
 * copies the bytes, then hands both to a WrappedRequestJob. The job binds the same context again,
 * plus Spring's request attributes, around serviceInvoker.invoke and returns its bytes as a
 * buffer. Each step flushes what it bound in a finally block.
 */
package com.avast.bc.web.jsonrpc.handler;

import com.avast.bc.web.jsonrpc.ServiceInvoker;
import com.avast.bc.web.requestcontext.NettyServletRequestAttributes;
import com.avast.bc.web.requestcontext.WebRequestContext;
import com.avast.bc.web.requestcontext.WebRequestContextHolder;
import com.avast.bc.web.requestcontext.WebRequestContextImpl;
import com.avast.cloud.RequestContext;
import com.avast.cloud.RequestHandler;
import com.avast.cloud.RequestJob;
import com.avast.cloud.annotations.QueryType;
import com.avast.bc.web.common.RequestWrapper;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.springframework.web.context.request.RequestContextHolder;

@QueryType(0)
public class SingleMessageServiceController implements RequestHandler<ChannelBuffer, ChannelBuffer> {

	private final ServiceInvoker serviceInvoker;

	public SingleMessageServiceController(ServiceInvoker serviceInvoker) {

		this.serviceInvoker = serviceInvoker;
	}

	@Override
    public RequestJob<? extends ChannelBuffer> handleRequest(RequestContext requestContext, ChannelBuffer channelBuffer) throws Exception {

        // The wrapper is built once here and shared with the job, so anything stored on it during
        // this call is still seen when call() runs.
        WebRequestContextImpl rc = new WebRequestContextImpl(RequestWrapper.wrapRequestContext(requestContext));
        WebRequestContextHolder.initialize(rc);

        try {

            // Copies all readable bytes, which moves the buffer's reader index to its end; the job
            // keeps this copy rather than the buffer. An empty body gives a zero-length array.
            byte[] rawRequest = new byte[channelBuffer.readableBytes()];
            channelBuffer.readBytes(rawRequest);

            return new WrappedRequestJob(rawRequest, rc);

        } finally {
            // Runs on the calling thread whether or not copying failed, so that thread keeps no
            // bound context after the job is returned.
            WebRequestContextHolder.flush();
        }
	}

    /**
     * Holds the copied request bytes and the context they were read under until call() is invoked.
     */
    private class WrappedRequestJob implements RequestJob<ChannelBuffer> {

        private final byte[] data;

        private final WebRequestContext webRequestContext;

        public WrappedRequestJob(byte[] data, WebRequestContext requestContext) {
            this.data = data;
            this.webRequestContext = requestContext;
        }

        @Override
        public boolean isAsynchronous() {
            // Declared asynchronous and not one-way; call() returns the response buffer.
            return true;
        }

        @Override
        public boolean isOneWay() {
            return false;
        }

        @Override
        public ChannelBuffer call() throws Exception {

            // call() may run on another thread, so the same context object is bound again here. It
            // is flushed afterwards even when invoke throws.
            // Spring's request context gets the same request, for the services that read it there.
            WebRequestContextHolder.initialize(webRequestContext);
            RequestContextHolder.setRequestAttributes(new NettyServletRequestAttributes(webRequestContext.getHttpRequest()));

            try {
                byte[] rawResponse = serviceInvoker.invoke(data);
                // wrappedBuffer wraps the invoker's array without copying, so that array must not
                // be changed after it is returned.
                return ChannelBuffers.wrappedBuffer(rawResponse);
            }
            finally {
                RequestContextHolder.resetRequestAttributes();
                WebRequestContextHolder.flush();
            }
        }

        public Object getOrderKey() {
            // Returns null, so this job supplies no ordering key.
            return null;
        }
    }

}
