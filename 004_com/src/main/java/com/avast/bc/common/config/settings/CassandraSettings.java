/*
 * Holds the Cassandra connection settings as a mutable bean: contact points, credentials,
 * keyspace, a lazy-connect flag and optional SSL trust store details. The two trust store getters
 * wrap their fields in Optional, so callers get an empty Optional instead of null when the field
 * was never set.
 */
package com.avast.bc.common.config.settings;

import java.util.Optional;

public class CassandraSettings {

    private String contactPoints;
    /**
     * Defaults to false, as does useSsl below, so both must be switched on explicitly.
     */
    private boolean lazyConnect = false;
    private String dbUsername;
    private String dbPassword;
    private String keyspace;

    private boolean useSsl = false;
    private String trustStorePath;
    private String trustStorePassword;


    public String getContactPoints() {
        return contactPoints;
    }

    public void setContactPoints(String contactPoints) {
        this.contactPoints = contactPoints;
    }

    public boolean isLazyConnect() {
        return lazyConnect;
    }

    public void setLazyConnect(boolean lazyConnect) {
        this.lazyConnect = lazyConnect;
    }

    public String getDbUsername() {
        return dbUsername;
    }

    public void setDbUsername(String dbUsername) {
        this.dbUsername = dbUsername;
    }

    public String getDbPassword() {
        return dbPassword;
    }

    public void setDbPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }

    public String getKeyspace() {
        return keyspace;
    }

    public void setKeyspace(String keyspace) {
        this.keyspace = keyspace;
    }

    public boolean useSsl() {
        return useSsl;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    /**
     * Optional.ofNullable turns an unset path into Optional.empty(), and the password getter below
     * does the same.
     */
    public Optional<String> getTrustStorePath() {
        return Optional.ofNullable(trustStorePath);
    }

    public void setTrustStorePath(String trustStorePath) {
        this.trustStorePath = trustStorePath;
    }

    public Optional<String> getTrustStorePassword() {
        return Optional.ofNullable(trustStorePassword);
    }

    public void setTrustStorePassword(String trustStorePassword) {
        this.trustStorePassword = trustStorePassword;
    }

}
