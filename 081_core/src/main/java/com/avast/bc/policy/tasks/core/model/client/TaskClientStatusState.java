/*
 * Six lower-case constants for a client task's state. Their name() strings are exactly these
 * lower-case words.
 */
package com.avast.bc.policy.tasks.core.model.client;

public enum TaskClientStatusState {
    unknown,
    wait,
    run,
    done,
    killed,
    prepared
}
