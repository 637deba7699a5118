package com.avast.bc.license;

import com.avast.bc.license.generator.model.LicenseDefinition;
import com.avast.bc.license.impl.store.model.LicenseFileData;
import com.avast.bc.license.model.LicenseFileView;
import com.avast.business.platform.license.model.LicenseFileContent;
import com.google.protobuf.ByteString;

import java.time.Instant;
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

    /**
     * @return whether a licence record (a stored licence file, or the mark that the company has
     * none) exists for the company
     */
    boolean hasLicenseRecord(ByteString companyId);

    /**
     * @return the company's stored licence file with the time it was stored, empty when none is
     * stored
     */
    Optional<LicenseFileData> getLicense(ByteString companyId);

    /**
     * Stores the licence file as the company's current one.
     */
    void storeLicenseFile(ByteString companyId, LicenseFileContent licenseFileContent);

    /**
     * Records that the company has no licence file.
     */
    void markNoLicenseFile(ByteString companyId);

    /**
     * @return when the company's licence record was last stored, empty without a record
     */
    Optional<Instant> getLastLicenseUpdated(ByteString companyId);
}
