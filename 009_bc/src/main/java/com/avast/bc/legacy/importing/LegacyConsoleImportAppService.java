/*
 * Application-level entry points for the two-step migration: upload and validate a file, then
 * start or cancel its import. Only a file that validated successfully is stored in temporary
 * storage and identified by a handle; startImport and cancelImport locate that stored file through
 * the company id and data id. Each step publishes a matching event on the bus.
 */
package com.avast.bc.legacy.importing;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.legacy.importing.model.ValidatedDataResult;
import com.avast.bc.legacy.importing.model.ValidatedSavedData;
import com.avast.bc.legacy.importing.validator.ValidationResult;
import com.avast.bc.migration.event.MigrationFileImportCancelledEvent;
import com.avast.bc.migration.event.MigrationFileImportFinishedEvent;
import com.avast.bc.migration.event.MigrationFileUploadedAndValidatedEvent;
import com.avast.bc.station.StationService;
import com.avast.bc.station.model.ImportSource;
import com.avast.bc.tempdatastorage.TemporaryDataStorageService;
import com.avast.bc.tempdatastorage.model.DataHandle;
import com.avast.bc.tempdatastorage.model.SavedData;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class LegacyConsoleImportAppService {

	private final LegacyConsoleImportService legacyConsoleImportService;

	private final TemporaryDataStorageService temporaryDataStorageService;

	private final StationService stationService;

	private final EventBus eventBus;

	@Inject
	public LegacyConsoleImportAppService(LegacyConsoleImportService legacyConsoleImportService,
			TemporaryDataStorageService temporaryDataStorageService, StationService stationService, EventBus eventBus) {
		this.legacyConsoleImportService = legacyConsoleImportService;
		this.temporaryDataStorageService = temporaryDataStorageService;
		this.stationService = stationService;
		this.eventBus = eventBus;
	}

	/**
	 * Validation reads a fresh stream from the bytes; the same bytes are kept afterwards so the
	 * import can re-read them from the start.
	 */
	public ValidatedDataResult validateMigrationData(ByteString companyId, ByteString data) {
		ValidationResult validationResult = legacyConsoleImportService.validate(companyId, data.newInput());
		ValidatedDataResult validatedDataResult;
		// Failed validations are not stored, so they yield no handle and cannot be passed to
		// startImport.
		if (validationResult.isSuccess()) {
			ValidatedSavedData validatedSavedData = new ValidatedSavedData(data, validationResult);
			DataHandle dataHandle = temporaryDataStorageService.temporarilySaveData(companyId, validatedSavedData);
			validatedDataResult = ValidatedDataResult.successful(validationResult, dataHandle);
		} else {
			validatedDataResult = ValidatedDataResult.withErrors(validationResult);
		}

		// The event is published for both outcomes, carrying the success flag.
		eventBus.publish(new MigrationFileUploadedAndValidatedEvent(companyId, validationResult.isSuccess()));
		return validatedDataResult;
	}

	public void startImport(ByteString companyId, ByteString dataId, boolean overwriteRoot, String origin)
			throws BusinessConsoleException {
		DataHandle dataHandle = DataHandle.from(dataId, companyId);
		Optional<SavedData> maybeSavedFile = temporaryDataStorageService.getData(dataHandle);
		// A missing file fails before the try block, so nothing is removed from storage in that
		// case.
		SavedData savedData = maybeSavedFile
				.orElseThrow(() -> new BusinessConsoleException(BusinessConsoleErrorCodeCommon.MIGRATION_IMPORT_FILE_NOT_FOUND));

		try {
			ImportMode mode = ImportMode.overrideDefaultSetting(overwriteRoot);
			// The cast relies on validateMigrationData being the only writer of these entries,
			// storing ValidatedSavedData.
			ValidatedSavedData validatedSavedData = (ValidatedSavedData) savedData.getContent();
			ImportContext context = ImportContext.of(validatedSavedData.getValidationResult(), mode);
			legacyConsoleImportService.migrate(companyId, validatedSavedData.getFileContent().newInput(), context);

			// Queried after migration, this collects every station of the company currently in
			// MIGRATION_IMPORTED status, not only those created by this file.
			List<ByteString> importedStationIds = stationService
					.getByStatusAndCompany(StationStatus.MIGRATION_IMPORTED, companyId).stream()
					.map(Persistable::getId)
					.collect(Collectors.toList());
			// Only the exact string "ra" selects RA; any other value, including null, falls back
			// to SBC_ADNM.
			ImportSource importSource = "ra".equals(origin)
					? ImportSource.RA
					: ImportSource.SBC_ADNM;
			eventBus.publish(new MigrationFileImportFinishedEvent(companyId, importedStationIds, importSource));
		} finally {
			// Removal runs even when migration, the cast or event publication throws, so the
			// stored file is not kept after any attempt.
			temporaryDataStorageService.removeSavedData(dataHandle);
		}
	}

	/**
	 * Removal and the cancel event happen without checking whether the handle still referred to
	 * stored data.
	 */
	public void cancelImport(ByteString companyId, ByteString dataId) {
		temporaryDataStorageService.removeSavedData(DataHandle.from(dataId, companyId));

		eventBus.publish(new MigrationFileImportCancelledEvent(companyId));
	}
}
