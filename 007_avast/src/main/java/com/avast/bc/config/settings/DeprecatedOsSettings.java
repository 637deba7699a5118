package com.avast.bc.config.settings;

import javax.inject.Named;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * The default endpoint is a relative path. It is overridden by
 * connector.deprecated-os.endpoint-url.
 */
@Data
@Named
@ConfigurationProperties(prefix = "connector.deprecated-os")
public class DeprecatedOsSettings {

    /**
     * URL to deprecated os file providing list of deprecated OSes.
     */
    private String endpointUrl = "/onpremise/api/deprecatedOs";
}
