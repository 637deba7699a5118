// Small replacement written for this project: the Netty request framework's handler that a URL mapping hands requests to.
package com.avast.cloud;

public interface RequestHandler<REQUEST, RESPONSE> {

    RequestJob<? extends RESPONSE> handleRequest(RequestContext requestContext, REQUEST request) throws Exception;
}
