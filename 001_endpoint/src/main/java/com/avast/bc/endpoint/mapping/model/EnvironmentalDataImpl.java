/*
 * Immutable pairing of a data value with its execution environment. The constructor is private, so
 * instances are created through the static factory or copyExecutionEnvironment.
 */
package com.avast.bc.endpoint.mapping.model;

import com.avast.bc.common.executionctx.ExecutionEnvironment;

public class EnvironmentalDataImpl<T> implements EnvironmentalData<T> {

    private final T data;

    private final ExecutionEnvironment executionEnvironment;

    private EnvironmentalDataImpl(T data, ExecutionEnvironment executionEnvironment) {
        this.data = data;
        this.executionEnvironment = executionEnvironment;
    }

    public static <T> EnvironmentalData<T> newEnvironmentalData(T data, ExecutionEnvironment executionEnvironment) {
        return new EnvironmentalDataImpl<>(data, executionEnvironment);
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public ExecutionEnvironment getExecutionEnvironment() {
        return executionEnvironment;
    }

    @Override
    public <T> EnvironmentalData<T> copyExecutionEnvironment(T other) {
        return new EnvironmentalDataImpl<>(other, executionEnvironment);
    }
}
