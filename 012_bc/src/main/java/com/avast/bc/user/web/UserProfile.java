/*
 * Plain mutable holder for a user's e-mail and name, with an empty constructor alongside the full
 * one and a toString that lists all three fields.
 */
package com.avast.bc.user.web;

import com.google.common.base.MoreObjects;

/**
 * The user's own data that a user may change: e-mail and name.
 */
public class UserProfile {

    private String email;

    private String firstName;

    private String lastName;

    /**
     * Leaves every field null until the setters fill them.
     */
    public UserProfile() {
    }

    public UserProfile(String email, String firstName, String lastName) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public String toString() {
        // FullUserProfile overrides this, and its version leaves the password out.
        return MoreObjects.toStringHelper(this)
                .add("email", email)
                .add("firstName", firstName)
                .add("lastName", lastName)
                .toString();
    }
}
