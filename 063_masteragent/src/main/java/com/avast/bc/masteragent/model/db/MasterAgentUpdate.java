/*
 * Persistent record of a company's master-agent update bundle. It holds the owning company id, an
 * update timestamp, a revision number and the serialized bundle text, on top of the id, version
 * and validity flag passed to the superclass. The copy constructor and copy() produce
 * field-for-field duplicates. Both equals and hashCode combine the superclass result with these
 * same four fields, so two records match only when both the identity data and the payload agree.
 */
package com.avast.bc.masteragent.model.db;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

@Validable
public class MasterAgentUpdate extends ByteStringPersistable implements BelongsToCompany {

    /**
     * Marked as a reference to a Company row, and getCompanyId carries a NotNull constraint, so
     * validation expects this set before the record is checked.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;
    private long updated;
    private int revision;
    private String updateData;

    public MasterAgentUpdate() {
    }

    public MasterAgentUpdate(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    public MasterAgentUpdate(MasterAgentUpdate other) {
        // Copies share the ByteString and String references, and both types are immutable, so
        // calling a setter on one copy never changes the other.
        super(other.id, other.version, other.valid);

        this.companyId = other.companyId;
        this.updated = other.updated;
        this.revision = other.revision;
        this.updateData = other.updateData;
    }

    @Override
    public MasterAgentUpdate copy() {
        return new MasterAgentUpdate(this);
    }


    /**
     * Company id of company where this bundle belongs to
     */
    @NotNull
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    /**
     * Time of bundle update
     */
    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    /**
     * Internal revision number of master-agent update
     */
    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    /**
     * Serialized bundle data.
     */
    public String getUpdateData() {
        return updateData;
    }

    public void setUpdateData(String updateData) {
        this.updateData = updateData;
    }

    @Override
    public String toString() {
        // Prints the payload length instead of its text; a null and an empty payload both show as
        // 0, so the output can't tell them apart.
        return MoreObjects.toStringHelper(this)
                .add("companyId", IdUtil.idAsString(companyId))
                .add("updated", updated)
                .add("revision", revision)
                .add("updateData size", updateData != null ? updateData.length() : 0)
                .toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Example: equal superclass hashes h and equal fields k give the same 31*h + k on both
        // sides, which matches equals, since equals requires super.equals and all four fields to
        // agree.
        result = prime * result + Objects.hashCode(companyId, updated, revision, updateData);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Uses getClass rather than instanceof, so a subclass instance is never equal to a plain
        // MasterAgentUpdate.
        if (obj == null || getClass() != obj.getClass())
            return false;
        if (!super.equals(obj))
            return false;

        final MasterAgentUpdate other = (MasterAgentUpdate) obj;

        return Objects.equal(this.companyId, other.companyId)
                && Objects.equal(this.updated, other.updated)
                && Objects.equal(this.revision, other.revision)
                && Objects.equal(this.updateData, other.updateData);
    }
}
