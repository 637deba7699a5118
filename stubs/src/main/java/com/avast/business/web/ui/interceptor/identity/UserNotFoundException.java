// Small replacement written for this project: thrown when credentials or an identity match no user.
package com.avast.business.web.ui.interceptor.identity;

public class UserNotFoundException extends RuntimeException {

    public UserNotFoundException(String message) {
        super(message);
    }
}
