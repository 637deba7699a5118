/*
 * Stores each company's license files as LicenseFileDao records and serves the parsed current one
 * through a Guava LoadingCache keyed by company id. Each write creates a new in-use record and
 * clears the in-use flag on the company's older ones. On a cache miss the loader reads the in-use
 * record, validates it in one parse and builds the LicenseDefinition in a second.
 * importLicenseFile puts the caller's definition straight into the cache and publishes
 * LicenseFileImported, while storeLicenseFile and markNoLicenseFile only invalidate the entry.
 * hasLicenseRecord, getLicense and getLastLicenseUpdated read the DAO directly, bypassing the
 * cache.
 */
package com.avast.bc.license.impl.store;

import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;
import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNullOrEmpty;

import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.event.LicenseFileImported;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.web.license.LicenseFileDefinition;
import com.avast.bc.license.LicenseStore;
import com.avast.bc.license.generator.model.LicenseDefinition;
import com.avast.bc.license.impl.store.dao.LicenseFileDao;
import com.avast.bc.license.impl.store.model.CompanyLicenseFile;
import com.avast.bc.license.impl.store.model.LicenseFileData;
import com.avast.bc.license.impl.store.model.LicenseFile;
import com.avast.bc.license.impl.validator.LicenseFileValidator;
import com.avast.bc.license.impl.validator.LicenseValidator;
import com.avast.bc.license.impl.validator.model.LicenseFileValidationMetadata;
import com.avast.bc.license.mapper.LicenseFileDefinitionMapper;
import com.avast.bc.license.model.LicenseFileStatus;
import com.avast.bc.license.model.LicenseFileView;
import com.avast.bc.license.parser.LicenseFileFactory;
import com.avast.bc.license.parser.LicenseFileParser;
import com.avast.business.platform.license.model.LicenseFileContent;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;


@Named
public class LicenseStoreImpl implements LicenseStore {

    private final Clock clock;

    private final StationDao stationDao;

    private final EventBus eventBus;

    private final LicenseFileDao licenseFileDao;

    private final LicenseValidator licenseValidator;

    private LoadingCache<ByteString, CompanyLicenseFile> cache;

    @Inject
    public LicenseStoreImpl(final Clock clock, final StationDao stationDao, final EventBus eventBus,
                            final LicenseFileDao licenseFileDao, final LicenseValidator licenseValidator) {
        this.clock = clock;
        this.stationDao = stationDao;
        this.eventBus = eventBus;
        this.licenseFileDao = licenseFileDao;
        this.licenseValidator = licenseValidator;
    }

    @PostConstruct
    public void initStore() {
        this.cache = CacheBuilder.newBuilder().build(new CompanyLicenseFileLoader());
    }

    @Override
    public Optional<LicenseDefinition> getLatestLicenseDefinition(ByteString companyId) {
        mustNotBeNullOrEmpty(companyId, "Company Id");

        try {
            // On a miss this runs CompanyLicenseFileLoader; a checked exception from the loader
            // arrives as ExecutionException and is rethrown unchecked as BusinessConsoleException.
            final CompanyLicenseFile companyLicenseFile = cache.get(companyId);
            // ofNullable turns a null definition in the cached entry into an empty Optional.
            return Optional.ofNullable(companyLicenseFile.getLicenseDefinition());
        } catch (ExecutionException e) {
            throw new BusinessConsoleException("Unable to load license file.", e);
        }
    }

    @Override
    public Optional<ByteString> getLatestLicenseFile(ByteString companyId) {
        mustNotBeNullOrEmpty(companyId, "Company Id");

        try {
            final CompanyLicenseFile companyLicenseFile = cache.get(companyId);
            // Same cache entry as the definition, so the raw file and the definition always come
            // from one load or one import.
            return Optional.ofNullable(companyLicenseFile.getRawFile());
        } catch (ExecutionException e) {
            throw new BusinessConsoleException("Unable to load license file.", e);
        }
    }

    @Override
    public LicenseFileView getLatestLicenseFileView(ByteString companyId) {
        mustNotBeNullOrEmpty(companyId, "Company Id");

        Optional<LicenseDefinition> maybeDefinition = getLatestLicenseDefinition(companyId);
        LicenseFileStatus status = licenseValidator.validate(maybeDefinition);

        // This tests the status's isPresent rather than isValid; when it holds, get() assumes the
        // Optional carries a definition.
        if (status.isPresent()) {
            LicenseDefinition modelDefinition = maybeDefinition.get();
            LicenseFileDefinition viewDefinition = LicenseFileDefinitionMapper.from(modelDefinition);
            return new LicenseFileView(status, viewDefinition);
        }

        return new LicenseFileView(status);
    }

    @Override
    public void importLicenseFile(ByteString companyId, ByteString fileBlob, LicenseDefinition fileExtract) {
        mustNotBeNullOrEmpty(companyId, "Company Id");
        mustNotBeNull(fileBlob, "File blob");
        mustNotBeNull(fileExtract, "License definition");

        // Existing records are read before the new one is created, so the new record is never
        // among those cleared below.
        final Collection<LicenseFile> importedFiles = licenseFileDao.getByCompany(companyId);

        final LicenseFile licenseFile = new LicenseFile();
        licenseFile.setInUse(true);
        licenseFile.setCompanyId(companyId);
        licenseFile.setTimeImported(clock.millis());
        licenseFile.setFileBlob(fileBlob);

        // The record returned by create, not the local object, is what goes into the cache entry.
        final LicenseFile created = licenseFileDao.create(licenseFile);

        final List<LicenseFile> recordsToUpdate = importedFiles.stream()
            .filter(LicenseFile::isInUse)
            .collect(Collectors.toList());

        // Example: records A (in use) and B (not in use) plus a new import C leave C in use, with
        // A set to not in use and batch-updated; B is not touched.
        recordsToUpdate.forEach(f -> f.setInUse(false));
        licenseFileDao.batchUpdate(recordsToUpdate);

        // The caller's definition is cached as given, so this file is not reparsed or revalidated
        // by the loader.
        cache.put(companyId, CompanyLicenseFile.validCompanyLicenseFile(fileBlob, created, fileExtract));

        // Published only after the records and the cache are updated, so listeners that read the
        // store see the new file.
        eventBus.publish(new LicenseFileImported(companyId));
    }

    @Override
    public boolean hasLicenseRecord(ByteString companyId) {
        mustNotBeNullOrEmpty(companyId, "Company Id");
        // Also true for the empty-blob record written by markNoLicenseFile, since only the
        // record's existence is checked.
        return licenseFileDao.getInUseByCompany(companyId) != null;
    }

    @Override
    public Optional<LicenseFileData> getLicense(ByteString companyId) {
        mustNotBeNullOrEmpty(companyId, "Company Id");
        final LicenseFile licenseFile = licenseFileDao.getInUseByCompany(companyId);
        // An empty blob counts as no license, which is how a record from markNoLicenseFile reads
        // back.
        if (licenseFile == null || licenseFile.getFileBlob() == null || licenseFile.getFileBlob().isEmpty()) {
            return Optional.empty();
        }
        // The timestamp is the clock's millisecond reading taken when the record was written.
        return Optional.of(new LicenseFileData(new LicenseFileContent(licenseFile.getFileBlob()),
            Instant.ofEpochMilli(licenseFile.getTimeImported())));
    }

    @Override
    public void storeLicenseFile(ByteString companyId, LicenseFileContent licenseFileContent) {
        mustNotBeNull(licenseFileContent, "License file content");
        // The company id is checked inside replaceRecord, not here.
        replaceRecord(companyId, licenseFileContent.getContent());
    }

    @Override
    public void markNoLicenseFile(ByteString companyId) {
        // Writes an empty-blob record instead of deleting. Afterwards hasLicenseRecord is true,
        // getLicense is empty, and getLastLicenseUpdated reports this change.
        replaceRecord(companyId, ByteString.EMPTY);
    }

    @Override
    public Optional<Instant> getLastLicenseUpdated(ByteString companyId) {
        mustNotBeNullOrEmpty(companyId, "Company Id");
        return Optional.ofNullable(licenseFileDao.getInUseByCompany(companyId))
            .map(licenseFile -> Instant.ofEpochMilli(licenseFile.getTimeImported()));
    }

    /**
     * Makes a new record with the given file (empty for none) the company's only one in use, and
     * drops the cached definition so that it is read from the new record.
     */
    private void replaceRecord(ByteString companyId, ByteString fileBlob) {
        mustNotBeNullOrEmpty(companyId, "Company Id");
        final Collection<LicenseFile> storedFiles = licenseFileDao.getByCompany(companyId);

        final LicenseFile licenseFile = new LicenseFile();
        licenseFile.setInUse(true);
        licenseFile.setCompanyId(companyId);
        licenseFile.setTimeImported(clock.millis());
        licenseFile.setFileBlob(fileBlob);
        licenseFileDao.create(licenseFile);

        final List<LicenseFile> recordsToUpdate = storedFiles.stream()
            .filter(LicenseFile::isInUse)
            .collect(Collectors.toList());
        recordsToUpdate.forEach(f -> f.setInUse(false));
        licenseFileDao.batchUpdate(recordsToUpdate);

        // Invalidated rather than replaced, so the next definition or file read reloads through
        // the loader and parses the new blob.
        cache.invalidate(companyId);
    }

    private final class CompanyLicenseFileLoader extends CacheLoader<ByteString, CompanyLicenseFile> {

        @Override
        public CompanyLicenseFile load(ByteString companyId) throws Exception {
            // With no in-use record, an invalid entry is cached like any other, so later reads
            // skip the DAO until a write invalidates or replaces it.
            final LicenseFile licenseFile = licenseFileDao.getInUseByCompany(companyId);
            if (licenseFile == null) {
                return CompanyLicenseFile.invalidCompanyLicenseFile();
            }

            final LicenseFileParser parser = new LicenseFileParser();
            final LicenseFileValidator validator = new LicenseFileValidator(licenseValidator);

            // First pass validates the file, second pass builds the license definition
            parser.parse(licenseFile.getFileBlob(), validator);
            final LicenseFileValidationMetadata metadata = validator.getValidationMetadata();
            // Rejection needs both a failed validation and metadata that is neither valid nor
            // expired, so an expired file is still built and cached.
            if (!validator.isSuccess() && !metadata.isValidOrExpired()) {
                return CompanyLicenseFile.invalidCompanyLicenseFile();
            }

            // The factory is seeded with the first pass's validation metadata before the second
            // parse of the same blob.
            final LicenseFileFactory factory = new LicenseFileFactory(metadata);
            parser.parse(licenseFile.getFileBlob(), factory);

            final LicenseDefinition definition = factory.getLicense();
            final ByteString fileBlob = licenseFile.getFileBlob();
            return CompanyLicenseFile.validCompanyLicenseFile(fileBlob, licenseFile, definition);
        }
    }
}
