// Small replacement written for this project: the context a piece of work runs in (correlation id, caller).
package com.avast.business.execution;

/**
 * The context of one piece of work. {@link ExecutionEnvironment} calls {@link #setup()} when the
 * work enters the context on a thread and {@link #cleanup()} when it leaves it.
 */
public interface ExecutionContext {

    String getCorrelationId();

    String getRemoteAddress();

    void setup();

    void cleanup();
}
