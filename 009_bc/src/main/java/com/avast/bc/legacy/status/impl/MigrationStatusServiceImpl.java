/*
 * Keeps per-company migration state in CompanyMigration records reached through the DAO by company
 * id. Reads treat a missing record as a company that is not migrating and whose widget is hidden.
 * companySignedUp creates the record with status SIGNED_UP and the widget shown; signUpCompleted
 * then notifies the marker that matches the signup origin, if one exists, and moves the status to
 * READY. The update methods load the existing record, change one field and write it back, so
 * companySignedUp must run first for the same company.
 */
package com.avast.bc.legacy.status.impl;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.company.signup.SignupOriginAware;
import com.avast.bc.company.signup.model.SignupOrigin;
import com.avast.bc.legacy.status.MigrationStatusService;
import com.avast.bc.legacy.status.connector.CompanyMigrationMarker;
import com.avast.bc.legacy.status.impl.dao.CompanyMigrationDao;
import com.avast.bc.legacy.status.impl.dto.CompanyMigration;
import com.avast.bc.legacy.status.model.MigrationStatus;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class MigrationStatusServiceImpl implements MigrationStatusService {

    private final CompanyMigrationDao companyMigrationDao;

    /**
     * Holds every injected marker; signUpCompleted selects at most one of them by signup origin.
     */
    private final List<CompanyMigrationMarker> companyMigrationMarkers;

    @Inject
    public MigrationStatusServiceImpl(CompanyMigrationDao companyMigrationDao, List<CompanyMigrationMarker> companyMigrationMarkers) {
        this.companyMigrationDao = companyMigrationDao;
        this.companyMigrationMarkers = companyMigrationMarkers;
    }


    @Override
    public boolean isMigratingCompany(ByteString companyId) {
        // A null result from the DAO is the only sign that the company has no migration record.
        CompanyMigration companyMigration = companyMigrationDao.getByCompany(companyId);
        return companyMigration != null;
    }

    @Override
    public void companySignedUp(ByteString companyId) {
        CompanyMigration companyMigration = new CompanyMigration();
        companyMigration.setCompanyId(companyId);
        companyMigration.setMigrationStatus(MigrationStatus.SIGNED_UP);
        // A newly signed-up company starts with the migration widget shown, until
        // setMigrationWidgetDisplayed turns it off.
        companyMigration.setMigrationWidgetDisplayed(true);

        companyMigrationDao.create(companyMigration);
    }

    @Override
    public void signUpCompleted(ByteString companyId, String externalCompanyId, SignupOrigin origin) {
        // a marker exists only for some signup origins
        Optional<CompanyMigrationMarker> companyMigrationMarker = SignupOriginAware.Helper.getBySignupOrigin(origin, companyMigrationMarkers);
        // When no marker matches the origin, the external id goes nowhere and only the status
        // changes.
        companyMigrationMarker.ifPresent(marker -> marker.markCompanyAsMigrated(externalCompanyId));

        // the status is set to READY for every company
        setMigrationStatus(companyId, MigrationStatus.READY);
    }

    @Override
    public MigrationStatus getMigrationStatus(ByteString companyId) {
        CompanyMigration companyMigration = companyMigrationDao.getByCompany(companyId);
        MigrationStatus migrationStatus;
        if (companyMigration == null) {
            // no migration record means the company is not migrating
            migrationStatus = MigrationStatus.NOT_MIGRATING_COMPANY;
        } else {
            migrationStatus = companyMigration.getMigrationStatus();
        }
        return migrationStatus;
    }

    /**
     * Expects companySignedUp to have created the record already; the record is loaded, changed
     * and written back whole.
     */
    private void setMigrationStatus(ByteString companyId, MigrationStatus migrationStatus) {
        CompanyMigration companyMigration = companyMigrationDao.getByCompany(companyId);
        companyMigration.setMigrationStatus(migrationStatus);
        companyMigrationDao.update(companyMigration);
    }

    @Override
    public boolean isMigrationWidgetDisplayed(ByteString companyId) {
        CompanyMigration companyMigration = companyMigrationDao.getByCompany(companyId);
        // The null check comes first, so a company without a record yields false instead of
        // reading from a missing record.
        return companyMigration != null && companyMigration.isMigrationWidgetDisplayed();
    }

    @Override
    public void setMigrationWidgetDisplayed(ByteString companyId, boolean displayed) {
        final CompanyMigration companyMigration = companyMigrationDao.getByCompany(companyId);

        // Unlike the reads, this write refuses a missing record and reports the company id,
        // converted to UUID form so that it is readable in the message.
        if (companyMigration == null) {
            throw new BusinessConsoleException(String.format("Cannot set migration widget status, since there is no migration record for given Company [%s].", UUIDByteStringMapper.byteStringToUUID(companyId)));
        }

        companyMigration.setMigrationWidgetDisplayed(displayed);
        companyMigrationDao.update(companyMigration);
    }

}
