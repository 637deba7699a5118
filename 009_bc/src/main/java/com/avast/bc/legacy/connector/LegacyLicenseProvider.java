package com.avast.bc.legacy.connector;

import com.avast.business.platform.license.LegacyLicense;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Supplies the legacy licenses of one company, identified by its protobuf company id bytes.
 */
public interface LegacyLicenseProvider {

    /**
     * Retrieves a list of legacy licenses for the given company
     *
     * @param companyId Company for which the licenses should be returned
     * @return List of legacy licenses
     */
    List<LegacyLicense> retrieveLicenses(ByteString companyId);
}
