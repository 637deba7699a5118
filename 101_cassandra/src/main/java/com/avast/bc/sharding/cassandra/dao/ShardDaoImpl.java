/*
 * Maps Shard records between Cassandra rows and objects using ShardSchema columns, and extends the
 * inherited CRUD operations with a batch get and a full-table getAll. The batch get is built on
 * the inherited single-id get. getAll issues its own select and converts each row through
 * rowToDto.
 */
package com.avast.bc.sharding.cassandra.dao;

import com.avast.bc.sharding.cassandra.dao.common.AbstractCrudDao;
import com.avast.bc.sharding.cassandra.dao.common.DaoManager;
import com.avast.bc.sharding.cassandra.dao.common.KeyValuePair;
import com.avast.bc.sharding.cassandra.dao.model.Shard;
import com.avast.bc.sharding.cassandra.dao.schema.ShardSchema;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Statement;
import com.datastax.driver.core.querybuilder.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class ShardDaoImpl extends AbstractCrudDao<ShardSchema, Shard, String> implements ShardDao {

    ShardDaoImpl(DaoManager daoManager) {
        super(daoManager, new ShardSchema());
    }

    @Override
    public List<Shard> get(final List<String> ids) {
        // Adds one entry per input id in input order, duplicates included; each id costs a
        // separate lookup through the inherited get, and a null list throws at ids.size().
        final List<Shard> shards = new ArrayList<>(ids.size());

        for (String currentId : ids) {
            final Shard currentShard = get(currentId);
            shards.add(currentShard);
        }

        return shards;
    }

    @Override
    public List<Shard> getAll() {
        // The unfiltered select reads every shard row; an empty table gives an empty list.
        final Statement statement = QueryBuilder.select().all()
                .from(getSchema().colFamily());

        final ResultSet results = getDaoManager().select(statement);

        final List<Shard> shards = new ArrayList<>();

        for (Row row : results) {
            final Shard newShard = rowToDto(row);
            shards.add(newShard);
        }
        return shards;
    }

    @Override
    protected Shard rowToDto(Row row) {
        // Positional arguments must follow the Shard constructor order; getInt and getBool yield 0
        // and false for a null occupancy or accepts-data column.
        final Shard shard = new Shard(row.getString(getSchema().rowKey()),
                row.getInt(getSchema().colOccupancy()),
                row.getBool(getSchema().colAcceptsData()),
                row.getString(getSchema().colDbUrl()),
                row.getString(getSchema().colDataCenterId()));
        return shard;
    }

    @Override
    protected List<KeyValuePair> dtoToValues(Shard dto) {
        List<KeyValuePair> keyValuePairs = KeyValuePair.newKeyValuePairs()
                .addKeyValuePair(getSchema().rowKey(), dto.getId())
                .addKeyValuePair(getSchema().colOccupancy(), dto.getOccupancy())
                .addKeyValuePair(getSchema().colAcceptsData(), dto.acceptsData())
                .addKeyValuePair(getSchema().colDbUrl(), dto.getDbUrl())
                .addKeyValuePair(getSchema().colDataCenterId(), dto.getDataCenterId())
                .build();
        return keyValuePairs;
    }
}
