/*
 * Implemented by records that report the company group owning them.
 */
package com.avast.bc.common.model.common;

import com.google.protobuf.ByteString;

public interface BelongsToCompanyGroup {

    public ByteString getCompanyGroupId();
}
