/*
 * Logs one message when Spring Boot reports that the environment has been prepared, using a logger
 * category that other startup code reuses.
 */
package com.avast.bc;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationEnvironmentPreparedEvent;
import org.springframework.context.ApplicationListener;

@Named
public class StartupListener implements ApplicationListener<ApplicationEnvironmentPreparedEvent> {

    /**
     * Public and non-final, so other classes read this name to log to the same category.
     */
    public static String START_UP_LOGGER = StartupListener.class.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(START_UP_LOGGER);

    @Override
    public void onApplicationEvent(ApplicationEnvironmentPreparedEvent event) {
        LOGGER.info("Management console is starting.");
    }
}
