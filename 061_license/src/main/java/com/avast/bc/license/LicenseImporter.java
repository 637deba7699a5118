package com.avast.bc.license;

import com.avast.bc.license.model.ValidatedDataResult;
import com.google.protobuf.ByteString;

public interface LicenseImporter {

    /**
     * Start license import.
     *
     * @param companyId   id of company, where the license file will be imported
     * @param licenseFile license file
     */
    void startImport(ByteString companyId, ByteString licenseFile);

    /**
     * Cancel import of license file.
     *
     * @param importId import session identification
     * @param companyId company identification
     */
    void cancelImport(ByteString importId, ByteString companyId);

    /**
     * Validates a license file for the given company and returns the outcome as a
     * ValidatedDataResult.
     */
    ValidatedDataResult validateLicense(ByteString companyId, ByteString licenseFile);

}
