// Small replacement written for this project: a plain stand-in for the session of the sign-in service; it signs nobody in.
package com.avast.business.web.ui.authentication.standin;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.business.platform.user.model.User;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.business.web.ui.interceptor.identity.UserNotFoundException;

import javax.inject.Named;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * The sign-in service is not part of this project, so every login is refused. A user set by the
 * application is kept for the rest of the current request only.
 */
@Named
public class SignInStandInCurrentSession implements CurrentSession {

    private static final String USER_ATTRIBUTE = SignInStandInCurrentSession.class.getName() + ".user";

    @Override
    public void login(String username, String password) {
        throw new UserNotFoundException("The sign-in service is not available; the user cannot be signed in.");
    }

    @Override
    public User user() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        Object user = attributes == null ? null : attributes.getAttribute(USER_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
        if (!(user instanceof User)) {
            throw new UserNotFoundException("No user is signed in.");
        }
        return (User) user;
    }

    @Override
    public void setUser(User user) {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes != null) {
            attributes.setAttribute(USER_ATTRIBUTE, user, RequestAttributes.SCOPE_REQUEST);
        }
    }

    @Override
    public ExternalUser externalUser() {
        return null;
    }

    @Override
    public void logout() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes != null) {
            attributes.removeAttribute(USER_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
        }
    }
}
