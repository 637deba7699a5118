/*
 * Builds the baseline HTTP client settings bean, bound from properties under
 * connector.default.http. The constructor seeds the pool and timeout fields from the constants, so
 * any value left unset keeps them, and GuiHttpClientSettings copies this bean as its base.
 */
package com.avast.bc.connector.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "connector.default.http")
public class DefaultHttpClientSettings extends HttpClientConfiguration {

    public static final int MAX_CONNECTIONS = 1000;
    public static final int MAX_CONNECTIONS_PER_HOST = 20;
    public static final int SOCKET_TIMEOUT_MILLIS = 15 * 1000;
    public static final int CONNECT_TIMEOUT_MILLIS = 15 * 1000;
    public static final int CONNECT_REQUEST_TIMEOUT_MILLIS = 15 * 1000;
    /**
     * 120 * 1000 = 120000 ms, two minutes.
     */
    public static final int CLOSE_IDLE_CONNECTION_MILLIS = 120 * 1000;
    public static final boolean USE_JSON_OBJECT_MAPPER = false;

    public DefaultHttpClientSettings() {
        super(MAX_CONNECTIONS, MAX_CONNECTIONS_PER_HOST, SOCKET_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MILLIS,
                CONNECT_REQUEST_TIMEOUT_MILLIS, CLOSE_IDLE_CONNECTION_MILLIS, USE_JSON_OBJECT_MAPPER);
    }
}
