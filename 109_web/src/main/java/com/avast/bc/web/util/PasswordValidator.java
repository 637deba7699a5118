package com.avast.bc.web.util;

import javax.inject.Named;

/**
 * The rule a new password of a console user has to meet: 8 to 128 characters, not only
 * whitespace.
 */
@Named
public class PasswordValidator {

    static final int MIN_LENGTH = 8;
    static final int MAX_LENGTH = 128;

    public boolean checkPassword(String password) {
        if (password == null) {
            return false;
        }
        int length = password.length();
        return length >= MIN_LENGTH && length <= MAX_LENGTH && !password.trim().isEmpty();
    }
}
