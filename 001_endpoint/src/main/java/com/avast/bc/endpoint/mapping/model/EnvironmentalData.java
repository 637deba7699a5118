package com.avast.bc.endpoint.mapping.model;

import com.avast.bc.common.executionctx.ExecutionEnvironment;

/**
 * @param <T> type of data, processed from external application
 *
 */
public interface EnvironmentalData<T> {

    /**
     * @return internal data
     */
    T getData();

    /**
     * @return internal execution environment
     */
    ExecutionEnvironment getExecutionEnvironment();

    /**
     * Maps processed data to arbitrary data object.
     * <p>
     * Execution environment is copied from the source data
     *
     * @param <T> type of target data
     * @return target data object
     */
    <T> EnvironmentalData<T> copyExecutionEnvironment(T other);
}
