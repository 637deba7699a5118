/*
 * Lifecycle bean that forwards start, stop and isRunning to the injected RequestProcessor, letting
 * the container drive that processor's startup and shutdown.
 */
package com.avast.bc.core.clientsync.pipeline.impl.pipeline;

import com.avast.bc.core.clientsync.queue.input.RequestProcessor;
import com.avast.business.config.DefaultSmartLifecycle;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class ThreadPoolRequestProcessorBootstrap implements DefaultSmartLifecycle {
    private static final Logger LOGGER = LoggerFactory.getLogger(ThreadPoolRequestProcessorBootstrap.class);

    private final RequestProcessor concurrentRequestProcessor;

    @Inject
    public ThreadPoolRequestProcessorBootstrap(RequestProcessor concurrentRequestProcessor) {
        this.concurrentRequestProcessor = concurrentRequestProcessor;
    }

    /**
     * Processors built on AbstractRequestProcessor only log on start; their executor accepts tasks
     * from construction.
     */
    @Override
    public void start() {
        LOGGER.info("Starting ThreadPoolRequestProcessor.");
        concurrentRequestProcessor.start();
    }

    /**
     * For processors built on AbstractRequestProcessor, stop hands the executor to
     * ThreadTerminator, and isRunning stays true until that executor reports terminated.
     */
    @Override
    public void stop() {
        LOGGER.info("Shutting down ThreadPoolRequestProcessor." );
        concurrentRequestProcessor.stop();
    }

    @Override
    public boolean isRunning() {
        return concurrentRequestProcessor.isRunning();
    }

}
