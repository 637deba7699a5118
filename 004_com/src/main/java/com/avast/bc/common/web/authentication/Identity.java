/*
 * Value object wrapping an optional ExternalUser and classifying it as empty, registered or not
 * registered; exactly one of the three holds for any instance. Equality and hash code rest only on
 * the wrapped user, so two identities for equal users are equal.
 */
package com.avast.bc.common.web.authentication;

import com.avast.bc.common.api.user.ExternalUser;
import com.google.common.base.Objects;

public class Identity {

    /**
     * Shared instance returned by every createEmpty call. An Identity built by
     * fromExternalUser(null) is a different object but still equals this one.
     */
    private static final Identity EMPTY_IDENTITY = new Identity(null);

    private final ExternalUser externalUser;

    private Identity(ExternalUser externalUser) {
        this.externalUser = externalUser;
    }

    public static Identity createEmpty() {
        return EMPTY_IDENTITY;
    }

    public static Identity fromExternalUser(ExternalUser externalUser) {
        return new Identity(externalUser);
    }

    /**
     * A null user gives false here and in registered, so notRegistered is not the negation of
     * registered; use empty to tell that case apart.
     */
    public boolean notRegistered() {
        return externalUser != null && !externalUser.isRegistered();
    }

    public boolean registered() {
        return externalUser != null && externalUser.isRegistered();
    }

    public boolean empty() {
        return externalUser == null;
    }

    public ExternalUser externalUser() {
        return externalUser;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("user", externalUser)
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(externalUser);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Identity other = (Identity) obj;
        return Objects.equal(this.externalUser, other.externalUser);
    }
}
