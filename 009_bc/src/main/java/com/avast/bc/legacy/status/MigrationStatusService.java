/*
 * Declares how a company's migration state and its migration widget flag are recorded and read,
 * keyed by company id; the interface carries @Transactional.
 */
package com.avast.bc.legacy.status;

import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.company.signup.model.SignupOrigin;
import com.avast.bc.legacy.status.model.MigrationStatus;
import com.google.protobuf.ByteString;

@Transactional
public interface MigrationStatusService {

    /**
     * Check if given company is migrating.
     *
     * @param companyId companyId
     * @return true if company is migrating
     */
    boolean isMigratingCompany(ByteString companyId);

    /**
     * In the implementation this creates the record that signUpCompleted and
     * setMigrationWidgetDisplayed later require.
     */
    void companySignedUp(ByteString companyId);

    void signUpCompleted(ByteString companyId, String externalCompanyId, SignupOrigin origin);

    MigrationStatus getMigrationStatus(ByteString companyId);

    boolean isMigrationWidgetDisplayed(ByteString companyId);

    void setMigrationWidgetDisplayed(ByteString companyId, boolean displayed);

}
