// Small replacement written for this project: a component that is started and stopped.
package com.avast.business.config;

/**
 * A component that may run its own threads, started and stopped by its owner. A component without
 * threads of its own keeps the defaults: starting and stopping do nothing and it never runs.
 */
public interface LifecycleComponent {

    default void start() {
    }

    default void stop() {
    }

    default boolean isRunning() {
        return false;
    }
}
