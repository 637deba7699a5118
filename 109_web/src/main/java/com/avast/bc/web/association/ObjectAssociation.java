/*
 * Immutable pair of the company group id and company id an object belongs to; either may be null,
 * as in an empty or group-only association. Equality and hash use both ids with null-safe
 * comparison, so two empty associations are equal.
 */
package com.avast.bc.web.association;

import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class ObjectAssociation {
    private final ByteString companyGroupId;
    private final ByteString companyId;

    public ObjectAssociation(ByteString companyGroupId, ByteString companyId) {
        this.companyGroupId = companyGroupId;
        this.companyId = companyId;
    }

    /**
     * Group-only association; the company id stays null.
     */
    public ObjectAssociation(ByteString companyGroupId) {
        this(companyGroupId, null);
    }

    public ObjectAssociation() {
        this(null, null);
    }

    public ByteString getCompanyGroupId() {
        return companyGroupId;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (! (o instanceof ObjectAssociation)) return false;
        ObjectAssociation that = (ObjectAssociation) o;
        return Objects.equal(companyGroupId, that.companyGroupId) && Objects.equal(companyId, that.companyId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(companyGroupId, companyId);
    }
}
