// Small replacement written for this project: a Spring SmartLifecycle started with the application context.
package com.avast.business.config;

import org.springframework.context.SmartLifecycle;

/**
 * A {@link SmartLifecycle} that the application context starts automatically after refresh and
 * stops when it closes.
 */
public interface DefaultSmartLifecycle extends SmartLifecycle {
}
