/*
 * Pairs the blob type from PolicyBlob with a Jackson tree; copy, equality and hashing all work on
 * the whole tree.
 */
package com.avast.bc.policy.settings.core.model.web;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Blob whose data is a JSON document, held as a Jackson tree.
 */
public class PolicyBlobJson extends PolicyBlob {

    /**
     * May be null; both the copy constructor and equals handle that.
     */
    private JsonNode value;

    public PolicyBlobJson() {
    }

    /**
     * The tree is deep-copied, as JsonNode objects can be changed in place.
     */
    public PolicyBlobJson(final PolicyBlobJson other) {
        super(other);

        this.value = other.value != null ? other.value.deepCopy() : null;
    }

    @Override
    public PolicyBlobJson copy() {
        return new PolicyBlobJson(this);
    }

    public JsonNode getValue() {
        return value;
    }

    /**
     * Stores the caller's tree itself, so later edits to that node show in this blob.
     */
    public void setValue(final JsonNode value) {
        this.value = value;
    }

    @Override
    public boolean equals(final Object o) {
        if (!super.equals(o)) {
            return false;
        }

        // JsonNode equality is structural, so two separately parsed documents with the same
        // content match. The cast needs super.equals to have returned false for anything that is
        // not a PolicyBlobJson.
        return Objects.equal(this.value, ((PolicyBlobJson) o).value);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("oid", getOid())
                .add("blobType", getBlobType())
                .add("value", value)
                .toString();
    }
}
