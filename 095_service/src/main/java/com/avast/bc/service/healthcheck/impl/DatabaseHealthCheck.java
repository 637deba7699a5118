/*
 * Contract for running the database checks, each step adding one sub-status to the returned list.
 */
package com.avast.bc.service.healthcheck.impl;

import com.avast.bc.service.healthcheck.model.SubHealthStatus;

import java.util.List;

public interface DatabaseHealthCheck {
    List<SubHealthStatus> check();
}
