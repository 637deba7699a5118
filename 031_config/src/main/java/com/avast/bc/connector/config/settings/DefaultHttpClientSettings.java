package com.avast.bc.connector.config.settings;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * HTTP client settings
 */
@Named
@ConfigurationProperties(prefix = "connector.default.http")
public class DefaultHttpClientSettings extends HttpClientConfiguration {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultHttpClientSettings.class);

    /**
     * Type of the trust store
     */
    public static final String TRUST_STORE_TYPE = "JKS";

    /**
     * Default value for maximum number of connections
     */
    public static final int MAX_CONNECTIONS = 1000;

    /**
     * Default value for maximum number of connections per host
     */
    public static final int MAX_CONNECTIONS_PER_HOST = 20;

    /**
     * Default value for socket timeout in milliseconds
     */
    public static final int SOCKET_TIMEOUT_MILLIS = 15000;

    /**
     * Default value for connection timeout in milliseconds
     */
    public static final int CONNECT_TIMEOUT_MILLIS = 15000;

    /**
     * Default value for connection request timeout in milliseconds
     */
    public static final int CONNECT_REQUEST_TIMEOUT_MILLIS = 15000;

    /**
     * Default value for close idle connections in milliseconds
     */
    public static final int CLOSE_IDLE_CONNECTION_MILLIS = 120000;

    /**
     * Default value for indication whether the JSON object mapper is used
     */
    public static final boolean USE_JSON_OBJECT_MAPPER = false;

    /**
     * The constants below supply default values when the object is built, before Spring binds any
     * connector.default.http properties.
     */
    public DefaultHttpClientSettings() {
        // Worked defaults: a pool of 1000 connections with 20 per host fills only when 50 or more
        // hosts are in use. Each timeout is 15 seconds, and idle connections close after 2
        // minutes.
        super(
                MAX_CONNECTIONS,
                MAX_CONNECTIONS_PER_HOST,
                SOCKET_TIMEOUT_MILLIS,
                CONNECT_TIMEOUT_MILLIS,
                CONNECT_REQUEST_TIMEOUT_MILLIS,
                CLOSE_IDLE_CONNECTION_MILLIS,
                USE_JSON_OBJECT_MAPPER
        );
    }
}
