package com.avast.bc.common.api.user;

import org.springframework.util.StringUtils;

import java.util.Locale;

/**
 * Contains user data from external systems. There will usually be more implementations, one for
 * each external system.
 */
public interface ExternalUser {

    /**
     * Identifies the user in external system to which this object belongs.
     */
    String getId();

    /**
     * Name or email used for login to external system.
     */
    String getUsername();

    /**
     * User's first name.
     */
    String getFirstName();

    /**
     * User's surname.
     */
    String getSurname();

    /**
     * User's locale. Used to localize dates, currency, numbers.
     */
    Locale getLocale();

    /**
     * User's primary email. Should be used for communication.
     */
    String getPrimaryEmail();

    /**
     * Returns true if user completed registration procedure.
     */
    boolean isRegistered();

    /**
     * Returns URL of user's profile picture.
     */
    String getProfilePictureUrl();

    /**
     * Version of external user. This value is used in order to reflect when the external user changed last
     * time in our storage.
     *
     * @return Version of the object
     */
    public long getVersion();

    /**
     * Returns true when user has complete name.
     *
     * @return true when User has first name and surname
     */
    public default boolean isNameComplete() {
        // Starts as complete and is cleared by either failing check; both getters are always
        // called.
        boolean completeName = true;

        // A missing first name or surname alone makes the name incomplete.
        if (!StringUtils.hasText(getFirstName())) {
            completeName = false;
        }

        if (!StringUtils.hasText(getSurname())) {
            completeName = false;
        }

        return completeName;
    }

}
