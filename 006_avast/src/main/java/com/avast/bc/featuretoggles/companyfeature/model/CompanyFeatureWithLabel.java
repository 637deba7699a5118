/*
 * Pairs a stored company feature record with its display label. Every getter except getLabel reads
 * through to the wrapped record, so the values reflect that record's current state. Equality and
 * hashing use both the record and the label.
 */
package com.avast.bc.featuretoggles.companyfeature.model;

import com.avast.bc.featuretoggles.companyfeature.CompanyFeatureRecord;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.protobuf.ByteString;

import java.util.Objects;

public class CompanyFeatureWithLabel {

    private CompanyFeatureRecord companyFeatureRecord;

    private String label;

    /**
     * Holds the given record reference without copying it. A null record makes every delegating
     * getter throw NullPointerException.
     */
    public CompanyFeatureWithLabel(CompanyFeatureRecord companyFeatureRecord, String label) {
        this.companyFeatureRecord = companyFeatureRecord;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return companyFeatureRecord.getName();
    }

    public boolean isEnabled() {
        return companyFeatureRecord.isEnabled();
    }

    public ByteString getCompanyId() {
        return companyFeatureRecord.getCompanyId();
    }

    public ByteString getId() {
        return companyFeatureRecord.getId();
    }

    /**
     * Excluded from Jackson serialization, while the other public getters still appear as JSON
     * properties.
     */
    @JsonIgnore
    public String getIdAsString() {
        return companyFeatureRecord.getIdAsString();
    }

    public long getVersion() {
        return companyFeatureRecord.getVersion();
    }

    public boolean isValid() {
        return companyFeatureRecord.isValid();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so an instance of a subclass is never equal to an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) return false;
        CompanyFeatureWithLabel that = (CompanyFeatureWithLabel) o;
        return Objects.equals(companyFeatureRecord, that.companyFeatureRecord)
                && Objects.equals(label, that.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(companyFeatureRecord, label);
    }
}
