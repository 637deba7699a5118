/*
 * Applies and checks the schema of one database node with Flyway, building a fresh Flyway instance
 * for each call from the node's URL and credentials. initializeSchema runs the pending migrations.
 * checkSchema first validates the applied migrations against the local scripts. It then rejects
 * the database if any applied migration that has no local script has a major version above the
 * newest local one.
 */
package com.avast.bc.datastorage.dbmigration;

import com.avast.bc.sharding.model.DatabaseNode;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.flywaydb.core.Flyway;
import org.flywaydb.core.api.FlywayException;
import org.flywaydb.core.api.MigrationInfo;
import org.flywaydb.core.api.MigrationInfoService;

@Named
public class DbSchema {

	private final FlywayFactory flywayFactory;

	@Inject
	public DbSchema(FlywayFactory flywayFactory) {
		this.flywayFactory = flywayFactory;
	}

	public void initializeSchema(DatabaseNode databaseNode) {
		Flyway flyway = getFlyway(databaseNode);
		flyway.migrate();
	}

	public void checkSchema(DatabaseNode databaseNode) {

		Flyway flyway = getFlyway(databaseNode);
		// will throw if some local migration is missing in db or is different
		flyway.validate();

		MigrationInfoService migrationInfoService = flyway.info();

		MigrationInfo[] appliedMigrations = migrationInfoService.applied();
		// Sorting with Flyway's migration ordering lets the reduce below keep the last resolved
		// entry as the newest version present on the classpath.
		Arrays.sort(appliedMigrations);
		List<MigrationInfo> appliedMigrationList = Arrays.asList(appliedMigrations);

		// validate that not missing major DB upgrades
		// if version from DB is greater than local version -> problem
		Optional<String> maybeNewestDbVersionOnClasspath = appliedMigrationList.stream()
				.filter(migrationInfo -> migrationInfo.getState().isResolved())
				.map(migrationInfo -> migrationInfo.getVersion().getVersion()).reduce((first, second) -> second);

		// This is empty when no applied migration has a matching local script, so no major version
		// can be derived to compare against.
		if (!maybeNewestDbVersionOnClasspath.isPresent()) {
			throw new FlywayException("No DB migration scripts found on classpath!");
		}
		Integer newestMajorDbVersionOnClasspath = extractMajorVersion(maybeNewestDbVersionOnClasspath.get());

		// For example, if the newest resolved version is 3.2 (major 3), an unresolved applied 4.0
		// fails the check while an unresolved 3.5 passes.
		List<String> newerMajorVersionsInDb = appliedMigrationList.stream()
				// we need to check only versions that are not resolved (not found on classpath)
				.filter(migrationInfo -> !migrationInfo.getState().isResolved())
				// compare major version numbers
				.filter(migrationInfo -> extractMajorVersion(migrationInfo.getVersion().getVersion())
						.intValue() > newestMajorDbVersionOnClasspath.intValue())
				.map(migrationInfo -> "Version: " + migrationInfo.getVersion().getVersion() + ", Script: "
						+ migrationInfo.getScript())
				.collect(Collectors.toList());
		if (!newerMajorVersionsInDb.isEmpty()) {
			throw new FlywayException(
					"At least one major (not backward-compatible) migration is applied to DB, but not present locally: "
							+ newerMajorVersionsInDb);
		}
	}

	private Flyway getFlyway(DatabaseNode databaseNode) {
		return flywayFactory.get(databaseNode.getDbUrl(), databaseNode.getUsername(), databaseNode.getPassword());
	}

	/**
	 * Reads the text before the first dot as an integer, so "12.3.1" gives 12. A non-numeric
	 * leading part throws NumberFormatException.
	 */
	private Integer extractMajorVersion(String dbVersion) {
		String[] versionParts = dbVersion.split("\\.");
		String majorVersion = versionParts[0];
		int numericMajorVersion = Integer.parseInt(majorVersion);
		return numericMajorVersion;
	}

}
