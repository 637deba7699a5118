/*
 * Provides a UTC system clock as a Spring bean, so beans can take the time from an injected Clock.
 */
package com.avast.bc.config;

import java.time.Clock;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Spring clock configuration.
 *
 */
@Configuration
public class ClockConfiguration {

    @Bean
    public Clock clock() {
        return Clock.systemUTC();
    }
}
