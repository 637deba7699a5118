package com.avast.bc.onpremise.security.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * The server's keystore as the SSL configuration (server.ssl) names it: its path, type and
 * password. The password may be absent.
 */
@Named
@ConfigurationProperties("server.ssl")
public class KeyStoreSettings {

    private String keyStore;

    private String keyStoreType = "JKS";

    private String keyStorePassword;

    public String getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(String keyStore) {
        this.keyStore = keyStore;
    }

    public String getKeyStoreType() {
        return keyStoreType;
    }

    public void setKeyStoreType(String keyStoreType) {
        this.keyStoreType = keyStoreType;
    }

    public String getKeyStorePassword() {
        return keyStorePassword;
    }

    public void setKeyStorePassword(String keyStorePassword) {
        this.keyStorePassword = keyStorePassword;
    }
}
