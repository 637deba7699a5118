/*
 * Contract for producing an overall health status, where the given parameters decide which checks
 * run.
 */
package com.avast.bc.service.healthcheck;

import com.avast.bc.service.healthcheck.impl.HealthCheckParameters;
import com.avast.bc.service.healthcheck.model.HealthStatus;

public interface HealthStatusChecker {

    HealthStatus check(HealthCheckParameters healthCheckParameters);
}
