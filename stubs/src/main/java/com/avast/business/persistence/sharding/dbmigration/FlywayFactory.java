// Small replacement written for this project: makes the Flyway that migrates the schema of one database.
package com.avast.business.persistence.sharding.dbmigration;

import com.avast.bc.common.config.settings.PostgresSettings;
import com.avast.business.persistence.core.DatabaseType;

import javax.inject.Inject;
import javax.inject.Named;

import org.flywaydb.core.Flyway;

/**
 * Makes the Flyway for one database, with the migrations in {@code db/migration}.
 */
@Named("businessFlywayFactory")
public class FlywayFactory {

    private final PostgresSettings postgresSettings;

    @Inject
    public FlywayFactory(PostgresSettings postgresSettings) {
        this.postgresSettings = postgresSettings;
    }

    public Flyway get(String dbUrl, String user, String password) {
        return new Flyway(Flyway.configure()
                .dataSource(DatabaseType.POSTGRES.getJdbcUrl(dbUrl), user, password));
    }
}
