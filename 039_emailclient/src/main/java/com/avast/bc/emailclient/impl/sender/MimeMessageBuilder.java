/*
 * Turns an EmailMessage into a MimeMessage. It resolves the sender address and alias, falling back
 * to the EmailSenderProvider for the message's brand. It then loads recipients, inline images and
 * attachments into a BcMessagePreparator that shares one FreeMarker configuration. Finally it asks
 * the dispatcher for an empty message and lets the preparator fill it. The FreeMarker setup is
 * built once in the constructor. The dispatcher is volatile and replaceable, so a change made on
 * one thread is seen by another.
 */
package com.avast.bc.emailclient.impl.sender;

import com.avast.bc.emailclient.config.settings.EmailClientSettings;
import com.avast.bc.emailclient.impl.EmailSenderProvider;
import com.avast.bc.emailclient.impl.freemarker.HtmlSanitizer;
import com.avast.bc.emailclient.impl.freemarker.Nl2Br;
import com.avast.bc.emailclient.impl.letsusespringimplementation.EmailDispatcher;
import com.avast.bc.emailclient.impl.sender.model.EmailMessage;
import com.avast.bc.emailclient.impl.sender.model.FileAttachment;
import com.avast.bc.emailclient.model.InlineImage;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;

import javax.mail.internet.MimeMessage;

/**
 * Builder for MimeMessage objects.
 *
 */
public class MimeMessageBuilder {

    /**
     * The leading slash makes template lookup start at the classpath root, not at this class's
     * package.
     */
    private final String emailTemplatesPath = "/email_templates/";

    /**
     * Volatile so that a dispatcher set through setEmailDispatcher on one thread is seen by the
     * getter on another, such as the sending thread.
     */
    private volatile EmailDispatcher emailDispatcher;
    private final EmailClientSettings settings;
    private final EmailSenderProvider emailSenderProvider;
    private Configuration freemarkerConfiguration;

    MimeMessageBuilder(EmailDispatcher emailDispatcher, EmailClientSettings settings,
        EmailSenderProvider emailSenderProvider) {
        this.emailDispatcher = emailDispatcher;
        this.settings = settings;
        this.emailSenderProvider = emailSenderProvider;
        // Runs in the constructor so build() always finds a configured engine. It reads settings,
        // so settings must not be null.
        initFreemarker();
    }

    private void initFreemarker() {
        freemarkerConfiguration = new Configuration();
        freemarkerConfiguration.setObjectWrapper(new DefaultObjectWrapper());
        freemarkerConfiguration.setDefaultEncoding(settings.getEmailDefaultEncoding());
        // getClass() returns the runtime subclass, so templates load through the class-loading
        // context of the concrete builder.
        freemarkerConfiguration.setClassForTemplateLoading(getClass(), emailTemplatesPath);
        // These shared variables are visible to every template under the given names.
        freemarkerConfiguration.setSharedVariable("html_sanitizer", new HtmlSanitizer());
        freemarkerConfiguration.setSharedVariable("nl2br", new Nl2Br());
    }

    /**
     * Needs a non-null dispatcher, because createMimeMessage asks it for the empty message.
     */
    public MimeMessage build(EmailMessage emailMessage) throws Exception {
        return createMimeMessage(toMessagePreparator(emailMessage));
    }

    public EmailDispatcher getEmailDispatcher() {
        return emailDispatcher;
    }

    public void setEmailDispatcher(EmailDispatcher emailDispatcher) {
        this.emailDispatcher = emailDispatcher;
    }

    protected MimeMessage createMimeMessage(BcMessagePreparator messagePreparator) throws Exception {
        MimeMessage mimeMessage = emailDispatcher.createEmptyMessage();
        messagePreparator.prepare(mimeMessage);
        return mimeMessage;
    }

    protected BcMessagePreparator toMessagePreparator(EmailMessage emailMessage) {
        // Explicit values win. For example, a null from on a message for brand B takes the
        // provider's address for B, while a non-null from is used as is.
        String from = emailMessage.getFrom() != null ? emailMessage.getFrom()
            : emailSenderProvider.getEmail(emailMessage.getBrand());
        String fromText = emailMessage.getFromText() != null ? emailMessage.getFromText()
            : emailSenderProvider.getAlias(emailMessage.getBrand());
        final BcMessagePreparator messagePreparator =
            new BcMessagePreparator(from, fromText, emailMessage.getSubject(),
                emailMessage.getMessageProperties(), emailMessage.getTemplateName(), emailMessage.getEmailType(),
                emailMessage.getLocale(), emailMessage.getReplyTo(), emailMessage.getReplyToText());
        messagePreparator.setConfiguration(freemarkerConfiguration);
        // Each recipient, image and attachment collection is iterated directly, so none may be
        // null. An empty one adds nothing.
        for (String recipient : emailMessage.getRecipientTo()) {
            messagePreparator.addRecipientTo(recipient);
        }
        for (String recipient : emailMessage.getRecipientCc()) {
            messagePreparator.addRecipientCc(recipient);
        }
        for (String recipient : emailMessage.getRecipientBcc()) {
            messagePreparator.addRecipientBcc(recipient);
        }
        for (InlineImage inlineImage : emailMessage.getInlineImages()) {
            // The runtime class's class loader is passed so the preparator can resolve each image
            // location through it.
            messagePreparator.addInlineImage(inlineImage.getId(), inlineImage.getFileLocation(),
                getClass().getClassLoader());
        }
        for (FileAttachment fileAttachment : emailMessage.getFileAttachments()) {
            messagePreparator
                .addAttachment(fileAttachment.getContent(), fileAttachment.getFileName(), fileAttachment.getMimeType());
        }
        return messagePreparator;
    }
}
