package com.avast.bc.security.encryption;

import com.google.common.base.MoreObjects;

/**
 * A key store or trust store file and its password, as an HTTP client's settings name them. The
 * path may be a classpath: or file: location.
 */
public class KeyMaterial {

    private String keyStorePath;

    private String password;

    public KeyMaterial() {
    }

    public KeyMaterial(String keyStorePath, String password) {
        this.keyStorePath = keyStorePath;
        this.password = password;
    }

    public String getKeyStorePath() {
        return keyStorePath;
    }

    public void setKeyStorePath(String keyStorePath) {
        this.keyStorePath = keyStorePath;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The password is masked.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("keyStorePath", keyStorePath)
                .add("password", password == null ? null : "***")
                .toString();
    }
}
