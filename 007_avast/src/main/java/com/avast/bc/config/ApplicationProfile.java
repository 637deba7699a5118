/*
 * Spring profile names as shared constants, extending the business-wide profile interface.
 */
package com.avast.bc.config;

public interface ApplicationProfile extends com.avast.business.config.ApplicationProfile {

    String PROD = "prod";
    String TEST = "test";
    String DEV = "dev";
    String INTEGRATION = "integration";

    /**
     * A leading ! negates the profile in Spring profile expressions, so this matches whenever
     * local is inactive.
     */
    String NOT_LOCAL = "!local";

    String AV_MANAGEMENT = "av-management";
    String NOT_AV_MANAGEMENT = "!av-management";

    String AVG_BRAND = "avg-brand";

    String ALPHA_OFFLINE = "alpha-offline";

    String LICENSE_MATCH_LOCAL = "license-match-local";

    String CONSUME_AVAST_ACCOUNT_EVENTS = "consume-avast-account-events";

    String CLEAN_DB = "clean-db";

}
