/*
 * Turns an EmailConfiguration into a configured JavaMailSenderImpl once, in init(), and then hands
 * message creation and sending to that sender. Values are copied out of the configuration at init,
 * so changing the configuration afterwards has no effect unless init runs again.
 */
package com.avast.bc.emailclient.impl.letsusespringimplementation;

import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.springframework.mail.javamail.JavaMailSenderImpl;

/**
 * Sends messages with Spring's JavaMailSender through the SMTP server of an EmailConfiguration.
 * {@link #init()} must be called before use.
 */
public class StandardEmailDispatcher implements EmailDispatcher {

    private final EmailConfiguration configuration;
    private JavaMailSenderImpl mailSender;

    public StandardEmailDispatcher(EmailConfiguration configuration) {
        this.configuration = configuration;
    }

    public void init() {
        JavaMailSenderImpl sender = new JavaMailSenderImpl();
        sender.setHost(configuration.getSmtpHost());
        // A port of zero or less leaves JavaMailSenderImpl's default port in place.
        if (configuration.getPort() > 0) {
            sender.setPort(configuration.getPort());
        }
        // SSL switches the protocol to smtps, and the property prefix below follows it: sslEnabled
        // true gives mail.smtps.auth and mail.smtps.ssl.enable=true.
        sender.setProtocol(configuration.isSslEnabled() ? "smtps" : configuration.getProtocol());
        sender.setUsername(configuration.getUsername());
        sender.setPassword(configuration.getPassword());

        String protocol = sender.getProtocol();
        Properties properties = new Properties();
        // parseBoolean turns a null or unrecognised value into false; for example "yes" gives
        // mail.smtp.auth=false.
        properties.setProperty("mail." + protocol + ".auth", String.valueOf(Boolean.parseBoolean(configuration.getMailSmtpAuth())));
        properties.setProperty("mail." + protocol + ".starttls.enable", String.valueOf(configuration.isStartTls()));
        properties.setProperty("mail." + protocol + ".starttls.required", String.valueOf(configuration.isStartTls()));
        properties.setProperty("mail." + protocol + ".ssl.enable", String.valueOf(configuration.isSslEnabled()));
        sender.setJavaMailProperties(properties);
        this.mailSender = sender;
    }

    @Override
    public MimeMessage createEmptyMessage() {
        return mailSender.createMimeMessage();
    }

    @Override
    public void send(MimeMessage message) {
        mailSender.send(message);
    }
}
