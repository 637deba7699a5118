/*
 * Defines how one recipient of any Recipient subtype is turned into a list of LocaleEmail values.
 */
package com.avast.bc.emailclient.impl.mapper.recipient;

import com.avast.bc.emailclient.impl.mapper.email.LocaleEmail;
import com.avast.bc.emailclient.impl.recipient.Recipient;
import com.avast.bc.emailclient.model.EmailClientException;

import java.util.List;

/*
 * Interface for recipient to email mapper
 */
public interface RecipientMapper<T extends Recipient<?>> {

    /**
     * Failures surface as the checked EmailClientException, so every caller must catch or declare
     * it.
     */
    List<LocaleEmail> map(final T recipient) throws EmailClientException;

}
