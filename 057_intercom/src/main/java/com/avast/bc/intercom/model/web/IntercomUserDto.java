/*
 * Mutable bean for one user: the user's own id, the id of the company it belongs to, its name and
 * email fields, and a role. Its equals, hashCode and toString each use all six fields.
 */
package com.avast.bc.intercom.model.web;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import java.util.UUID;

/**
 * A user of a company as sent to the Intercom service of the cloud.
 */
public class IntercomUserDto {

    private UUID id;
    /**
     * Takes part in equality, so the same user id under two different company ids gives two
     * unequal objects.
     */
    private UUID companyId;
    private String primaryEmail;
    private String firstName;
    private String surname;
    /**
     * BusinessHubRole is not imported, so it resolves to a type in this same package. Equality on
     * this field goes through that type's own equals.
     */
    private BusinessHubRole userRole;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public UUID getCompanyId() {
        return companyId;
    }

    public void setCompanyId(UUID companyId) {
        this.companyId = companyId;
    }

    public String getPrimaryEmail() {
        return primaryEmail;
    }

    public void setPrimaryEmail(String primaryEmail) {
        this.primaryEmail = primaryEmail;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public BusinessHubRole getUserRole() {
        return userRole;
    }

    public void setUserRole(BusinessHubRole userRole) {
        this.userRole = userRole;
    }

    /**
     * Uses the same six fields as equals, so equal objects hash alike. An instance changed while
     * inside a HashSet may no longer be found.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id, companyId, primaryEmail, firstName, surname, userRole);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The exact class check means subclasses never compare equal to this class.
        if (obj == null || getClass() != obj.getClass())
            return false;
        IntercomUserDto other = (IntercomUserDto) obj;
        return Objects.equal(id, other.id)
                && Objects.equal(companyId, other.companyId)
                && Objects.equal(primaryEmail, other.primaryEmail)
                && Objects.equal(firstName, other.firstName)
                && Objects.equal(surname, other.surname)
                && Objects.equal(userRole, other.userRole);
    }

    /**
     * Guava's helper prints null fields too, so a missing name shows as "=null".
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("companyId", companyId)
                .add("primaryEmail", primaryEmail)
                .add("firstName", firstName)
                .add("surname", surname)
                .add("userRole", userRole)
                .toString();
    }
}
