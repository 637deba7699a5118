/*
 * Replaces the default Flyway factory with one that always targets Postgres and also runs
 * on-premise-only migration scripts. @Primary makes Spring pick this bean wherever a FlywayFactory
 * is injected and several candidates exist. Each get call builds a new Flyway instance from the
 * given URL and credentials.
 */
package com.avast.bc.onpremise.dbmigration;

import com.avast.business.persistence.core.DatabaseType;
import com.avast.bc.common.config.settings.PostgresSettings;
import com.avast.business.persistence.sharding.dbmigration.FlywayFactory;

import org.flywaydb.core.Flyway;
import org.flywaydb.core.api.configuration.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Component
@Primary
public class OnPremiseFlywayFactory extends FlywayFactory {

    private final DatabaseType databaseType;
    private final PostgresSettings postgresSettings;

    public OnPremiseFlywayFactory(PostgresSettings postgresSettings) {
        super(postgresSettings);
        this.postgresSettings = postgresSettings;
        this.databaseType = DatabaseType.POSTGRES;
    }

    @Override
    public Flyway get(String dbUrl, String user, String password) {
        // Flyway combines the scripts from both locations and orders them by version, so scripts
        // in db/onpremise need versions that do not clash with those in db/migration.
        Configuration configuration = Flyway.configure().dataSource(databaseType.getJdbcUrl(dbUrl), user, password)
                .table(postgresSettings.getSchemaHistoryTableName())
                .locations("db/migration", "db/onpremise");

        return new Flyway(configuration);
    }
}
