package com.avast.bc.installation.impl;

import com.avast.bc.product.PackageType;
import com.google.protobuf.ByteString;

/**
 * Because validate returns nothing, a refusal can only surface as an exception.
 */
public interface InstallationRequestValidator {

    /**
     * Ensure that the creation of an installation package is permitted
     * @param companyId the company id for the installation package
     * @param packageType the package type that is desired
     */
    void validate(ByteString companyId, PackageType packageType);

}
