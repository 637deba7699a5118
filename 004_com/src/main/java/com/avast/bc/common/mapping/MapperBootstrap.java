/*
 * On each Spring context refresh, builds a map from application exception types to error codes and
 * passes it to the error code registry. Only ValidationException is mapped, to the common
 * validation fault.
 */
package com.avast.bc.common.mapping;

import com.avast.bc.common.exception.ApplicationException;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.ErrorCode;
import com.avast.bc.common.exception.ErrorCodeRegistry;
import com.avast.bc.common.exception.ValidationException;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * Bootstrap component registering error codes of application exceptions.
 */

@Named
public class MapperBootstrap implements ApplicationListener<ContextRefreshedEvent> {
    /** Common class logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(MapperBootstrap.class);

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // Spring can publish this event once per refresh, so onStart can run more than once and
        // builds a new map each time.
        onStart();
    }

    /**
     * Executed on context refresh to configure the error code registry.
     */
    public void onStart() {
        LOGGER.info("Initializing error codes.");

        final Map<Class<? extends ApplicationException>, ErrorCode> mapping = new HashMap<Class<? extends ApplicationException>,
                ErrorCode>();
        // Default ones
        mapping.put(ValidationException.class, BusinessConsoleErrorCodeCommon.VALIDATION_FAULT);

        // A mapping must be put into the map before this call to be included.
        ErrorCodeRegistry.configure(mapping);
    }

}
