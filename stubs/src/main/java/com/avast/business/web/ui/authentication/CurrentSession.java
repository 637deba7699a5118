// Small replacement written for this project: the session of the user of the current request.
package com.avast.business.web.ui.authentication;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.business.platform.user.model.User;

public interface CurrentSession {

    /**
     * Checks the credentials with the sign-in service and signs the user in.
     *
     * @throws com.avast.business.web.ui.interceptor.identity.UserNotFoundException when they do not match a user
     */
    void login(String username, String password);

    /**
     * The signed-in user.
     *
     * @throws com.avast.business.web.ui.interceptor.identity.UserNotFoundException when nobody is signed in
     */
    User user();

    void setUser(User user);

    /**
     * The identity of the signed-in user at the sign-in service; null when there is none.
     */
    ExternalUser externalUser();

    void logout();
}
