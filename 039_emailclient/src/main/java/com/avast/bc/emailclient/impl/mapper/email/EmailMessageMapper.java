/*
 * Turns one prepared email request into the messages to send.
 */
package com.avast.bc.emailclient.impl.mapper.email;

import com.avast.bc.emailclient.impl.sender.model.EmailMessage;

import java.util.List;

public interface EmailMessageMapper {

    List<EmailMessage> map();
}
