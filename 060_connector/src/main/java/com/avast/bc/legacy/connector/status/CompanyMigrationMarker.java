/*
 * Declares marking an account, identified by its key, as migrated, and inherits the
 * SignupOriginAware contract.
 */
package com.avast.bc.legacy.connector.status;

import com.avast.bc.company.signup.SignupOriginAware;

public interface CompanyMigrationMarker extends SignupOriginAware {

    void markCompanyAsMigrated(String accountKey);
}
