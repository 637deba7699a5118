/*
 * Immutable value that wraps one email string. equals, hashCode and toString all come from that
 * single field, so two recipients with the same string (including both null) are equal and hold
 * one slot in a hash set.
 */
package com.avast.bc.notification.model.setting.category;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * An email address, not of a console user, that receives notification emails. Equal when the email is.
 */
public final class CustomEmailRecipient {

    private final String email;

    public CustomEmailRecipient(String email) {
        this.email = email;
    }

    public String email() {
        return email;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The comparison is exact: a difference in case or surrounding spaces makes two recipients
        // unequal.
        return Objects.equal(email, ((CustomEmailRecipient) o).email);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(email);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("email", email).toString();
    }
}
