/*
 * Mutable carrier of one email's data, filled through setters and the add and put methods and read
 * by whatever renders and sends it. The recipient lists, property map, inline images and
 * attachments are created with the object and returned live, so callers can add to them in place.
 * emailType starts as HTML and has no setter.
 */
package com.avast.bc.emailclient.impl.sender.model;

import com.avast.bc.emailclient.model.InlineImage;
import com.avast.business.branding.Brand;
import com.google.common.base.MoreObjects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One email ready to be rendered from its template and sent: sender, recipients, subject,
 * template with its properties, locale, inline images and attachments.
 */
public class EmailMessage {

    /**
     * How the rendered template is sent.
     */
    public enum EmailType {
        /**
         * In BcMessagePreparator, TEXT sends the body as plain text and any other value sends it
         * as HTML.
         */
        HTML, TEXT
    }

    private String from;
    private String fromText;
    private String replyTo;
    private String replyToText;
    /**
     * These lists are final and never null. To has its own add method, while Cc and Bcc can be
     * filled only through their getters.
     */
    private final List<String> recipientTo = new ArrayList<>();
    private final List<String> recipientCc = new ArrayList<>();
    private final List<String> recipientBcc = new ArrayList<>();
    private String subject;
    private String templateName;
    /**
     * Starts as HTML, and nothing in this class changes it.
     */
    private EmailType emailType = EmailType.HTML;
    private Locale locale;
    private Brand brand;
    /**
     * A HashMap, so a later put with the same name replaces the earlier value, and null keys and
     * values are allowed.
     */
    private final Map<String, Object> messageProperties = new HashMap<>();
    private final List<InlineImage> inlineImages = new ArrayList<>();
    private final List<FileAttachment> fileAttachments = new ArrayList<>();

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFromText() {
        return fromText;
    }

    public void setFromText(String fromText) {
        this.fromText = fromText;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public String getReplyToText() {
        return replyToText;
    }

    public void setReplyToText(String replyToText) {
        this.replyToText = replyToText;
    }

    public List<String> getRecipientTo() {
        return recipientTo;
    }

    /**
     * Duplicates are not filtered, so the same address added twice appears twice in the list.
     */
    public void addRecipientTo(String recipient) {
        recipientTo.add(recipient);
    }

    public List<String> getRecipientCc() {
        return recipientCc;
    }

    public List<String> getRecipientBcc() {
        return recipientBcc;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public EmailType getEmailType() {
        return emailType;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Brand getBrand() {
        return brand;
    }

    /**
     * Stored only; within this class it is read by nothing but the getter and toString.
     */
    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    /**
     * The live property map; templates are rendered with it.
     */
    public Map<String, Object> getMessageProperties() {
        return messageProperties;
    }

    public void putMessageProperties(String name, Object value) {
        messageProperties.put(name, value);
    }

    /**
     * Copies every entry over the existing ones, so keys already present take the new values. A
     * null map throws NullPointerException.
     */
    public void putMessageProperties(Map<String, Object> properties) {
        messageProperties.putAll(properties);
    }

    public List<InlineImage> getInlineImages() {
        return inlineImages;
    }

    public void addInlineImage(InlineImage inlineImage) {
        inlineImages.add(inlineImage);
    }

    /**
     * Appends in the given order and keeps duplicates.
     */
    public void addInlineImages(List<InlineImage> images) {
        inlineImages.addAll(images);
    }

    public List<FileAttachment> getFileAttachments() {
        return fileAttachments;
    }

    public void addFileAttachments(List<FileAttachment> attachments) {
        fileAttachments.addAll(attachments);
    }

    /**
     * Gives only a summary: Cc, Bcc, reply-to, properties, images and attachments are left out.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("from", from)
                .add("recipientTo", recipientTo)
                .add("subject", subject)
                .add("templateName", templateName)
                .add("locale", locale)
                .add("brand", brand)
                .toString();
    }
}
