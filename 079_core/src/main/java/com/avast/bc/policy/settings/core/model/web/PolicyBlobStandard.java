package com.avast.bc.policy.settings.core.model.web;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Blob whose data parses as a nest of policy values; the values are held in nest order.
 */
public class PolicyBlobStandard extends PolicyBlob {

    private List<PolicyValue> values;

    public PolicyBlobStandard() {
    }

    /**
     * Each nested value is copied too, so the copy shares no value object with this blob.
     */
    public PolicyBlobStandard(final PolicyBlobStandard other) {
        super(other);

        if (other.values != null) {
            this.values = new ArrayList<>(other.values.size());
            for (PolicyValue value : other.values) {
                this.values.add(value != null ? value.copy() : null);
            }
        }
    }

    @Override
    public PolicyBlobStandard copy() {
        return new PolicyBlobStandard(this);
    }

    public List<PolicyValue> getValues() {
        return values;
    }

    public void setValues(final List<PolicyValue> values) {
        this.values = values;
    }

    @Override
    public boolean equals(final Object o) {
        if (!super.equals(o)) {
            return false;
        }

        return Objects.equal(this.values, ((PolicyBlobStandard) o).values);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(values);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("oid", getOid())
                .add("blobType", getBlobType())
                .add("values", values)
                .toString();
    }
}
