/*
 * Handles Spring Boot's environment-prepared event by logging one info line saying the management
 * console is starting.
 */
package com.avast.bc.onpremise.startup;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationEnvironmentPreparedEvent;
import org.springframework.context.ApplicationListener;

@Named
public class OnPremiseStartupListener implements ApplicationListener<ApplicationEnvironmentPreparedEvent> {

    public static String START_UP_LOGGER = OnPremiseStartupListener.class.getName();
    /**
     * The logger is named by START_UP_LOGGER, which holds this class's fully qualified name.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(START_UP_LOGGER);

    @Override
    public void onApplicationEvent(ApplicationEnvironmentPreparedEvent event) {
        LOGGER.info("Management console is starting.");
    }
}
