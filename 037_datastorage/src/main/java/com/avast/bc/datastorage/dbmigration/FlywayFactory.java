/*
 * Builds a new Flyway instance on each call and sets only its data source. The bare database
 * address is expanded into a JDBC URL by MyBatisConfiguration, in the same format MyBatis uses.
 */
package com.avast.bc.datastorage.dbmigration;

import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;

import javax.inject.Inject;
import javax.inject.Named;

import org.flywaydb.core.Flyway;

@Named
public class FlywayFactory {

    private final MyBatisConfiguration myBatisConfiguration;

    @Inject
    public FlywayFactory(MyBatisConfiguration myBatisConfiguration) {
        this.myBatisConfiguration = myBatisConfiguration;
    }

    public Flyway get(String dbUrl, String user, String password) {
        Flyway flyway = new Flyway();
        flyway.setDataSource(myBatisConfiguration.getDbJdbcUrl(dbUrl), user, password);
        return flyway;
    }
}
