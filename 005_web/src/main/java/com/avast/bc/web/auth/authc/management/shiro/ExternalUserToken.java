package com.avast.bc.web.auth.authc.management.shiro;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.util.assertion.ArgumentAssertion;

import org.apache.shiro.authc.AuthenticationToken;

/**
 * User authentication token whose authentication occurs outside our context.
 * It holds only external user id, we do not use password.
 */
public class ExternalUserToken implements AuthenticationToken {

    private ExternalUser externalUser;

    /**
     * A null user is rejected here. externalUserId can still fail later if setExternalUser is
     * given null.
     */
    public ExternalUserToken(ExternalUser externalUser) {
        ArgumentAssertion.mustNotBeNull(externalUser, "ExternalUser");
        setExternalUser(externalUser);
    }

    /**
     * Principal and credentials are both the external id; no password is involved.
     */
    @Override
    public Object getPrincipal() {
        return externalUserId();
    }

    @Override
    public Object getCredentials() {
        return externalUserId();
    }


    public String externalUserId() {
        return externalUser().getId();
    }

    public ExternalUser externalUser() {
        return externalUser;
    }

    public void setExternalUser(ExternalUser idUser) {
        this.externalUser = idUser;
    }
}
