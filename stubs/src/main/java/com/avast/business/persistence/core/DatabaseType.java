// Small replacement written for this project: the database products the storage can run on.
package com.avast.business.persistence.core;

/**
 * A database product and the JDBC URL of a database given as {@code host:port/name}.
 */
public enum DatabaseType {

    POSTGRES("jdbc:postgresql://");

    private final String jdbcUrlPrefix;

    DatabaseType(String jdbcUrlPrefix) {
        this.jdbcUrlPrefix = jdbcUrlPrefix;
    }

    public String getJdbcUrl(String dbUrl) {
        return jdbcUrlPrefix + dbUrl;
    }
}
