/*
 * Reports a company's signup to the migration status service only when the parsed signup
 * parameters carry a company import of type MIGRATION. Any other signup passes through with no
 * side effect. The stage reads the SignupParameters attribute stored by the parse stage, and the
 * company id that an earlier step put under '_company_id'.
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.common.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.legacy.status.MigrationStatusService;
import com.avast.bc.service.signup.model.CompanyImportType;
import com.avast.bc.service.signup.model.SignupMessage;
import com.avast.bc.service.signup.model.SignupParameters;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SignupMigrationStage extends AbstractNonCancelableTransactionalStage<SignupMessage> {

    private final MigrationStatusService migrationStatusService;

    @Inject
    public SignupMigrationStage(MigrationStatusService migrationStatusService) {
        this.migrationStatusService = migrationStatusService;
    }

    @Override
    public void executeMessage(StageMessage<SignupMessage> stageMessage) throws Exception {
        // Non-migration signups return here, before the company id attribute is read.
        if (!isMigratingCompany(stageMessage)) {
            return;
        }

        var companyId = (ByteString) stageMessage.getAttributeValue("_company_id");
        migrationStatusService.companySignedUp(companyId);
    }

    /**
     * Returns true only when the parameters hold a company import whose type is MIGRATION, and
     * false when the import is absent. The parameters attribute is cast and used without a null
     * check, so the parse stage must run first.
     */
    private boolean isMigratingCompany(StageMessage<SignupMessage> stageMessage) {
        var signupParameters = (SignupParameters) stageMessage.getAttributeValue(
                SignupParseGetParametersStage.ATTRIBUTE_SIGNUP_PARAMETERS);
        var migratingCompany = false;
        if (signupParameters.getCompanyImport().isPresent()) {
            var companyImport = signupParameters.getCompanyImport().get();
            if (companyImport.getCompanyImportType() == CompanyImportType.MIGRATION) {
                migratingCompany = true;
            }
        }
        return migratingCompany;
    }

    @Override
    public void rollback(StageMessage<SignupMessage> stageMessage) {

    }
}
