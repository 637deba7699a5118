/*
 * Persisted user account holding the company group id, login e-mail, names, locale and password
 * hash on top of the base id, version and valid flag. copy runs the copy constructor, which takes
 * over every field, so the copy starts equal to the original. equals and hashCode cover all
 * fields, the password hash included, while toString skips the hash along with version and valid.
 */
package com.avast.bc.common.model.db;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompanyGroup;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.companygroup.CompanyGroup;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * Account of a user kept by this server (on-premise): login e-mail, name, locale (a language tag)
 * and the hash of the password. The company group is null until the user is linked to one. The
 * password hash is never printed.
 */
public class UserDetail extends Persistable implements BelongsToCompanyGroup {

    /**
     * Annotated through ForeignObjectProperty as a reference to a CompanyGroup record.
     */
    @ForeignObjectProperty(foreignClass = CompanyGroup.class)
    private ByteString companyGroupId;
    private String email;
    private String firstName;
    private String lastName;
    /**
     * Stored as given; nothing here checks that it is a well-formed language tag.
     */
    private String locale;
    private String password;

    public UserDetail() {
    }

    /**
     * Takes over id, version and valid as well as every field. All of them are immutable String or
     * ByteString values, so the copy shares no mutable state with the original.
     */
    public UserDetail(UserDetail other) {
        super(other.id, other.version, other.valid);
        this.companyGroupId = other.companyGroupId;
        this.email = other.email;
        this.firstName = other.firstName;
        this.lastName = other.lastName;
        this.locale = other.locale;
        this.password = other.password;
    }

    @Override
    public UserDetail copy() {
        return new UserDetail(this);
    }

    @Override
    public ByteString getCompanyGroupId() {
        return companyGroupId;
    }

    public void setCompanyGroupId(ByteString companyGroupId) {
        this.companyGroupId = companyGroupId;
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

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getPassword() {
        return password;
    }

    /**
     * No hashing happens here; the value is stored exactly as passed.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public int hashCode() {
        // Adds the base class hash times 31 to the hash of all six fields, matching what equals
        // compares.
        return 31 * super.hashCode() + Objects.hashCode(companyGroupId, email, firstName, lastName, locale, password);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        UserDetail other = (UserDetail) obj;
        // Includes the password hash, so a password change alone makes two records with the same
        // id and version unequal.
        return Objects.equal(this.companyGroupId, other.companyGroupId)
                && Objects.equal(this.email, other.email)
                && Objects.equal(this.firstName, other.firstName)
                && Objects.equal(this.lastName, other.lastName)
                && Objects.equal(this.locale, other.locale)
                && Objects.equal(this.password, other.password);
    }

    @Override
    public String toString() {
        // version and valid are not printed here, unlike the base class's toString.
        return MoreObjects.toStringHelper(this)
                .add("id", IdUtil.idAsString(id))
                .add("companyGroupId", IdUtil.idAsString(companyGroupId))
                .add("email", email)
                .add("firstName", firstName)
                .add("lastName", lastName)
                .add("locale", locale)
                .toString();
    }
}
