/*
 * Collects everything for one email first (addresses through the constructor and the add methods,
 * the FreeMarker Configuration through setConfiguration) and then writes it all into a MimeMessage
 * in prepare. setConfiguration must be called before prepare, since prepare reads the default
 * encoding and renderBody loads the template from that configuration. Inline images are kept as
 * class-path resources and checked for existence only at prepare time. Attachments keep their byte
 * arrays as given.
 */
package com.avast.bc.emailclient.impl.sender;

import com.avast.bc.emailclient.impl.sender.model.EmailMessage;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import freemarker.template.Configuration;
import freemarker.template.Template;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.mail.javamail.MimeMessageHelper;

/**
 * Fills a MIME message: sender, recipients, subject, the body rendered from the FreeMarker
 * template "&lt;templateName&gt;.ftl" (looked up for the message's locale) with the message
 * properties, inline images and attachments.
 */
public class BcMessagePreparator {

    private static final String TEMPLATE_SUFFIX = ".ftl";

    private final String from;
    private final String fromText;
    private final String subject;
    private final Map<String, Object> messageProperties;
    private final String templateName;
    private final EmailMessage.EmailType emailType;
    private final Locale locale;
    private final String replyTo;
    private final String replyToText;

    private final List<String> recipientsTo = new ArrayList<>();
    private final List<String> recipientsCc = new ArrayList<>();
    private final List<String> recipientsBcc = new ArrayList<>();
    private final List<InlineResource> inlineImages = new ArrayList<>();
    private final List<Attachment> attachments = new ArrayList<>();
    /**
     * Its default encoding becomes the charset of the whole message, and it is also where
     * templates are loaded from.
     */
    private Configuration configuration;

    public BcMessagePreparator(String from, String fromText, String subject, Map<String, Object> messageProperties,
                               String templateName, EmailMessage.EmailType emailType, Locale locale, String replyTo,
                               String replyToText) {
        this.from = from;
        this.fromText = fromText;
        this.subject = subject;
        this.messageProperties = messageProperties;
        this.templateName = templateName;
        this.emailType = emailType;
        this.locale = locale;
        this.replyTo = replyTo;
        this.replyToText = replyToText;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public void addRecipientTo(String recipient) {
        recipientsTo.add(recipient);
    }

    public void addRecipientCc(String recipient) {
        recipientsCc.add(recipient);
    }

    public void addRecipientBcc(String recipient) {
        recipientsBcc.add(recipient);
    }

    /**
     * The location is resolved against the given class loader only when prepare checks existence,
     * so a wrong path is not reported here.
     */
    public void addInlineImage(String contentId, String location, ClassLoader classLoader) {
        inlineImages.add(new InlineResource(contentId, new ClassPathResource(location, classLoader)));
    }

    /**
     * The array is stored as passed and wrapped only at prepare time, so changing it before
     * prepare changes the attachment.
     */
    public void addAttachment(byte[] content, String fileName, String mimeType) {
        attachments.add(new Attachment(fileName, content, mimeType));
    }

    public void prepare(MimeMessage mimeMessage) throws Exception {
        // A single-part message is built unless there is at least one image or attachment; for
        // example, one attachment and no images gives multipart true.
        boolean multipart = !inlineImages.isEmpty() || !attachments.isEmpty();
        MimeMessageHelper helper = new MimeMessageHelper(mimeMessage, multipart, configuration.getDefaultEncoding());

        // The display name is used only when given. setFrom with a name can throw
        // UnsupportedEncodingException, which prepare passes on through its throws clause.
        if (fromText != null) {
            helper.setFrom(from, fromText);
        } else {
            helper.setFrom(from);
        }
        if (replyTo != null) {
            if (replyToText != null) {
                helper.setReplyTo(replyTo, replyToText);
            } else {
                helper.setReplyTo(replyTo);
            }
        }
        // Empty lists give empty arrays, so a field may end up with no recipients. Each call
        // replaces that header rather than appending to it.
        helper.setTo(recipientsTo.toArray(new String[0]));
        helper.setCc(recipientsCc.toArray(new String[0]));
        helper.setBcc(recipientsBcc.toArray(new String[0]));
        helper.setSubject(subject);
        // The flag marks the body as HTML for every type except TEXT, so a null emailType is also
        // sent as HTML.
        helper.setText(renderBody(), emailType != EmailMessage.EmailType.TEXT);

        // inline parts go after the body, as MimeMessageHelper requires; an image that is not on
        // the class path is left out, and the message is sent without it
        for (InlineResource image : inlineImages) {
            if (image.resource.exists()) {
                helper.addInline(image.contentId, image.resource);
            }
        }
        for (Attachment attachment : attachments) {
            helper.addAttachment(attachment.fileName, new ByteArrayResource(attachment.content), attachment.mimeType);
        }
    }

    private String renderBody() throws Exception {
        // With a locale, FreeMarker tries localized variants first: welcome.ftl with de_DE tries
        // welcome_de_DE.ftl, then welcome_de.ftl, then welcome.ftl. Without a locale, the
        // configuration's default locale is used.
        Template template = locale != null
                ? configuration.getTemplate(templateName + TEMPLATE_SUFFIX, locale)
                : configuration.getTemplate(templateName + TEMPLATE_SUFFIX);
        StringWriter body = new StringWriter();
        // The property map is the data model, so each of its keys is a top-level variable in the
        // template.
        template.process(messageProperties, body);
        return body.toString();
    }

    private static final class InlineResource {
        private final String contentId;
        private final ClassPathResource resource;

        private InlineResource(String contentId, ClassPathResource resource) {
            this.contentId = contentId;
            this.resource = resource;
        }
    }

    private static final class Attachment {
        private final String fileName;
        private final byte[] content;
        private final String mimeType;

        private Attachment(String fileName, byte[] content, String mimeType) {
            this.fileName = fileName;
            this.content = content;
            this.mimeType = mimeType;
        }
    }
}
