/*
 * Produces a MigrationSetupAction when the stored migration status says one is needed, and an
 * empty Optional otherwise.
 */
package com.avast.bc.service.signup.impl.signupaction;

import com.avast.bc.legacy.station.LegacyStationService;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.legacy.status.MigrationStatusService;
import com.avast.bc.service.signup.model.SignupSettings;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class MigrationSetupActionFactory implements SignUpActionFactory {

    private final LegacyStationService legacyStationService;

    private final MigrationStatusService migrationStatusService;

    @Inject
    public MigrationSetupActionFactory(LegacyStationService legacyStationService,
        MigrationStatusService migrationStatusService) {

        this.legacyStationService = legacyStationService;
        this.migrationStatusService = migrationStatusService;
    }

    @Override
    public Optional<SignUpAction> newInstance(CompanyDetail company, SignupSettings signupSettings,
        boolean isMigrating) {
        // The isMigrating flag is ignored: the decision comes only from the status service lookup
        // for this company, so a company flagged as migrating still gets no action unless its
        // status is SIGNED_UP.
        if (!MigrationSetupAction.isActionNeeded(company, migrationStatusService)) {
            return Optional.empty();
        }

        MigrationSetupAction migrationSetupAction = new MigrationSetupAction(company, signupSettings,
            migrationStatusService, legacyStationService);

        return Optional.of(migrationSetupAction);
    }
}
