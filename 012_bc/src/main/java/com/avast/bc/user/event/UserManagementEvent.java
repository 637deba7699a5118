/*
 * Base for user events scoped to a company. It carries a required user and a non-empty company
 * group id on top of the company id kept by CompanyEvent.
 */
package com.avast.bc.user.event;

import com.avast.bc.common.api.user.User;
import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import org.apache.commons.codec.binary.Hex;

/**
 * Basic event for user management.
 */
public abstract class UserManagementEvent extends CompanyEvent {

    private final User user;

    private final ByteString companyGroupId;

    /**
     * The constructor takes companyId before companyGroupId, so subclasses must pass them in that
     * order. A null user or a null or empty group id fails the assertions.
     */
    public UserManagementEvent(final User user,
                               final ByteString companyId,
                               final ByteString companyGroupId) {
        super(companyId);

        ArgumentAssertion.mustNotBeNull(user, "User");
        ArgumentAssertion.mustNotBeNullOrEmpty(companyGroupId, "Company group id");

        this.user = user;
        this.companyGroupId = companyGroupId;
    }

    public ByteString companyGroupId() {
        return companyGroupId;
    }

    public User getUser() {
        return user;
    }


    @Override
    public String toString() {
        // The group id is printed as lowercase hex, so bytes 0x0A 0xFF appear as "0aff".
        return Objects.toStringHelper(this)
                .add("user", user)
                .add("companyGroupId", companyGroupId == null ? null : new String(Hex.encodeHex(companyGroupId.toByteArray())))
                .toString();
    }

}
