package com.avast.bc.common.model.common;

import com.google.protobuf.ByteString;

/**
 * Implemented by records that expose the id of their owning company.
 */
public interface BelongsToCompany {

    public ByteString getCompanyId();

    /**
     * Moves the record to another company. Records whose company is fixed (derived from other
     * data) keep this default, which refuses the change.
     */
    default void setCompanyId(ByteString companyId) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " cannot change its company.");
    }
}
