/*
 * Mutable holder of SMTP settings, filled through setters by EmailDispatcherDatabaseConfigurator
 * and read once by StandardEmailDispatcher to build its mail sender. Defaults are protocol "smtp",
 * authentication "false", port 0 and both TLS modes off.
 */
package com.avast.bc.emailclient.impl.letsusespringimplementation;

import com.google.common.base.MoreObjects;

/**
 * How to reach an SMTP server: host and port, SSL or STARTTLS, authentication and credentials,
 * and the sender used when a message names none.
 */
public class EmailConfiguration {

    private String smtpHost;
    /**
     * Zero or less keeps the mail sender's own default port, because StandardEmailDispatcher sets
     * the port only when it is above zero.
     */
    private int port;
    /**
     * Replaced by "smtps" in StandardEmailDispatcher when sslEnabled is true; the value also forms
     * the prefix of the JavaMail property names, as in mail.smtp.auth.
     */
    private String protocol = "smtp";
    private boolean sslEnabled;
    /**
     * The dispatcher sets both starttls.enable and starttls.required from this flag, so with it
     * on, a server that does not offer STARTTLS is refused rather than used in plain text.
     */
    private boolean startTls;
    /**
     * Kept as text and parsed with Boolean.parseBoolean by the dispatcher, so any value other than
     * "true" in any letter case turns authentication off.
     */
    private String mailSmtpAuth = "false";
    private String username;
    private String password;
    private String commonFrom;
    private String commonFromText;

    public String getSmtpHost() {
        return smtpHost;
    }

    public void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public boolean isSslEnabled() {
        return sslEnabled;
    }

    public void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public boolean isStartTls() {
        return startTls;
    }

    public void setStartTls(boolean startTls) {
        this.startTls = startTls;
    }

    /**
     * "true" when the server requires authentication.
     */
    public String getMailSmtpAuth() {
        return mailSmtpAuth;
    }

    public void setMailSmtpAuth(String mailSmtpAuth) {
        this.mailSmtpAuth = mailSmtpAuth;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCommonFrom() {
        return commonFrom;
    }

    public void setCommonFrom(String commonFrom) {
        this.commonFrom = commonFrom;
    }

    public String getCommonFromText() {
        return commonFromText;
    }

    public void setCommonFromText(String commonFromText) {
        this.commonFromText = commonFromText;
    }

    @Override
    public String toString() {
        // Lists every field except the password.
        return MoreObjects.toStringHelper(this)
                .add("smtpHost", smtpHost)
                .add("port", port)
                .add("protocol", protocol)
                .add("sslEnabled", sslEnabled)
                .add("startTls", startTls)
                .add("mailSmtpAuth", mailSmtpAuth)
                .add("username", username)
                .add("commonFrom", commonFrom)
                .add("commonFromText", commonFromText)
                .toString();
    }
}
