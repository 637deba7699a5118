/*
 * Session state for the current user: logging in or out, checking authentication, and holding both
 * a User and an ExternalUser.
 */
package com.avast.bc.common.web.authentication;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.api.user.User;

public interface CurrentSession {

    void login(String username, String password);

    void login(ExternalUser externalUser);

    boolean isAuthenticated();

    void logout();

    void setUser(User user);

    User user();

    void setExternalUser(ExternalUser externalUser);

    ExternalUser externalUser();
}
