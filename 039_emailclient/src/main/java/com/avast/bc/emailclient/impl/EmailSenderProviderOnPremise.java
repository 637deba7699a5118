/*
 * Sender provider active only under the `on-premise` profile. A sender address and alias can be
 * stored at runtime with `set`. Each getter returns its stored value when it is non-empty,
 * otherwise the brand's configured template value. The address and alias are checked one by one,
 * so one can be overridden while the other falls back.
 */
package com.avast.bc.emailclient.impl;

import com.avast.bc.emailclient.config.settings.EmailClientSettings;
import com.avast.business.branding.Brand;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile("on-premise")
public class EmailSenderProviderOnPremise extends AbstractEmailSenderProvider {

    /**
     * These fields are shared mutable state on a singleton, and they stay null until `set` is
     * called.
     */
    private String senderEmail;
    private String senderAlias;

    @Inject
    public EmailSenderProviderOnPremise(EmailClientSettings settings) {
        super(settings);
    }

    /**
     * Passing null or an empty string clears the override, since the getters treat both as unset.
     */
    @Override
    public void set(String email, String alias) {
        this.senderEmail = email;
        this.senderAlias = alias;
    }

    //falls back to the brand's configured template
    @Override
    public String getEmail(Brand brand) {
        // An empty override counts as unset. For example, after `set("", "Admin")`, `getEmail`
        // returns the template's from address while `getAlias` returns "Admin".
        return senderEmail != null && !senderEmail.isEmpty()
                ? senderEmail
                : settings.getTemplate(brand).getFrom();
    }

    //falls back to the brand's configured template
    @Override
    public String getAlias(Brand brand) {
        return senderAlias != null && !senderAlias.isEmpty() ? senderAlias : settings.getTemplate(brand).getFromAlias();
    }
}
