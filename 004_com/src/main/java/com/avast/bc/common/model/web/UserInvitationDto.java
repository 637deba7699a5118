/*
 * Invitation e-mail data that extends the e-mail message DTO with the id of the role to assign and
 * a flag for notification after first login.
 */
package com.avast.bc.common.model.web;

import com.avast.bc.common.model.EmailMessageDto;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * The NotNull constraint requires userRoleId, and the no-argument constructor leaves it null, so
 * such an instance fails validation until the setter is called.
 */
@Validable
public class UserInvitationDto extends EmailMessageDto {

    private boolean notifyAfterFirstLogin;
    @NotNull
    private ByteString userRoleId;

    public UserInvitationDto() {
    }

    public UserInvitationDto(List<String> emails, String subject, String message, boolean notifyAfterFirstLogin, ByteString userRoleId,
            boolean includeCustomMessage) {
        // Emails, subject and message go through the parent's setters, so any logic in those
        // setters applies here as well.
        setEmails(emails);
        setSubject(subject);
        setMessage(message);
        this.notifyAfterFirstLogin = notifyAfterFirstLogin;
        this.userRoleId = userRoleId;
    }

    public boolean isNotifyAfterFirstLogin() {
        return notifyAfterFirstLogin;
    }

    public void setNotifyAfterFirstLogin(boolean notifyAfterFirstLogin) {
        this.notifyAfterFirstLogin = notifyAfterFirstLogin;
    }

    public ByteString getUserRoleId() {
        return userRoleId;
    }

    public void setUserRoleId(ByteString userRoleId) {
        this.userRoleId = userRoleId;
    }
}
