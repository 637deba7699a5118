/*
 * Shared base for the sender providers, keeping the settings that subclasses read their sender
 * address and alias from. It builds the "on behalf of" display alias by loading a localized,
 * brand-specific format string and filling it with the brand's alias and the other email. `set`
 * does nothing by default, so only subclasses that override it keep a sender.
 */
package com.avast.bc.emailclient.impl;

import com.avast.bc.emailclient.config.settings.EmailClientSettings;
import com.avast.business.branding.Brand;
import com.avast.bc.common.util.Internationalization;

import java.text.MessageFormat;
import java.util.Locale;

public abstract class AbstractEmailSenderProvider implements EmailSenderProvider {

    private static final String EMAIL_ALIAS_ON_BEHALF_OF = "common_email_subject_on_behalf_of_format";
    private static final String RESOURCE_BUNDLE_NAME = "i18n.common_email_content";
    private static final String RESOURCE_BUNDLE_NAME_AVG = "i18n.common_email_content_avg";

    protected final EmailClientSettings settings;

    public AbstractEmailSenderProvider(EmailClientSettings settings) {
        this.settings = settings;
    }

    /**
     * Left empty, so a provider that does not override it ignores runtime sender values.
     */
    @Override
    public void set(String email, String alias) {

    }

    @Override
    public String getOnBehalfAlias(Locale locale, String onBehalfOfEmail, Brand brand) {
        // The class loader of the concrete subclass is passed, so the resource bundle is looked up
        // through that loader.
        ClassLoader classLoader = this.getClass().getClassLoader();
        String format = Internationalization.getLocalizedStringForBrand(RESOURCE_BUNDLE_NAME, RESOURCE_BUNDLE_NAME_AVG, EMAIL_ALIAS_ON_BEHALF_OF, locale, classLoader, brand);
        // In the format, `{0}` receives `getAlias(brand)` from the subclass and `{1}` receives the
        // on-behalf email. A single quote in the format is treated as MessageFormat quoting.
        return MessageFormat.format(format, getAlias(brand), onBehalfOfEmail);
    }


}
