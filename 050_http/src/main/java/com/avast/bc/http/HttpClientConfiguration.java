/*
 * Supplies the settings read by HttpClientFactory implementations; a null key store, trust store
 * or basic authentication tells BcHttpClientFactory to leave that feature out.
 */
package com.avast.bc.http;

import com.avast.bc.security.encryption.KeyMaterial;

public interface HttpClientConfiguration {

    boolean isUseSsl();

    KeyMaterial getKeyStore();

    KeyMaterial getTrustStore();

    BasicAuthentication getBasicAuthentication();

    int getMaxConnections();

    int getMaxConnectionsPerHost();

    int getSocketTimeoutMillis();

    int getConnectTimeoutMillis();

    int getConnectionRequestTimeoutMillis();

    long getCloseIdleConnectionsMillis();

    boolean isUseJsonObjectMapper();

    /**
     * Mutable holder for host-scoped credentials, filled through setters; nothing is validated, so
     * any field may stay null.
     */
    final class BasicAuthentication {

        private String secureHost, userName, password;

        public String getSecureHost() {
            return secureHost;
        }

        public void setSecureHost(final String secureHost) {
            this.secureHost = secureHost;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(final String userName) {
            this.userName = userName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(final String password) {
            this.password = password;
        }
    }

}
