package com.avast.bc.connector.releaseinfo.config.settings;

import javax.inject.Named;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Configurable settings of release info providers holding the endpoints release info is fetched from.
 */
@Named
@Data
@ConfigurationProperties(prefix = "connector.release-info")
public class ReleaseInfoProviderSettings {

    private String endpointUrl;
    private String jsonEndpointUrl = "http://releases-test.example:8081/v2/getActive/json";
}
