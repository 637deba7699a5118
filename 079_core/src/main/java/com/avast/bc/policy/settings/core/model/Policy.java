/*
 * Holds one company's policy record on top of the id, version and validity passed to Persistable,
 * with bean validation limits on name and description. copy() goes through the copy constructor,
 * which carries over all five own fields and the three inherited values. equals and hashCode cover
 * the same fields, so a copy equals its source until either one changes.
 */
package com.avast.bc.policy.settings.core.model;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.validation.annotation.Validable;
import com.avast.bc.company.model.Company;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * A named set of settings owned by a company. The revision grows with every saved change, so
 * stations can tell whether the policy they hold is current; editTime is the epoch milliseconds
 * of the last save.
 */
@Validable
public class Policy extends Persistable implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    @Size(max = 255)
    private String name;

    @Size(max = 2048)
    private String description;

    /**
     * Primitive, so a new Policy() starts with editTime 0 and revision 0, and neither can be null.
     */
    private long editTime;

    private long revision;

    public Policy() {
    }

    /**
     * Copy constructor; ByteString is immutable, so sharing companyId still gives an independent
     * copy.
     */
    public Policy(final Policy other) {
        // The inherited id, version and validity go through the superclass constructor, so the
        // copy keeps the same identity and stays equal to other.
        super(other.id, other.version, other.valid);

        this.companyId = other.companyId;

        this.name = other.name;

        this.description = other.description;

        this.editTime = other.editTime;

        this.revision = other.revision;
    }

    @Override
    public Policy copy() {
        return new Policy(this);
    }

    @NotNull
    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    @NotNull
    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public long getEditTime() {
        return editTime;
    }

    public void setEditTime(final long editTime) {
        this.editTime = editTime;
    }

    public long getRevision() {
        return revision;
    }

    public void setRevision(final long revision) {
        this.revision = revision;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass rather than instanceof keeps a subclass instance from ever equaling a plain
        // Policy, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }

        final Policy other = (Policy) obj;
        return Objects.equal(this.companyId, other.companyId)
            && Objects.equal(this.name, other.name)
            && Objects.equal(this.description, other.description)
            && this.editTime == other.editTime
            && this.revision == other.revision;
    }

    @Override
    public int hashCode() {
        // The inherited hash is multiplied by 31 and added to the Arrays-style hash of the five
        // fields. The longs are boxed, so a revision of 5 hashes as Long 5, which is 5.
        return 31 * super.hashCode() + Objects.hashCode(companyId, name, description, editTime, revision);
    }

    @Override
    public String toString() {
        // Prints the id through getIdAsString; the version and validity are left out.
        return MoreObjects.toStringHelper(this)
                .add("id", getIdAsString())
                .add("companyId", companyId)
                .add("name", name)
                .add("description", description)
                .add("editTime", editTime)
                .add("revision", revision)
                .toString();
    }
}
