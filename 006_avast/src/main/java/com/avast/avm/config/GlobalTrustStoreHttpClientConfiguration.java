package com.avast.avm.config;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Default configuration for internal {@link com.avast.bc.http.Connector Connector}.
 */
@Named
@ConfigurationProperties(prefix = "connector.default.http")
public class GlobalTrustStoreHttpClientConfiguration extends DefaultHttpClientConfiguration {
}
