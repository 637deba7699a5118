/*
 * Under the av-management profile, provides the StationErrorHandler bean built with
 * ExceptionLogger.NO_OP instead of an injected logger.
 */
package com.avast.bc.core.clientsync.logging;

import com.avast.business.exception.ExceptionLogger;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Profile("av-management")
@Configuration
public class AvmStationErrorHandlerConfig {

    @Bean
    public StationErrorHandler exceptionLogger() {
        return new StationErrorHandler(ExceptionLogger.NO_OP);
    }

}
