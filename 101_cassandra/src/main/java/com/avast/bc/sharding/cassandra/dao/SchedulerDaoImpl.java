/*
 * Converts Scheduler objects to and from Cassandra rows for the CRUD operations inherited from
 * AbstractCrudDao, with SchedulerSchema supplying the table and column names.
 */
package com.avast.bc.sharding.cassandra.dao;

import com.avast.bc.sharding.cassandra.dao.common.AbstractCrudDao;
import com.avast.bc.sharding.cassandra.dao.common.DaoManager;
import com.avast.bc.sharding.cassandra.dao.common.KeyValuePair;
import com.avast.bc.sharding.cassandra.dao.model.Scheduler;
import com.avast.bc.sharding.cassandra.dao.schema.SchedulerSchema;
import com.datastax.driver.core.Row;

import java.util.List;

public class SchedulerDaoImpl extends AbstractCrudDao<SchedulerSchema, Scheduler, String> implements SchedulerDao {

    /**
     * Public, and SchedulerDao offers no factory method, so callers construct this class directly.
     */
    public SchedulerDaoImpl(DaoManager daoManager) {
        super(daoManager, new SchedulerSchema());
    }

    @Override
    protected Scheduler rowToDto(Row row) {
        // Reads id, host and port in the order the Scheduler constructor takes them; dtoToValues
        // below writes the same three columns.
        Scheduler scheduler = new Scheduler(row.getString(getSchema().rowKey()), row.getString(getSchema().colHost()),
                row.getInt(getSchema().colPort()));
        return scheduler;
    }

    @Override
    protected List<KeyValuePair> dtoToValues(Scheduler dto) {
        List<KeyValuePair> keyValuePairs = KeyValuePair.newKeyValuePairs()
                .addKeyValuePair(getSchema().rowKey(), dto.getId())
                .addKeyValuePair(getSchema().colHost(), dto.getHost())
                .addKeyValuePair(getSchema().colPort(), dto.getPort())
                .build();
        return keyValuePairs;
    }
}
