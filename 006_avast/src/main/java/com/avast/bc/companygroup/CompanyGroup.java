package com.avast.bc.companygroup;

import com.avast.bc.common.model.common.BelongsToCompanyGroup;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.validation.annotation.Validable;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.Objects;

import javax.validation.constraints.Size;

/**
 * Persisted company group: the group of a company and its users, named after the company at
 * signup. Its id is also the shard context of the data of its companies, so a group keeps the id
 * it is created with.
 */
@Validable
public class CompanyGroup extends Persistable implements BelongsToCompanyGroup {

    @Size(max = 255)
    private String name;

    public CompanyGroup() {
    }

    public CompanyGroup(ByteString id, long version, boolean valid, String name) {
        super(id, version, valid);
        this.name = name;
    }

    public CompanyGroup(CompanyGroup other) {
        super(other.id, other.version, other.valid);
        this.name = other.name;
    }

    @Override
    public CompanyGroup copy() {
        return new CompanyGroup(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A company group is the group it belongs to: its own id. Hidden from JSON because it repeats
     * the id.
     */
    @Override
    @JsonIgnore
    public ByteString getCompanyGroupId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        return Objects.equals(name, ((CompanyGroup) o).name);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", IdUtil.idAsString(id))
                .add("version", version)
                .add("valid", valid)
                .add("name", name)
                .toString();
    }
}
