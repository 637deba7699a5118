/*
 * Maps data-center records between Cassandra rows and DataCenterDb objects on top of
 * AbstractCrudDao, which is given a DataCenterSchema naming the table and columns. rowToDto and
 * dtoToValues are the two conversion overrides, one for each direction. getAll adds an unfiltered
 * select over the whole table and reuses rowToDto for each row.
 */
package com.avast.bc.sharding.cassandra.dao;

import com.avast.bc.sharding.cassandra.dao.common.AbstractCrudDao;
import com.avast.bc.sharding.cassandra.dao.common.DaoManager;
import com.avast.bc.sharding.cassandra.dao.common.KeyValuePair;
import com.avast.bc.sharding.cassandra.dao.model.DataCenterDb;
import com.avast.bc.sharding.cassandra.dao.schema.DataCenterSchema;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Statement;
import com.datastax.driver.core.querybuilder.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class DataCenterDaoImpl extends AbstractCrudDao<DataCenterSchema, DataCenterDb, String> implements DataCenterDao {

    /**
     * Package-private, so code outside this package obtains instances through
     * DataCenterDao.newInstance or newCachingInstance.
     */
    DataCenterDaoImpl(DaoManager daoManager) {
        super(daoManager, new DataCenterSchema());
    }

    @Override
    public List<DataCenterDb> getAll() {
        // There is no where clause, so every row of the table is read; on an empty table the loop
        // never runs and an empty list is returned.
        final Statement statement = QueryBuilder.select().all()
                .from(getSchema().colFamily());

        final ResultSet results = getDaoManager().select(statement);

        final List<DataCenterDb> dataCenters = new ArrayList<>();

        for (Row row : results) {
            final DataCenterDb newDataCenter = rowToDto(row);
            dataCenters.add(newDataCenter);
        }
        return dataCenters;
    }

    @Override
    protected DataCenterDb rowToDto(Row row) {
        // Arguments are positional, so their order (id, client host and port, service host and
        // port, scheduler host and port) must match the DataCenterDb constructor; getInt yields 0
        // for a null port column.
        final DataCenterDb dataCenter = new DataCenterDb(row.getString(getSchema().rowKey()),
                row.getString(getSchema().colClientHost()), row.getInt(getSchema().colClientPort()),
                row.getString(getSchema().colServiceHost()), row.getInt(getSchema().colServicePort()),
                row.getString(getSchema().colSchedulerHost()), row.getInt(getSchema().colSchedulerPort()));
        return dataCenter;
    }

    @Override
    protected List<KeyValuePair> dtoToValues(DataCenterDb dto) {
        // Each column written here must be the one rowToDto reads back, or a saved record would
        // not round-trip; the row key carries the id.
        List<KeyValuePair> keyValuePairs = KeyValuePair.newKeyValuePairs()
                .addKeyValuePair(getSchema().rowKey(), dto.getId())
                .addKeyValuePair(getSchema().colClientHost(), dto.getClientHost())
                .addKeyValuePair(getSchema().colClientPort(), dto.getClientPort())
                .addKeyValuePair(getSchema().colServiceHost(), dto.getServiceHost())
                .addKeyValuePair(getSchema().colServicePort(), dto.getServicePort())
                .addKeyValuePair(getSchema().colSchedulerHost(), dto.getSchedulerHost())
                .addKeyValuePair(getSchema().colSchedulerPort(), dto.getSchedulerPort())
                .build();
        return keyValuePairs;
    }


}
