/*
 * Selects the recipient mapper registered for the request's recipient type and uses it to expand
 * the recipient into locale-tagged email entries. It then wraps those entries, together with the
 * request, in an EmailMessageMapperImpl. Recipient expansion happens here, eagerly, before any
 * message is built.
 */
package com.avast.bc.emailclient.impl.mapper.email;

import com.avast.bc.emailclient.impl.mapper.recipient.RecipientMapper;
import com.avast.bc.emailclient.impl.recipient.Recipient;
import com.avast.bc.emailclient.model.EmailClientException;
import com.avast.bc.emailclient.model.EmailMessageRequest;

import java.util.List;
import java.util.Map;

public class EmailMessageMapperProviderImpl implements EmailMessageMapperProvider {

    /**
     * Keyed by exact recipient class; the map is used as passed in.
     */
    private final Map<Class<? extends Recipient<?>>, RecipientMapper<?>> mappers;

    public EmailMessageMapperProviderImpl(Map<Class<? extends Recipient<?>>, RecipientMapper<?>> mappers) {
        this.mappers = mappers;
    }

    @Override
    public EmailMessageMapper getEmailMessageMapper(EmailMessageRequest emailMessageRequest) throws EmailClientException {
        // The raw type lets the wildcard-typed recipient be passed to the mapper without a cast.
        RecipientMapper recipientMapper = getRecipientMapper(emailMessageRequest.getRecipient());
        List<LocaleEmail> localeEmails = recipientMapper.map(emailMessageRequest.getRecipient());
        return new EmailMessageMapperImpl(localeEmails, emailMessageRequest);
    }

    private RecipientMapper getRecipientMapper(Recipient<?> recipient) {
        // The lookup uses getClass(), so a subclass of a registered recipient type finds no mapper
        // and triggers the exception below.
        RecipientMapper recipientMapper = mappers.get(recipient.getClass());
        if (recipientMapper == null) {
            throw new IllegalArgumentException(String.format("Unsupported recipient instance. ClassName = [%s]", recipient.getClass().getName()));
        }

        return recipientMapper;
    }

}
