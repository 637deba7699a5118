/*
 * Immutable holder of the activating user's first name, last name and email. Jackson builds it
 * from a JSON object through the annotated constructor.
 */
package com.avast.bc.billing.activation.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

/**
 * Details of the user who activates a licence, sent with the activation.
 */
public class ActivationUserData {
    private final String firstName;
    private final String lastName;
    private final String email;

    /**
     * Jackson passes the JSON properties of the same names, and a property missing from the input
     * arrives as null; no value is checked.
     */
    @JsonCreator
    public ActivationUserData(
            @JsonProperty("firstName") String firstName,
            @JsonProperty("lastName") String lastName,
            @JsonProperty("email") String email
    )
    {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        // The output includes the email, so logging an instance writes it out.
        return MoreObjects.toStringHelper(this)
                .add("firstName", firstName)
                .add("lastName", lastName)
                .add("email", email)
                .toString();
    }
}
