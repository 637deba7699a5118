/*
 * Bean of the console's outgoing mail server settings, filled through setters and checked by Bean
 * Validation. The host and sender must be 1 to 255 characters, the port 1 to 65535, and
 * sslProtocol must be present. Credentials, when given, are checked against their own constraints.
 */
package com.avast.bc.web.webservice.onpremise.smtp;

import com.avast.bc.common.validation.annotation.Validable;

import javax.validation.Valid;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * The SMTP server through which the console sends its mail, as the web client reads and edits
 * it. Without credentials the console does not authenticate.
 */
@Validable
public class SmtpSettings {

    @Size(min = 1, max = 255)
    private String host;

    @Min(1)
    @Max(65535)
    private int port;

    @Size(min = 1, max = 255)
    private String sender;

    /**
     * No constraint: it may be null, empty or of any length.
     */
    private String senderAlias;

    @NotNull
    private SslProtocol sslProtocol;

    @Valid
    private Credentials credentials;

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getSender() {
        return this.sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderAlias() {
        return this.senderAlias;
    }

    public void setSenderAlias(String senderAlias) {
        this.senderAlias = senderAlias;
    }

    @NotNull
    public SslProtocol getSslProtocol() {
        return this.sslProtocol;
    }

    public void setSslProtocol(SslProtocol sslProtocol) {
        this.sslProtocol = sslProtocol;
    }

    public Credentials getCredentials() {
        return this.credentials;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }
}
