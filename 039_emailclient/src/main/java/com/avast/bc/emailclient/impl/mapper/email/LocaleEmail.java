package com.avast.bc.emailclient.impl.mapper.email;

import com.google.common.base.MoreObjects;

import java.util.Locale;

/**
 * One recipient of an email: the address, the locale the email is written in, and the names when
 * they are known.
 */
public final class LocaleEmail {

    private final Locale locale;
    private final String email;
    private final String firstName;
    private final String lastName;

    public LocaleEmail(Locale locale, String email) {
        this(locale, email, null, null);
    }

    public LocaleEmail(Locale locale, String email, String firstName, String lastName) {
        this.locale = locale;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("locale", locale).add("email", email).toString();
    }
}
