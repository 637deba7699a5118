package com.avast.bc.helpdesk.model;

import com.avast.bc.common.api.user.User;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;

import java.util.Optional;

/**
 * Request that contains parameters to support portal authentication.
 */
public class AuthenticationRequest {

    private final User bcIdUser;

    private final Optional<String> destinationLocation;

    /**
     * Private so that instances come only from newRequest. Both fields are never null: a missing
     * destination is Optional.empty.
     */
    private AuthenticationRequest(User bcIdUser, Optional<String> destinationLocation) {

        ArgumentAssertion.mustNotBeNull(bcIdUser, "User");
        ArgumentAssertion.mustNotBeNull(destinationLocation, "Destination location");

        this.bcIdUser = bcIdUser;
        this.destinationLocation = destinationLocation;
    }

    /**
     * @param bcIdUser                    User. Must not be null.
     * @param optionalDestinationLocation Return location from support portal after authentication. Must not be null.
     * @return Authentication request.
     */
    public static final AuthenticationRequest newRequest(User bcIdUser, Optional<String> optionalDestinationLocation) {
        return new AuthenticationRequest(bcIdUser,
                optionalDestinationLocation);
    }

    /**
     * @param bcIdUser User. Must not be null.
     * @return Authentication request.
     */
    public static final AuthenticationRequest newRequest(User bcIdUser) {
        // Empty destination means no return location is passed on to the link generator.
        return new AuthenticationRequest(bcIdUser, Optional.empty());
    }


    /**
     * @return user information. Should not be null.
     */
    public User getBcIdUser() {
        return bcIdUser;
    }

    /**
     * @return return location from help desk service. Should not be be null.
     */
    public Optional<String> getDestinationLocation() {
        return destinationLocation;
    }

    /**
     * Uses getClass, so an instance of a subclass never equals an AuthenticationRequest. The
     * result depends on User's own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AuthenticationRequest that = (AuthenticationRequest) o;
        return Objects.equal(bcIdUser, that.bcIdUser) &&
                Objects.equal(destinationLocation, that.destinationLocation);
    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals, so it uses the same two fields.
        return Objects.hashCode(bcIdUser, destinationLocation);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("bcIdUser", bcIdUser)
                .add("destinationLocation", destinationLocation).toString();
    }
}
