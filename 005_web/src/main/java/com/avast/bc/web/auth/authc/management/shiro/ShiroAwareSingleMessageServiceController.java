/*
 * The job built by SingleMessageServiceController is wrapped so that, when it runs asynchronously,
 * it runs with the Shiro Subject of the thread that handled the request. The Subject is looked up
 * once in handleRequest, on the calling thread. The wrapper's call method then binds it through
 * associateWith. isAsynchronous and isOneWay are passed through to the inner job; the order key is
 * always null.
 */
package com.avast.bc.web.auth.authc.management.shiro;

import com.avast.bc.web.jsonrpc.ServiceInvoker;
import com.avast.bc.web.jsonrpc.handler.SingleMessageServiceController;
import com.avast.cloud.RequestContext;
import com.avast.cloud.RequestJob;

import java.util.concurrent.Callable;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.jboss.netty.buffer.ChannelBuffer;

public class ShiroAwareSingleMessageServiceController extends SingleMessageServiceController {

    public ShiroAwareSingleMessageServiceController(final ServiceInvoker serviceInvoker) {
        super(serviceInvoker);
    }

    @Override
    public RequestJob<? extends ChannelBuffer> handleRequest(final RequestContext requestContext, final ChannelBuffer channelBuffer)
            throws Exception {

        final RequestJob<? extends ChannelBuffer> requestJob = super.handleRequest(requestContext, channelBuffer);
        // SecurityUtils.getSubject reads state bound to the current thread, so it must be called
        // here on the request thread and not inside call.
        final Subject subject = SecurityUtils.getSubject();
        final RequestJob<? extends ChannelBuffer> shiroAwareRequestJob = new RequestJob<ChannelBuffer>() {

            public boolean isAsynchronous() {
                return requestJob.isAsynchronous();
            }

            public Object getOrderKey() {
                // Not passed through to the inner job; this wrapper always reports no order key.
                return null;
            }

            public boolean isOneWay() {
                return requestJob.isOneWay();
            }

            public ChannelBuffer call() throws Exception {
                // The subject was looked up on the request thread and is bound around the job
                // through associateWith. Synchronous jobs run directly.
                if (isAsynchronous()) {
                    // Associate the request job with the Shiro
                    final Callable<? extends ChannelBuffer> shiroAwareCallable = subject.associateWith(requestJob);

                    return shiroAwareCallable.call();
                }

                // Runs on the thread that calls it, with whatever Subject that thread already has
                // bound.
                return requestJob.call();
            }
        };

        return shiroAwareRequestJob;
    }
}
