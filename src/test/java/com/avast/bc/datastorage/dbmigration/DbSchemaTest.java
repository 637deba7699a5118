/*
 * Unit tests for DbSchema.checkSchema, which compares the migrations already applied to a node's
 * database with the migrations known locally. A mocked FlywayFactory hands out one mocked Flyway
 * for the node's address, user and password. That Flyway's info service returns the applied
 * migrations each test supplies. The tests accept an unknown migration with the same major version
 * as the newest known one. They refuse an unknown higher major version, and a database in which no
 * applied migration is known.
 */
package com.avast.bc.datastorage.dbmigration;

import static org.assertj.core.api.Assertions.assertThatCode;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.avast.bc.sharding.model.DatabaseNode;

import org.flywaydb.core.Flyway;
import org.flywaydb.core.api.FlywayException;
import org.flywaydb.core.api.MigrationInfo;
import org.flywaydb.core.api.MigrationInfoService;
import org.flywaydb.core.api.MigrationState;
import org.flywaydb.core.api.MigrationVersion;
import org.junit.jupiter.api.Test;

class DbSchemaTest {

    /**
     * These connection fields must match the stubbed factory.get arguments exactly and in that
     * order; otherwise the unstubbed mock returns null instead of the Flyway.
     */
    private final DatabaseNode node = new DatabaseNode("db1", "127.0.0.1:5432/bc", "bc", "secret");
    /**
     * JUnit makes a new instance per test, so verify only sees calls made in the current test.
     */
    private final Flyway flyway = mock(Flyway.class);

    /**
     * Applied migrations are returned in the order given, which need not be version order.
     */
    private DbSchema schemaWithApplied(MigrationInfo... applied) {
        FlywayFactory factory = mock(FlywayFactory.class);
        when(factory.get("127.0.0.1:5432/bc", "bc", "secret")).thenReturn(flyway);
        MigrationInfoService info = mock(MigrationInfoService.class);
        when(flyway.info()).thenReturn(info);
        when(info.applied()).thenReturn(applied);
        return new DbSchema(factory);
    }

    private static MigrationInfo migration(String version, MigrationState state) {
        MigrationInfo migration = mock(MigrationInfo.class);
        MigrationVersion migrationVersion = MigrationVersion.fromVersion(version);
        when(migration.getVersion()).thenReturn(migrationVersion);
        when(migration.getState()).thenReturn(state);
        // The script name is built as V<version>__change.sql so that error messages can be
        // matched, for example "V3.0__change.sql".
        when(migration.getScript()).thenReturn("V" + version + "__change.sql");
        // Comparison is delegated to the versions, so any sort of these mocks orders them by
        // version: 2.3 against 2.9 is negative. An unstubbed compareTo would return 0 for every
        // pair.
        when(migration.compareTo(any()))
                .thenAnswer(call -> migrationVersion.compareTo(((MigrationInfo) call.getArgument(0)).getVersion()));
        return migration;
    }

    @Test
    void unknownMinorMigrationAboveTheNewestKnownOneIsAccepted() {
        // The list is out of version order. The newest SUCCESS migration is 2.3, and the
        // FUTURE_SUCCESS 2.9 shares major version 2, so it is accepted and Flyway validation still
        // runs.
        DbSchema schema = schemaWithApplied(migration("2.3", MigrationState.SUCCESS),
                migration("1.0", MigrationState.SUCCESS), migration("2.9", MigrationState.FUTURE_SUCCESS));

        assertThatCode(() -> schema.checkSchema(node)).doesNotThrowAnyException();
        verify(flyway).validate();
    }

    @Test
    void unknownMajorMigrationInTheDatabaseIsRefused() {
        // 3.0 is a FUTURE_SUCCESS above the known 2.x line, so it is refused and the message names
        // its version and script.
        DbSchema schema = schemaWithApplied(migration("2.3", MigrationState.SUCCESS),
                migration("3.0", MigrationState.FUTURE_SUCCESS));

        assertThatThrownBy(() -> schema.checkSchema(node)).isInstanceOf(FlywayException.class)
                .hasMessageContaining("Version: 3.0, Script: V3.0__change.sql");
    }

    @Test
    void databaseWithNoMigrationKnownHereIsRefused() {
        // The only applied migration is FUTURE_SUCCESS, so none of the database's migrations is
        // known here.
        DbSchema schema = schemaWithApplied(migration("1.0", MigrationState.FUTURE_SUCCESS));

        assertThatThrownBy(() -> schema.checkSchema(node)).isInstanceOf(FlywayException.class)
                .hasMessageContaining("No DB migration scripts found");
    }
}
