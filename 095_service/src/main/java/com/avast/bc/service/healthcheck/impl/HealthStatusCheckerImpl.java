/*
 * Builds the overall health status by feeding the database sub-statuses into a HealthStatus
 * builder, unless the request disabled all tests. The builder starts out successful, so with tests
 * disabled the result reports success with zero checks.
 */
package com.avast.bc.service.healthcheck.impl;

import com.avast.bc.service.healthcheck.HealthStatusChecker;
import com.avast.bc.service.healthcheck.model.HealthStatus;
import com.avast.bc.service.healthcheck.model.SubHealthStatus;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class HealthStatusCheckerImpl implements HealthStatusChecker {

    private final DatabaseHealthCheck databaseHealthCheck;

    @Inject
    public HealthStatusCheckerImpl(DatabaseHealthCheck databaseHealthCheck) {
        this.databaseHealthCheck = databaseHealthCheck;
    }

    @Override
    public HealthStatus check(HealthCheckParameters healthCheckParameters) {
        HealthStatus.Builder healthCheckBuilder = new HealthStatus.Builder();

        // The database checks run only here, so disabling tests also skips the node lookup and
        // every database connection.
        if (!healthCheckParameters.isDisableAllTests()) {
            healthCheckBuilder.addTests(checkDatabase());
        }

        return healthCheckBuilder.build();
    }

    private List<SubHealthStatus> checkDatabase() {
        return databaseHealthCheck.check();
    }

}
