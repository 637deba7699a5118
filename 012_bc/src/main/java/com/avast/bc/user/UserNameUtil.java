package com.avast.bc.user;

import com.avast.business.platform.user.model.User;

import org.springframework.util.StringUtils;

public final class UserNameUtil {

    /**
     * We do not allow creating instances of this class.
     */
    private UserNameUtil() {
    }

    /**
     * Return fullname of the user. If no fullname is available, then default values will be returned.
     * @param firstName First name.
     * @param lastName Last name.
     * @param defaultValue default
     * @return String
     */
    public static String fullName(String firstName, String lastName, String defaultValue) {
        StringBuilder stringBuilder = new StringBuilder();
        // A space is added only when both names have text. Whitespace-only names count as missing,
        // but names with text are appended untrimmed, so (" Ann", null, "x") gives " Ann".
        boolean spaceForSeparation = false;

        if (StringUtils.hasText(firstName)) {
            stringBuilder.append(firstName);
            spaceForSeparation = true;
        }

        if (StringUtils.hasText(lastName)) {
            if (spaceForSeparation) {
                stringBuilder.append(" ");
            }

            stringBuilder.append(lastName);
        }

        String fullNameString = stringBuilder.toString();

        // Reached only when both names are blank, e.g. (null, "  ", "x") gives "x". The default is
        // returned as given, even if null.
        if (!StringUtils.hasText(fullNameString)) {
            fullNameString = defaultValue;
        }
        return fullNameString;
    }

    /**
     * Get user name as combination of first name (given name) and surname (family name). If both names are missing,
     * the primary email of the user is returned.
     * @param user User
     * @return full name as string
     */
    public static String fullNameOrEmail(User user) {
        // Same joining rules as fullName, but the fallback is the primary email instead of a
        // supplied default.
        StringBuilder stringBuilder = new StringBuilder();
        boolean useSpace = false;

        if (StringUtils.hasText(user.getFirstName())) {
            stringBuilder.append(user.getFirstName());
            useSpace = true;
        }

        if (StringUtils.hasText(user.getSurname())) {
            if (useSpace) {
                stringBuilder.append(" ");
            }

            stringBuilder.append(user.getSurname());
        }

        String fullNameString = stringBuilder.toString();

        if (!StringUtils.hasText(fullNameString)) {
            fullNameString = user.getPrimaryEmail();
        }

        return fullNameString;
    }

    /**
     * Return first name of the user. If first name is not set then default value will be returned.
     * @param firstName First name.
     * @param defaultValue default
     * @return String
     */
    public static String firstName(String firstName, String defaultValue){
        // A null last name leaves the first name alone, or the default when the first name is
        // blank.
        return fullName(firstName, null, defaultValue);
    }
}
