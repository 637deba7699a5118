/*
 * A hook, chosen by signup origin, that flags a company as migrated by its external id.
 */
package com.avast.bc.legacy.status.connector;

import com.avast.bc.company.signup.SignupOriginAware;

public interface CompanyMigrationMarker extends SignupOriginAware {

    void markCompanyAsMigrated(String externalCompanyId);

}
