/*
 * Lets the container's lifecycle drive the EmailSender: start, stop and running-state queries are
 * forwarded to it, with start and stop logged.
 */
package com.avast.bc.emailclient.impl.sender;

import com.avast.business.config.DefaultSmartLifecycle;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class EmailSenderBootstrap implements DefaultSmartLifecycle {

    private static final Logger LOGGER = LoggerFactory.getLogger(EmailSenderBootstrap.class);

    private final EmailSender emailSender;

    @Inject
    public EmailSenderBootstrap(EmailSender emailSender) {
        this.emailSender = emailSender;
    }

    @Override
    public void start() {
        LOGGER.info("Starting EmailSender.");
        emailSender.start();
    }

    @Override
    public void stop() {
        LOGGER.info("Shutting down EmailSender.");
        emailSender.stop();
    }

    @Override
    public boolean isRunning() {
        return emailSender.isRunning();
    }

    @Override
    public int getPhase() {
        // Returns the lowest possible int phase. Under lifecycle ordering where lower phases start
        // earlier and stop later, the sender starts before and stops after components in higher
        // phases.
        return Integer.MIN_VALUE;
    }
}
