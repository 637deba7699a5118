/*
 * Checks that a database's latest schema version equals the required version from the settings. It
 * throws InvalidDbVersionException on a mismatch or when no version row exists.
 */
package com.avast.bc.datastorage.util;

import com.avast.bc.common.config.settings.PostgresSettings;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class DbVersionValidator {
    private static final Logger LOGGER = LoggerFactory.getLogger(DbVersionValidator.class);
    /**
     * A fully qualified MyBatis statement id, so the session's configuration must have that mapper
     * registered.
     */
    private static final String SELECT_LATEST_VERSION = "com.avast.bc.datastorage.mybatis.mapper.SchemaVersionMapper" +
            ".latestVersion";

    private final PostgresSettings postgresSettings;

    @Inject
    public DbVersionValidator(PostgresSettings postgresSettings) {
        this.postgresSettings = postgresSettings;
    }

    public void validate(String databaseId, SqlSession sqlSession) {
        // selectOne returns null when the query gives no row, and that counts as a mismatch.
        SchemaVersion schemaVersion = sqlSession.selectOne(SELECT_LATEST_VERSION);

        String requiredVersion = postgresSettings.getRequiredDbVersion();
        if (schemaVersion == null || !requiredVersion.equals(schemaVersion.getName())) {

            throw new InvalidDbVersionException(databaseId, requiredVersion,
                    schemaVersion == null ? null : schemaVersion.getName());
        }

        // Reached only on an exact string match.
        LOGGER.info("Database [{}] has a correct schema version [{}].", databaseId, requiredVersion);

    }
}
