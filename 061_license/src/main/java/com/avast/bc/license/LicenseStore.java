package com.avast.bc.license;

import com.avast.bc.license.generator.model.LicenseDefinition;
import com.avast.bc.license.model.LicenseFileView;
import com.google.protobuf.ByteString;

import java.util.Optional;

/**
 * Keeps imported license definitions per company; the getters return data from the most recent
 * import.
 */
public interface LicenseStore {

    /**
     * @param companyId id of company, where license definition will be returned
     * @return most recent license definition, empty optional if no license was imported before
     */
    Optional<LicenseDefinition> getLatestLicenseDefinition(ByteString companyId);

    /**
     * Import license file.
     *
     * @param importId          id of the import session
     * @param companyId         id of company, which will own the imported license file
     * @param licenseDefinition license definition
     */
    void importLicenseFile(ByteString importId, ByteString companyId, LicenseDefinition licenseDefinition);

    /**
     * Returns the company's most recent license file as raw bytes, wrapped in an Optional.
     */
    Optional<ByteString> getLatestLicenseFile(ByteString companyId);

    /**
     * Unlike the other getters, this returns the view directly rather than an Optional.
     */
    LicenseFileView getLatestLicenseFileView(ByteString companyId);
}
