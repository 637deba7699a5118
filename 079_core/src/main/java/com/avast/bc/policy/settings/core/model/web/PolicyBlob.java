package com.avast.bc.policy.settings.core.model.web;

/**
 * Binary policy value. blobType is the number the feature defaults give the blob; it decides
 * whether the data is standard (a nest of policy values) or left raw.
 */
public abstract class PolicyBlob extends PolicyValue {

    private int blobType;

    public PolicyBlob() {
    }

    public PolicyBlob(final PolicyBlob other) {
        super(other);

        this.blobType = other.blobType;
    }

    @Override
    public abstract PolicyBlob copy();

    public int getBlobType() {
        return blobType;
    }

    public void setBlobType(final int blobType) {
        this.blobType = blobType;
    }

    @Override
    public boolean equals(final Object o) {
        if (!super.equals(o)) {
            return false;
        }

        return this.blobType == ((PolicyBlob) o).blobType;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + blobType;
    }
}
