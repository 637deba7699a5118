/*
 * Finishes a migrating company's signup: doAction readies the legacy station for the company's
 * account key and then records signup completion in the migration status service. The action is
 * needed only while the stored status is SIGNED_UP, and it counts as complete once the status
 * reads READY. Both checks query the status service afresh each time.
 */
package com.avast.bc.service.signup.impl.signupaction;

import com.avast.bc.legacy.station.LegacyStationService;
import com.avast.business.platform.user.model.User;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.legacy.status.MigrationStatusService;
import com.avast.bc.legacy.status.model.MigrationStatus;
import com.avast.bc.service.signup.model.SignupSettings;

import java.util.Optional;

public class MigrationSetupAction implements SignUpAction {

    private final CompanyDetail companyDetail;

    private final SignupSettings signupSettings;

    private final MigrationStatusService migrationStatusService;

    private final LegacyStationService legacyStationService;

    public MigrationSetupAction(CompanyDetail companyDetail, SignupSettings signupSettings,
        MigrationStatusService migrationStatusService,
        LegacyStationService legacyStationService) {

        this.companyDetail = companyDetail;
        this.signupSettings = signupSettings;
        this.migrationStatusService = migrationStatusService;
        this.legacyStationService = legacyStationService;
    }

    @Override
    public void initialize() {
        // Do nothing
    }

    @Override
    public Optional<String> doAction(User user) {
        // The station is made ready before signup completion is recorded, so a failure here leaves
        // no completion recorded.
        legacyStationService.getReady(companyDetail.getAccountKey());
        migrationStatusService.signUpCompleted(companyDetail.getId(), signupSettings.getExternalId(),
            signupSettings.getOrigin());
        return Optional.empty();
    }

    @Override
    public boolean isCompleted(SignupSettings signupSettings) {
        MigrationStatus migrationStatus = migrationStatusService
            .getMigrationStatus(companyDetail.getId());

        // Only READY counts as done; any other status, including SIGNED_UP, reports incomplete.
        return migrationStatus == MigrationStatus.READY;
    }

    /**
     * Looks up the stored status for the company id and returns true only for SIGNED_UP.
     */
    public static boolean isActionNeeded(CompanyDetail companyDetail, MigrationStatusService migrationStatusService) {
        MigrationStatus migrationStatus = migrationStatusService
            .getMigrationStatus(companyDetail.getId());

        return migrationStatus == MigrationStatus.SIGNED_UP;
    }
}
