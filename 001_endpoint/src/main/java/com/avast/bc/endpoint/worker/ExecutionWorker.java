package com.avast.bc.endpoint.worker;

/**
 * Interface for implementing worker processing given <tt>REQUEST</tt>.
 *
 * @param <REQUEST>  type of data, processed by a worker
 * @param <RESPONSE> type of response
 */
public interface ExecutionWorker<REQUEST, RESPONSE> {

    /**
     * @param request request which should be processed
     * @return result of processing
     * @throws Exception when the processing of request fails
     */
    RESPONSE processRequest(REQUEST request) throws Exception;
}
