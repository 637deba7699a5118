package com.avast.bc.onpremise.api.security.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * The secret shared by the on-premise console and the cloud, with which each side signs its API
 * requests. It has no default; the deployment sets it.
 */
@Named
@ConfigurationProperties("integrity")
public class IntegritySettings {

    private String hmacSharedSecret;

    public String getHmacSharedSecret() {
        return hmacSharedSecret;
    }

    public void setHmacSharedSecret(String hmacSharedSecret) {
        this.hmacSharedSecret = hmacSharedSecret;
    }
}
