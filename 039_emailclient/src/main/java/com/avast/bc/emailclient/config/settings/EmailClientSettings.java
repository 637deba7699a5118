/*
 * Holds the email client settings that Spring Boot binds from properties under the `email` prefix.
 * The constructor sets defaults for the queue key, encoding, retry timing, per-brand sender
 * templates and SMTP connection, and any bound property replaces its default. Callers get the
 * sender template through `getTemplate`, which picks a brand's nested holder. `Template` is the
 * from address and display alias; `Smtp` is the mail server connection data.
 */
package com.avast.bc.emailclient.config.settings;

import com.avast.business.branding.Brand;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "email")
public class EmailClientSettings {

    /**
     * With no property bound, the queue key defaults to `emailQueue`.
     */
    private String queueKey;
    private String emailDefaultEncoding;
    /**
     * Default pause after a failed send is 10000 ms, which is ten seconds.
     */
    private int timeoutAfterErrorMillis;
    /**
     * Default is 10 send attempts per message.
     */
    private int maxAttemptsToSendEmail;
    private Avg avg;
    private Avast avast;
    private Smtp smtp;

    /**
     * These defaults apply only to properties that are not configured. A bound `email.smtp` block
     * replaces the whole `Smtp` object through `setSmtp`.
     */
    public EmailClientSettings() {
        this.queueKey = "emailQueue";
        this.emailDefaultEncoding = "utf-8";
        this.timeoutAfterErrorMillis = 10000;
        this.maxAttemptsToSendEmail = 10;
        this.avg = new Avg();
        this.avast = new Avast();
        // Default SMTP target is local port 25, with empty credentials and `auth` given as the
        // string "false", not a boolean.
        this.smtp = new Smtp("127.0.0.1", "", "", 25, "false");
    }

    public EmailClientSettings.Smtp getSmtp() {
        return smtp;
    }

    public void setSmtp(EmailClientSettings.Smtp smtp) {
        this.smtp = smtp;
    }

    /**
     * Only `Brand.AVG` selects the AVG template. Every other brand, including null, gets the Avast
     * template, because `equals(null)` returns false.
     */
    public EmailClientSettings.Template getTemplate(Brand brand) {
        if (Brand.AVG.equals(brand)) {
            return avg.getTemplate();
        } else {
            return avast.getTemplate();
        }
    }

    public String getEmailDefaultEncoding() {
        return emailDefaultEncoding;
    }

    public void setEmailDefaultEncoding(String emailDefaultEncoding) {
        this.emailDefaultEncoding = emailDefaultEncoding;
    }

    public int getTimeoutAfterErrorMillis() {
        return timeoutAfterErrorMillis;
    }

    public void setTimeoutAfterErrorMillis(int timeoutAfterErrorMillis) {
        this.timeoutAfterErrorMillis = timeoutAfterErrorMillis;
    }

    public int getMaxAttemptsToSendEmail() {
        return maxAttemptsToSendEmail;
    }

    public void setMaxAttemptsToSendEmail(int maxAttemptsToSendEmail) {
        this.maxAttemptsToSendEmail = maxAttemptsToSendEmail;
    }

    /**
     * @return queueKey
     */
    public String getQueueKey() {
        return queueKey;
    }

    /**
     * @param queueKey set queueKey
     */
    public void setQueueKey(String queueKey) {
        this.queueKey = queueKey;
    }

    public void setAvg(Avg avg) {
        this.avg = avg;
    }

    public void setAvast(Avast avast) {
        this.avast = avast;
    }

    /**
     * Wraps the AVG sender template so that it binds under its own nested property key.
     */
    public static final class Avg {

        private Template template;

        public Avg() {
            this.template = new Template("noreply@mail-b.example", "AVG Business Management Console");
        }

        public Template getTemplate() {
            return template;
        }

        public void setTemplate(Template template) {
            this.template = template;
        }
    }

    public static final class Avast {

        private Template template;

        public Avast() {
            this.template = new Template("noreply@mail-a.example", "Avast Business Management Console");
        }

        public Template getTemplate() {
            return template;
        }

        public void setTemplate(Template template) {
            this.template = template;
        }
    }

    /**
     * Sender identity used for outgoing mail. The no-argument constructor, used by binding, leaves
     * both fields null until they are set.
     */
    public static final class Template {

        private String from;
        private String fromAlias;

        public Template() {}

        public Template(String from, String fromAlias) {
            this.from = from;
            this.fromAlias = fromAlias;
        }


        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getFromAlias() {
            return fromAlias;
        }

        public void setFromAlias(String fromAlias) {
            this.fromAlias = fromAlias;
        }
    }

    /**
     * SMTP connection data. `protocol` is set to "smtp" in both constructors and can still be
     * changed by its setter.
     */
    public static final class Smtp {


        private String host;
        private String username;
        private String password;
        int port;
        private String auth;
        private String protocol;

        public Smtp(String host, String username, String password, int port, String auth) {
            this.protocol = "smtp";
            this.host = host;
            this.username = username;
            this.password = password;
            this.port = port;
            this.auth = auth;
        }

        /**
         * Used for property binding. Unlike the five-argument constructor, it leaves host,
         * credentials and auth null and port 0 until the setters run.
         */
        public Smtp() {
            this.protocol = "smtp";
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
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

        public String getAuth() {
            return auth;
        }

        public void setAuth(String auth) {
            this.auth = auth;
        }

        public String getProtocol() {
            return protocol;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }
    }
}
