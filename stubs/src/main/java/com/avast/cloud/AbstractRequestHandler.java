// Small replacement written for this project: a request handler whose job calls handleRequest_.
package com.avast.cloud;

public abstract class AbstractRequestHandler<REQUEST, RESPONSE> implements RequestHandler<REQUEST, RESPONSE> {

    private final boolean asynchronous;
    private final boolean oneWay;

    protected AbstractRequestHandler(boolean asynchronous, boolean oneWay) {
        this.asynchronous = asynchronous;
        this.oneWay = oneWay;
    }

    @Override
    public RequestJob<RESPONSE> handleRequest(final RequestContext requestContext, final REQUEST request) throws Exception {
        return new RequestJob<RESPONSE>() {
            @Override
            public boolean isAsynchronous() {
                return asynchronous;
            }

            @Override
            public boolean isOneWay() {
                return oneWay;
            }

            @Override
            public Object getOrderKey() {
                return null;
            }

            @Override
            public RESPONSE call() throws Exception {
                return handleRequest_(requestContext, request);
            }
        };
    }

    protected abstract RESPONSE handleRequest_(RequestContext requestContext, REQUEST request) throws Exception;
}
