package com.avast.bc.emailclient.impl;

import com.avast.business.branding.Brand;

import java.util.Locale;

public interface EmailSenderProvider {

    /**
     * @return sender's email
     */
    String getEmail(Brand brand);

    /**
     * @return sender's alias
     */
    String getAlias(Brand brand);

    /**
     * @return sender's alias combined with the email it is sent on behalf of
     */
    String getOnBehalfAlias(Locale locale, String onBehalfOfEmail, Brand brand);

    /**
     * Sets a sender email and alias that an implementation may use instead of the brand template.
     */
    void set(String email, String alias);
}
