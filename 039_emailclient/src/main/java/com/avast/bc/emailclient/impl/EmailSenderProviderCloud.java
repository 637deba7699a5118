/*
 * Sender provider for any deployment where the `on-premise` profile is not active. It takes the
 * from address and alias only from the brand's configured template, so runtime `set` calls stay
 * the inherited no-op.
 */
package com.avast.bc.emailclient.impl;

import com.avast.bc.emailclient.config.settings.EmailClientSettings;
import com.avast.business.branding.Brand;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile("!on-premise")
public class EmailSenderProviderCloud extends AbstractEmailSenderProvider {

    @Inject
    public EmailSenderProviderCloud(EmailClientSettings settings) {
        super(settings);
    }

    @Override
    public String getEmail(Brand brand) {
        return settings.getTemplate(brand).getFrom();
    }

    @Override
    public String getAlias(Brand brand) {
        return settings.getTemplate(brand).getFromAlias();
    }
}
