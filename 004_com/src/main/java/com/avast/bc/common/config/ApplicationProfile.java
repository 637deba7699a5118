/*
 * Collects the profile name strings used across the application as constants, so code refers to
 * one spelling of each. Fields declared in an interface are implicitly public, static and final.
 */
package com.avast.bc.common.config;

public interface ApplicationProfile {

    String PROD = "prod";
    String TEST = "test";
    String DEV = "dev";
    String INTEGRATION = "integration";
    String LOCAL = "local";
    String DAO_TESTS = "dao-tests";
    String ON_PREMISE = "on-premise";
    /**
     * A Spring profile expression: the leading "!" negates it, so it matches whenever the
     * on-premise profile is not active.
     */
    String CLOUD_ONLY = "!" + ON_PREMISE;
    String AV_MANAGEMENT = "av-management";
    String SHARDING_GLOBAL = "sharding-global";
    String SHARDING_CASSANDRA = "sharding-cassandra";
    String OFFLINE = "offline";
    String PUSH_OFFLINE = "push-offline";
    String USER_PROVIDER_DEVELOPMENT = "user-provider-dev";
    String LICENSE_MATCH_LOCAL = "license-match-local";
    String LOCAL_PRODUCT_DEFINITIONS = "local-product-def";
    String CONSUME_AVAST_ACCOUNT_EVENTS = "consume-avast-account-events";
    String CLEAN_DB = "clean-db";

}
