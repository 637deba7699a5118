package com.avast.bc.emailclient.impl.letsusespringimplementation;

import javax.mail.internet.MimeMessage;

/**
 * Sends MIME messages through a mail server.
 */
public interface EmailDispatcher {

    /**
     * A new empty message of the dispatcher's mail session, to be filled and sent.
     */
    MimeMessage createEmptyMessage();

    void send(MimeMessage message);
}
