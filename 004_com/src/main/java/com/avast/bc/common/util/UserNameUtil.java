/*
 * Builds display names: first and last name joined by one space, falling back to a default value,
 * or to the user's primary email, when the joined name has no text. firstName reuses fullName with
 * no last name.
 */
package com.avast.bc.common.util;

import com.avast.bc.common.api.user.User;
import org.springframework.util.StringUtils;

public final class UserNameUtil {

    private UserNameUtil() {
    }

    public static String fullName(String firstName, String lastName, String defaultValue) {
        StringBuilder fullNameBuilder = new StringBuilder();

        boolean hasFirstName = false;
        // hasLength lets a name made of whitespace through, e.g. " " and "Doe" give "  Doe"; only
        // the final hasText check rejects a result that is nothing but whitespace.
        if (StringUtils.hasLength(firstName)) {
            fullNameBuilder.append(firstName);
            hasFirstName = true;
        }

        if (StringUtils.hasLength(lastName)) {
            if (hasFirstName) {
                fullNameBuilder.append(" ");
            }
            fullNameBuilder.append(lastName);
        }

        String fullName = fullNameBuilder.toString();
        // E.g. null and "" give the default, as does " " alone; the default is returned as given,
        // even if it is null.
        if (!StringUtils.hasText(fullName)) {
            fullName = defaultValue;
        }
        return fullName;
    }

    public static String fullNameOrEmail(User user) {
        StringBuilder fullNameBuilder = new StringBuilder();

        boolean hasFirstName = false;
        // The user must not be null. The same joining rules apply to getFirstName and getSurname,
        // and the primary email is returned as given when the name has no text.
        if (StringUtils.hasLength(user.getFirstName())) {
            fullNameBuilder.append(user.getFirstName());
            hasFirstName = true;
        }

        if (StringUtils.hasLength(user.getSurname())) {
            if (hasFirstName) {
                fullNameBuilder.append(" ");
            }
            fullNameBuilder.append(user.getSurname());
        }

        String fullName = fullNameBuilder.toString();
        if (!StringUtils.hasText(fullName)) {
            fullName = user.getPrimaryEmail();
        }
        return fullName;
    }

    public static String firstName(String firstName, String defaultValue) {
        // With no last name the result is the first name unchanged, or the default when it has no
        // text.
        return fullName(firstName, null, defaultValue);
    }
}
