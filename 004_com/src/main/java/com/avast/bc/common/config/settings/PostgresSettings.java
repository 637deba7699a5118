/*
 * Carries the PostgreSQL settings bound from the postgres prefix: login credentials, the schema
 * version the application requires, two startup switches for migration and version checking, and
 * the Flyway history table name. The credentials have no defaults and stay null until configured.
 */
package com.avast.bc.common.config.settings;

import com.avast.bc.sharding.global.DbCredentials;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "postgres")
public class PostgresSettings implements DbCredentials {

    private String dbUsername;
    private String dbPassword;
    /**
     * Default for the required schema version, which can be overridden through
     * postgres.requiredDbVersion.
     */
    private String requiredDbVersion = "2.14-01";
    /**
     * By default automatic migration is off and the schema version check is on. The two flags can
     * be set independently.
     */
    private boolean autoMigrationOnStart = false;
    private boolean checkSchemaVersionOnStart = true;
    /**
     * Name of the table in which Flyway records the applied migrations; Flyway's own default unless
     * postgres.schemaHistoryTableName is set.
     */
    private String schemaHistoryTableName = "flyway_schema_history";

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

    public String getRequiredDbVersion() {
        return requiredDbVersion;
    }

    public void setRequiredDbVersion(String requiredDbVersion) {
        this.requiredDbVersion = requiredDbVersion;
    }

    public boolean isAutoMigrationOnStart() {
        return autoMigrationOnStart;
    }

    public void setAutoMigrationOnStart(boolean autoMigrationOnStart) {
        this.autoMigrationOnStart = autoMigrationOnStart;
    }

    public boolean isCheckSchemaVersionOnStart() {
        return checkSchemaVersionOnStart;
    }

    public void setCheckSchemaVersionOnStart(boolean checkSchemaVersionOnStart) {
        this.checkSchemaVersionOnStart = checkSchemaVersionOnStart;
    }

    public String getSchemaHistoryTableName() {
        return schemaHistoryTableName;
    }

    public void setSchemaHistoryTableName(String schemaHistoryTableName) {
        this.schemaHistoryTableName = schemaHistoryTableName;
    }
}
