/*
 * Wraps the session from CassandraClient and runs every insert, select and delete with
 * LOCAL_QUORUM consistency. The level is set on the caller's statement object before execution, so
 * that object keeps the level afterwards.
 */
package com.avast.bc.sharding.cassandra.dao.common;

import com.avast.bc.sharding.cassandra.util.CassandraClient;
import com.datastax.driver.core.ConsistencyLevel;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Statement;
import com.datastax.driver.core.querybuilder.Insert;

public final class DaoManager {

    private CassandraClient client;

    public DaoManager(CassandraClient client) {
        this.client = client;
    }

    /**
     * Unlike select, the result of the insert is discarded.
     */
    public void insert(Insert insertStatement) {
        insertStatement.setConsistencyLevel(ConsistencyLevel.LOCAL_QUORUM);
        client.getSession().execute(insertStatement);
    }

    public ResultSet select(Statement statement) {
        statement.setConsistencyLevel(ConsistencyLevel.LOCAL_QUORUM);
        return client.getSession().execute(statement);
    }

    /**
     * Takes any statement; nothing here checks that it is really a delete.
     */
    public void delete(Statement statement) {
        statement.setConsistencyLevel(ConsistencyLevel.LOCAL_QUORUM);
        client.getSession().execute(statement);
    }

}
