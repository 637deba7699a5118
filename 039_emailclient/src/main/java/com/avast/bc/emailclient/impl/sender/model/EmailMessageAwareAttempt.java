/*
 * Tracks one email message together with how many times it has been tried; the count starts at
 * zero and only grows, by one per increaseAttempts call, with no upper limit checked here.
 */
package com.avast.bc.emailclient.impl.sender.model;

public class EmailMessageAwareAttempt {

    private EmailMessage emailMessage;
    private int attempts;

    public EmailMessageAwareAttempt(final EmailMessage emailMessage) {
        this.emailMessage = emailMessage;
        this.attempts = 0;
    }

    public EmailMessage getEmailMessage() {
        return emailMessage;
    }

    public int getAttempts() {
        return attempts;
    }

    public void increaseAttempts() {
        this.attempts++;
    }


    @Override
    public String toString() {
        return "EmailMessageAwareAttempt{" +
                "emailMessage=" + emailMessage +
                ", attempts=" + attempts +
                '}';
    }
}
