/*
 * Exposes JSON-RPC operations that start or cancel a company's legacy console file import and
 * migrate chosen devices or stations, passing each call straight to one of two injected services.
 * Every operation takes the company id as its first argument, annotated with the permission
 * needed: CREATE to start an import, UPDATE for the rest. The class holds no state of its own
 * beyond the two services.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.company.model.Company;
import com.avast.bc.legacy.importing.LegacyConsoleImportAppService;
import com.avast.bc.legacy.station.LegacyStationService;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Annotations make the class injectable, transactional, published as an application service and
 * permission-checked against Company.
 */
@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Company.class)
public class LegacyConsoleMigrationWS {

    private static final Logger LOGGER = LoggerFactory.getLogger(LegacyConsoleMigrationWS.class);
    private final LegacyConsoleImportAppService legacyConsoleImportAppService;
    private final LegacyStationService legacyStationService;

    @Inject
    public LegacyConsoleMigrationWS(LegacyConsoleImportAppService legacyConsoleImportAppService, LegacyStationService legacyStationService) {
        this.legacyConsoleImportAppService = legacyConsoleImportAppService;
        this.legacyStationService = legacyStationService;
    }

    /**
     * Import Legacy Console file.
     */
    @ServiceOperation
    public void startImport(@RequiredPermission(operation = AuthorizedOperation.CREATE) ByteString companyId, ByteString fileId, boolean overwriteRoot, String origin) {
        LOGGER.info("Legacy Console file import started.");

        // The finished message below is logged only if this call returns normally; an exception
        // skips it.
        legacyConsoleImportAppService.startImport(companyId, fileId, overwriteRoot, origin);

        LOGGER.info("Legacy Console file import finished.");
    }

    /**
     * Cancel started import from Legacy Console.
     */
    @ServiceOperation
    public void cancelImport(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString companyId, ByteString fileId) {
        // The cancel message is logged only after this call returns without throwing.
        legacyConsoleImportAppService.cancelImport(companyId, fileId);
        LOGGER.info("Legacy Console file import cancelled.");
    }

    /**
     * Migrate the given devices of the company.
     */
    @ServiceOperation
    public void migrateDevices(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString companyId, ByteString[] devices) {
        // The check runs before any delegation, so an invalid array stops the call before the
        // service is reached.
        ArgumentAssertion.mustNotBeNullOrEmpty(devices, "devices");
        // Arrays.asList gives a fixed-size list backed by the array; devices use migrateDevice,
        // while stations use migrate.
        legacyStationService.migrateDevice(companyId, Arrays.asList(devices));
        // The company id is converted to a UUID only for the log text, after migration has
        // returned.
        LOGGER.info("Migrate devices for company [{}].", UUIDByteStringMapper.byteStringToUUID(companyId));
    }

    /**
     * Migrate the given stations of the company.
     */
    @ServiceOperation
    public void migrateStations(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString companyId, ByteString[] stations) {
        ArgumentAssertion.mustNotBeNullOrEmpty(stations, "stations");
        legacyStationService.migrate(companyId, Arrays.asList(stations));
        LOGGER.info("Migrate stations for company [{}].", UUIDByteStringMapper.byteStringToUUID(companyId));
    }

}
