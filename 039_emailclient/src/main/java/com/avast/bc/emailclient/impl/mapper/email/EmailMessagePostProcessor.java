/*
 * Adds the content that every outgoing message shares: six fixed inline images referenced by
 * content id, plus the subject and a localized common header as template properties. It is
 * stateless and static. It is called as the last step of building each message, so the subject is
 * already set.
 */
package com.avast.bc.emailclient.impl.mapper.email;

import com.avast.bc.common.util.Internationalization;
import com.avast.bc.emailclient.impl.sender.model.EmailMessage;
import com.avast.bc.emailclient.model.InlineImage;

import java.util.Locale;

public class EmailMessagePostProcessor {

    /**
     * Bundle base name holding the common header text, separate from the request's own bundle.
     */
    private static final String COMMON_RESOURCE_BUNDLE = "i18n.common_email_content";

    /**
     * Each image pairs a file path with the id the template uses to reference it.
     */
    private static final String INLINE_FILE_AVAST_LOGO = "img/logo.png";
    private static final String INLINE_ID_AVAST_LOGO = "logo";

    private static final String INLINE_FILE_ENVELOP= "img/envelope.png";
    private static final String INLINE_ID_ENVELOP = "envelope";

    private static final String INLINE_FILE_FACEBOOK = "img/facebook.png";
    private static final String INLINE_ID_FACEBOOK = "facebook";

    private static final String INLINE_FILE_GOOGLE = "img/google.png";
    private static final String INLINE_ID_GOOGLE = "google";

    private static final String INLINE_FILE_LINKEDIN = "img/linkedin.png";
    private static final String INLINE_ID_LINKEDIN = "linkedin";

    private static final String INLINE_FILE_TWITTER = "img/twitter.png";
    private static final String INLINE_ID_TWITTER = "twitter";

    /**
     * Template property keys; they are protected so same-package or subclass code can refer to
     * them.
     */
    protected static final String PROP_SUBJECT = "subject";
    protected static final String PROP_COMMON_HEADER = "common_email_title";

    /**
     * Requires the subject to be set beforehand, since it is copied into the properties.
     */
    public static void applyCommonSettings(EmailMessage emailMessage, Locale locale) {
        addCommonInlineImages(emailMessage);
        addCommonTemplateProperties(emailMessage, locale);
    }

    /**
     * Appended after any inline images from the request, on every call.
     */
    private static void addCommonInlineImages(EmailMessage emailMessage){
        emailMessage.addInlineImage(new InlineImage(INLINE_ID_AVAST_LOGO, INLINE_FILE_AVAST_LOGO));
        emailMessage.addInlineImage(new InlineImage(INLINE_ID_ENVELOP, INLINE_FILE_ENVELOP));
        emailMessage.addInlineImage(new InlineImage(INLINE_ID_FACEBOOK, INLINE_FILE_FACEBOOK));
        emailMessage.addInlineImage(new InlineImage(INLINE_ID_GOOGLE, INLINE_FILE_GOOGLE));
        emailMessage.addInlineImage(new InlineImage(INLINE_ID_LINKEDIN, INLINE_FILE_LINKEDIN));
        emailMessage.addInlineImage(new InlineImage(INLINE_ID_TWITTER, INLINE_FILE_TWITTER));
    }

    private static void addCommonTemplateProperties(EmailMessage emailMessage, Locale locale){
        // Uses the overload without a class loader, unlike the lookups in EmailMessageMapperImpl.
        String localizedCommonHeader = Internationalization.getLocalizedString(COMMON_RESOURCE_BUNDLE, PROP_COMMON_HEADER, locale);
        // Written after the request's properties, so these two keys end with the values set here.
        emailMessage.putMessageProperties(PROP_SUBJECT, emailMessage.getSubject());
        emailMessage.putMessageProperties(PROP_COMMON_HEADER, localizedCommonHeader);
    }
}
