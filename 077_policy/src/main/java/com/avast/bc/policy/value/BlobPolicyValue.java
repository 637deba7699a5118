/*
 * Carries a policy value whose payload is an opaque protobuf ByteString plus an int tag, on top of
 * the shared path, platform, origin, brand and state kept by PolicyValue. There is no builder and
 * no argument check, so each argument, null included, is stored as given.
 */
package com.avast.bc.policy.value;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

public class BlobPolicyValue extends PolicyValue {

    private final ByteString blob;
    private final int blobType;

    public BlobPolicyValue(CompanyOrigin origin, Brand brand, PolicyValuePath path, StationPlatform platform, PolicyValueState state, ByteString blob, int blobType) {
        super(origin, brand, path, platform, state);
        this.blob = blob;
        this.blobType = blobType;
    }

    public ByteString getBlob() {
        return blob;
    }

    public int getBlobType() {
        return blobType;
    }

}
