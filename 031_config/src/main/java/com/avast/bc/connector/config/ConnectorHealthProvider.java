package com.avast.bc.connector.config;

/**
 * Common interface for all health providers in a connector.
 */
public interface ConnectorHealthProvider {

    /**
     * Name of the service whose health is reported.
     *
     * @return service name
     */
    String serviceName();

    /**
     * Returns the connector's health status.
     *
     * @return response
     */
    HealthCheckResponse health();

}
