/*
 * Runs SQL resource scripts in array order against a database over a single unpooled JDBC
 * connection, so that a development database can be created on first run. Each path is loaded from
 * the classpath relative to this class, and missing scripts are logged and skipped.
 */
package com.avast.bc.datastorage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.jdbc.ScriptRunner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is ONLY for dev purposes - there should be possibility to create database in the first run.
 */
public class SqlRunnerForDev
{

    private static final Logger LOGGER = LoggerFactory.getLogger(SqlRunnerForDev.class);
    private static final String JDBC_URL_PATTERN = "jdbc:%s://%s";

    public static void runInitScripts(String dbDriver, String dbType, String dbUrl,
                                      String dbUsername, String dbPassword, String[] initScriptPaths)
            throws SQLException
    {
        String jdbcPath = String.format(JDBC_URL_PATTERN, dbType, dbUrl);
        UnpooledDataSource dataSource = new UnpooledDataSource(dbDriver, jdbcPath, dbUsername, dbPassword);

        try (Connection connection = dataSource.getConnection())
        {
            ScriptRunner runner = new ScriptRunner(connection);
            runner.setAutoCommit(true);
            // With stop-on-error, the first failing statement raises an exception that leaves the
            // method, so later scripts do not run, while auto-commit keeps the statements already
            // executed.
            runner.setStopOnError(true);
            // Each script goes to the driver as one statement instead of being split at
            // delimiters.
            runner.setSendFullScript(true);

            for (String currentInitScriptPath : initScriptPaths)
            {
                InputStream initScriptResource = SqlRunnerForDev.class.getResourceAsStream(currentInitScriptPath);
                if (initScriptResource == null)
                {
                    LOGGER.warn("SQL script [{}] was not found.", currentInitScriptPath);
                }
                else
                {
                    LOGGER.info("Running SQL script [{}].", currentInitScriptPath);
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader((initScriptResource))))
                    {
                        runner.runScript(reader);
                    }
                    catch (IOException e)
                    {
                        // runScript declares no IOException, so this catch only sees failures from
                        // closing the reader.
                        LOGGER.warn("SQL script [{}] could not be closed.", currentInitScriptPath, e);
                    }
                }
            }
        }
    }
}
