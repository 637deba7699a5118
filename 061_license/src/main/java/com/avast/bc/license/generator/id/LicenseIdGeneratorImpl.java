/*
 * Produces licence ids equal to the company id given at construction, rendered as a UUID string
 * through UUIDByteStringMapper. generate ignores its product argument, so one instance gives every
 * product the same id.
 */
package com.avast.bc.license.generator.id;

import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.product.catalog.Product;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

public class LicenseIdGeneratorImpl implements LicenseIdGenerator {

    private ByteString companyId;

    public LicenseIdGeneratorImpl(ByteString companyId) {
        Preconditions.checkNotNull(companyId, "CompanyId must not be null");
        this.companyId = companyId;
    }

    @Override
    public String generate(Product paProduct) {

        return companyId();
    }

    private String companyId() {
        return UUIDByteStringMapper.byteStringToUUID(companyId).toString();
    }
}
