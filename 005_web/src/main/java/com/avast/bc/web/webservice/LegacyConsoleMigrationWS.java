/*
 * Exposes company-level JSON-RPC operations for moving a company off a legacy console. It covers
 * starting and cancelling a file import, reading and setting the company's migration flags, and
 * migrating a chosen set of devices. Each operation hands its arguments to one of three injected
 * services and adds only logging, a status object or an argument check around that call. The
 * permission annotations bind the companyId argument to the operation level each method demands:
 * CREATE to import, READ to query, and UPDATE for every other change.
 */
package com.avast.bc.web.webservice;

import static com.avast.bc.common.idgenerator.UUIDByteStringMapper.byteStringToUUID;
import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNullOrEmpty;
import static java.util.Arrays.asList;

import com.avast.bc.appservice.migration.fileimport.LegacyConsoleImportAppService;
import com.avast.bc.appservice.migration.station.LegacyStationService;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.company.model.Company;
import com.avast.bc.legacy.status.MigrationStatusService;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.webservice.model.MigratingStatus;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Company.class)
public class LegacyConsoleMigrationWS {

    private static final Logger LOGGER = LoggerFactory.getLogger(LegacyConsoleMigrationWS.class);

    private final LegacyConsoleImportAppService legacyConsoleImportAppService;

    private final MigrationStatusService migrationStatusService;

    private final LegacyStationService legacyStationService;

    /**
     * Receives all three collaborators through injection and keeps them unchanged, so one instance
     * can serve every request.
     */
    @Inject
    public LegacyConsoleMigrationWS(LegacyConsoleImportAppService legacyConsoleImportAppService, MigrationStatusService migrationStatusService,
                                    LegacyStationService legacyStationService) {
        this.legacyConsoleImportAppService = legacyConsoleImportAppService;
        this.migrationStatusService = migrationStatusService;
        this.legacyStationService = legacyStationService;
    }

    /**
     * Imports data from file data to company defined where user has at least CREATE permissions.
     *
     * @param companyId company where to store data
     * @param fileId    imported file id
     */
    @ServiceOperation
    public void startImport(
            @RequiredPermission(operation = AuthorizedOperation.CREATE) ByteString companyId, ByteString fileId, boolean overwriteRoot) {
        // The start and finish messages bracket a single synchronous call, so the finish line is
        // logged only if startImport returns without throwing.
        LOGGER.info("Legacy Console file import started.");

        // The overwriteRoot flag is passed through untouched; how it is applied is left to the
        // import service.
        legacyConsoleImportAppService.startImport(companyId, fileId, overwriteRoot);
        LOGGER.info("Legacy Console file import finished.");
    }

    @ServiceOperation
    public void cancelImport(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString companyId, ByteString fileId) {
        // Cancellation is addressed by the same company and file pair used to start the import.
        legacyConsoleImportAppService.cancelImport(companyId, fileId);
        LOGGER.info("Legacy Console file import cancelled.");
    }

    @ServiceOperation
    public MigratingStatus getMigratingStatus(@RequiredPermission(operation = AuthorizedOperation.READ) ByteString companyId) {
        // The two flags come from separate service queries on the same company and are combined
        // into one response object.
        MigratingStatus status = new MigratingStatus();
        status.setCompanyMigrating(migrationStatusService.isMigratingCompany(companyId));
        status.setMigrationWidgetDisplayed(migrationStatusService.isMigrationWidgetDisplayed(companyId));

        return status;
    }

    @ServiceOperation
    public void setMigrationWidgetDisplayed(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString companyId, boolean displayed) {
        // The widget flag is stored exactly as the caller sends it, true or false.
        migrationStatusService.setMigrationWidgetDisplayed(companyId, displayed);

        LOGGER.info("User has hidden migration widget for company [{}].", byteStringToUUID(companyId));
    }

    @ServiceOperation
    public void migrateDevices(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString companyId, ByteString[] deviceIds) {
        // Stops the call before the array is wrapped by asList, which would throw on a null array.
        mustNotBeNullOrEmpty(deviceIds, "DeviceList");

        // The wrapped list is a fixed-size view over the caller's array, not a copy.
        legacyStationService.migrate(companyId, asList(deviceIds));

        LOGGER.info("Migrate devices for company [{}].", byteStringToUUID(companyId));
    }
}
