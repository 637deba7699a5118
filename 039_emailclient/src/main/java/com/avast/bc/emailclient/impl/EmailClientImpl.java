/*
 * Entry point that turns an email request into queued outgoing messages. `send` asks the mapper
 * provider for a mapper that fits the request and expands it into one or more `EmailMessage`s. It
 * wraps each one in an attempt wrapper and blocks on `put` into the shared queue. Actual delivery
 * happens elsewhere, in whatever consumes that queue. `sendSafely` is the same path but catches
 * and logs failures instead of throwing.
 */
package com.avast.bc.emailclient.impl;

import com.avast.bc.emailclient.EmailClient;
import com.avast.bc.emailclient.impl.mapper.email.EmailMessageMapper;
import com.avast.bc.emailclient.impl.mapper.email.EmailMessageMapperProvider;
import com.avast.bc.emailclient.impl.sender.EmailQueue;
import com.avast.bc.emailclient.impl.sender.model.EmailMessage;
import com.avast.bc.emailclient.impl.sender.model.EmailMessageAwareAttempt;
import com.avast.bc.emailclient.model.EmailClientException;
import com.avast.bc.emailclient.model.EmailMessageRequest;
import com.avast.bc.util.assertion.ArgumentAssertion;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class EmailClientImpl implements EmailClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(EmailClientImpl.class);

    private final EmailMessageMapperProvider emailMessageMapperProvider;
    private final EmailQueue<EmailMessageAwareAttempt> messageQueue;

    @Inject
    public EmailClientImpl(EmailMessageMapperProvider emailMessageMapperProvider, EmailQueue<EmailMessageAwareAttempt> messageQueue) {
        this.emailMessageMapperProvider = emailMessageMapperProvider;
        this.messageQueue = messageQueue;
    }

    @Override
    public void sendSafely(EmailMessageRequest emailMessageRequest) {
        // The assertion sits outside the try, so whatever it raises reaches the caller instead of
        // being logged.
        ArgumentAssertion.mustNotBeNull(emailMessageRequest, "EmailMessageRequestBuilder");
        try {
            // Any exception from mapping or queuing, checked or runtime, is caught and logged at
            // warn. The caller never learns that nothing was queued.
            send(emailMessageRequest);
        } catch (Exception e) {
            LOGGER.warn(String.format("Unable to create EmailMessage: %s", emailMessageRequest), e);
        }
    }

    @Override
    public void send(EmailMessageRequest emailMessageRequest) throws EmailClientException {
        ArgumentAssertion.mustNotBeNull(emailMessageRequest, "EmailMessageRequest");
        // The mapper is chosen per request, and its `map()` may yield several messages, for
        // example one per resolved recipient. All of them go through the same loop.
        EmailMessageMapper emailMessageMapper = this.emailMessageMapperProvider.getEmailMessageMapper(emailMessageRequest);
        // queue them for sending
        for (EmailMessage emailMessage : emailMessageMapper.map()) {
            // An interrupt while putting one message is logged, the interrupt flag is restored and
            // the remaining messages are not queued.
            try {
                // `put` blocks while the queue is full. Messages queued before an interrupt stay
                // queued, so a request can end up partly sent.
                this.messageQueue.put(new EmailMessageAwareAttempt(emailMessage));
            } catch (InterruptedException e) {
                LOGGER.warn(String.format("Unable to put into queue: %s", emailMessage), e);
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    @Override
    public EmailMessageRequest.Builder newEmailMessageRequest() {
        // Returns a fresh builder on each call; the client keeps no state for it.
        return EmailMessageRequest.newInstance();
    }
}
