/*
 * Outside the av-management profile, builds the StationErrorHandler with whichever ExceptionLogger
 * bean the context provides.
 */
package com.avast.bc.core.clientsync.logging;

import com.avast.business.exception.ExceptionLogger;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Profile("!av-management")
@Configuration
public class NoAvmStationErrorHandlerConfig {

    @Bean
    public StationErrorHandler exceptionLogger(ExceptionLogger exceptionLogger) {
        return new StationErrorHandler(exceptionLogger);
    }

}
