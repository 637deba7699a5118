/*
 * Chooses and builds the mapper that will turn a given email request into messages to send.
 */
package com.avast.bc.emailclient.impl.mapper.email;

import com.avast.bc.emailclient.model.EmailClientException;
import com.avast.bc.emailclient.model.EmailMessageRequest;

public interface EmailMessageMapperProvider {

    EmailMessageMapper getEmailMessageMapper(EmailMessageRequest emailMessageRequest) throws EmailClientException;
}
