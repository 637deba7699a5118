/*
 * Mutable carrier of an e-mail's recipients, subject and text, built either whole through the
 * constructor or empty and then filled by setters. toString prints all three fields, message text
 * included.
 */
package com.avast.bc.common.model;

import com.google.common.base.MoreObjects;

import java.util.List;

/**
 * An e-mail that a user sends from the console: its recipients, subject and message text.
 */
public class EmailMessageDto {

    /**
     * Stored as passed rather than copied, so later changes to the caller's list show through
     * here.
     */
    private List<String> emails;
    private String subject;
    private String message;

    /**
     * Leaves every field null until the setters run.
     */
    public EmailMessageDto() {
    }

    public EmailMessageDto(List<String> emails, String subject, String message) {
        this.emails = emails;
        this.subject = subject;
        this.message = message;
    }

    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("emails", emails)
                .add("subject", subject)
                .add("message", message)
                .toString();
    }
}
