/*
 * Holds one named, described role keyed by a ByteString id and scoped to a company group. The
 * empty constructor serves setter-based filling. copy() returns a new instance built by the copy
 * constructor, which carries over the inherited id, version and valid flag along with every field
 * declared here.
 */
package com.avast.bc.user.model;

import com.avast.bc.common.model.common.BelongsToCompanyGroup;
import com.avast.bc.companygroup.CompanyGroup;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

@Validable
public class UserRole extends ByteStringPersistable implements BelongsToCompanyGroup, com.avast.business.platform.user.model.UserRole {

    /**
     * Refers to a CompanyGroup record, the same way as the matching field on DbUser.
     */
    @ForeignObjectProperty(foreignClass = CompanyGroup.class)
    private ByteString companyGroupId;
    private String name;
    private String description;

    public UserRole() {
    }

    public UserRole(UserRole other) {
        // Fields are copied by reference. That is enough here because ByteString and String are
        // immutable, so the copy shares no mutable state through them.
        super(other.id, other.version, other.valid);
        this.companyGroupId = other.companyGroupId;
        this.name = other.name;
        this.description = other.description;
    }

    @Override
    public UserRole copy() {
        return new UserRole(this);
    }

    public ByteString getCompanyGroupId() {
        return companyGroupId;
    }

    public void setCompanyGroupId(ByteString companyGroupId) {
        this.companyGroupId = companyGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
