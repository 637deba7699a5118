/*
 * Persisted per-company feature switch, linked to Company through the foreign-object annotation on
 * companyId. The base class carries id, version and valid; this class adds company, name and flag,
 * and the copy constructor, equals and hashCode each cover all of them, so a new field must be
 * added to each.
 */
package com.avast.bc.featuretoggles.companyfeature;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.Objects;

/**
 * Stored state of one business feature for one company: the feature's name (a BusinessConsoleFeature
 * constant name) and whether it is enabled for the company. (companyId, name) is unique.
 */
public class CompanyFeatureRecord extends ByteStringPersistable implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    private String name;

    private boolean enabled;

    /**
     * Leaves every field unset, with enabled false, until the setters fill it.
     */
    public CompanyFeatureRecord() {
    }

    /**
     * Field-by-field copy; ByteString and String are immutable, so the copy shares no mutable
     * state.
     */
    public CompanyFeatureRecord(CompanyFeatureRecord other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.name = other.name;
        this.enabled = other.enabled;
    }

    @Override
    public CompanyFeatureRecord copy() {
        return new CompanyFeatureRecord(this);
    }

    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means a subclass instance never equals a plain record, even with
        // the same fields.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        CompanyFeatureRecord that = (CompanyFeatureRecord) o;
        return enabled == that.enabled
                && Objects.equals(companyId, that.companyId)
                && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, including the base class part.
        return Objects.hash(super.hashCode(), companyId, name, enabled);
    }

    @Override
    public String toString() {
        // Prints the id through getIdAsString, but the company id as the ByteString itself.
        return MoreObjects.toStringHelper(this)
                .add("id", getIdAsString())
                .add("companyId", companyId)
                .add("name", name)
                .add("enabled", enabled)
                .toString();
    }
}
