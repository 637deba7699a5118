package com.avast.bc.policy.settings.core.model.web;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * One policy value as the web shows it: the oid that names it in the policy tree and its state.
 * Each subclass adds its own data and a copy constructor; copy() keeps the exact type. Jackson
 * writes the subtype name into a "model" property and reads it back to choose the class.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "model")
@JsonSubTypes({
        @JsonSubTypes.Type(value = PolicyDefault.class, name = "default"),
        @JsonSubTypes.Type(value = PolicyBoolean.class, name = "boolean"),
        @JsonSubTypes.Type(value = PolicyString.class, name = "string"),
        @JsonSubTypes.Type(value = PolicyNumber.class, name = "number"),
        @JsonSubTypes.Type(value = PolicyDouble.class, name = "double"),
        @JsonSubTypes.Type(value = PolicyDate.class, name = "date"),
        @JsonSubTypes.Type(value = PolicyList.class, name = "list"),
        @JsonSubTypes.Type(value = PolicyTable.class, name = "table"),
        @JsonSubTypes.Type(value = PolicyBlobStandard.class, name = "blobStandard"),
        @JsonSubTypes.Type(value = PolicyBlobRaw.class, name = "blobRaw"),
        @JsonSubTypes.Type(value = PolicyBlobJson.class, name = "blobJson"),
})
public abstract class PolicyValue {

    private String oid;

    private PolicyItemState state;

    public PolicyValue() {
    }

    public PolicyValue(final PolicyValue other) {
        this.oid = other.oid;

        this.state = other.state;
    }

    /**
     * A copy of the same class, so callers can change it without touching this value.
     */
    public abstract PolicyValue copy();

    public String getOid() {
        return oid;
    }

    public void setOid(final String oid) {
        this.oid = oid;
    }

    public PolicyItemState getState() {
        return state;
    }

    public void setState(final PolicyItemState state) {
        this.state = state;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final PolicyValue that = (PolicyValue) o;

        return Objects.equal(this.oid, that.oid) && this.state == that.state;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(oid, state);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("oid", oid)
                .add("state", state)
                .toString();
    }
}
