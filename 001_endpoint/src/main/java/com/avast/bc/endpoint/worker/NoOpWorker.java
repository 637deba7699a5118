/*
 * Worker that returns null for every request, which the JSON and XML serializers turn into an
 * empty body.
 */
package com.avast.bc.endpoint.worker;

public class NoOpWorker<REQUEST, RESPONSE> implements ExecutionWorker<REQUEST, RESPONSE> {

    @Override
    public RESPONSE processRequest(REQUEST request) throws Exception {
        return null;
    }
}
