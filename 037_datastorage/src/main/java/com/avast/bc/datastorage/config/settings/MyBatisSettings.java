/*
 * Holds MyBatis and JDBC settings bound from the "my-batis" property prefix. With
 * ignoreUnknownFields set to false, binding fails on any property under that prefix that has no
 * matching field, instead of skipping it. The defaults select the PostgreSQL driver and a MyBatis
 * configuration file on the classpath.
 */
package com.avast.bc.datastorage.config.settings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * MyBatis settings.
 */
@Configuration
@ConfigurationProperties(prefix = "my-batis", ignoreUnknownFields = false)
public class MyBatisSettings {
    private String configurationFilePath = "classpath:com/avast/bc/datastorage/mybatis/mybatis-configuration.xml";
    private String dbDriver = "org.postgresql.Driver";
    private String dbType = "postgresql";
    /**
     * 20000 ms is 20 seconds.
     */
    private long statementTimeoutMillis = 20000L;

    public String getDbDriver() {
        return dbDriver;
    }

    public void setDbDriver(String dbDriver) {
        this.dbDriver = dbDriver;
    }

    public String getDbType() {
        return dbType;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public String getConfigurationFilePath() {
        return configurationFilePath;
    }

    public void setConfigurationFilePath(String configurationFilePath) {
        this.configurationFilePath = configurationFilePath;
    }

    public long getStatementTimeoutMillis() {
        return statementTimeoutMillis;
    }

    public void setStatementTimeoutMillis(long statementTimeoutMillis) {
        this.statementTimeoutMillis = statementTimeoutMillis;
    }
}
