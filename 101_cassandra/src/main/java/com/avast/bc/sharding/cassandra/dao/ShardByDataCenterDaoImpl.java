/*
 * Reads the shard-by-data-center table, whose row key is the data-center id and whose rows each
 * carry a shard id and an accepts flag, and returns only the shard ids for one data center.
 * rowToDto turns each row into a LiteShard, and the lookup then reduces it to its id.
 */
package com.avast.bc.sharding.cassandra.dao;

import com.avast.bc.sharding.cassandra.dao.common.AbstractCrudDao;
import com.avast.bc.sharding.cassandra.dao.common.DaoManager;
import com.avast.bc.sharding.cassandra.dao.common.KeyValuePair;
import com.avast.bc.sharding.cassandra.dao.model.LiteShard;
import com.avast.bc.sharding.cassandra.dao.schema.ShardByDataCenterSchema;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Statement;
import com.datastax.driver.core.querybuilder.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class ShardByDataCenterDaoImpl extends AbstractCrudDao<ShardByDataCenterSchema, LiteShard, String> implements ShardByDataCenterDao {

    ShardByDataCenterDaoImpl(DaoManager daoManager) {
        super(daoManager, new ShardByDataCenterSchema());
    }


    @Override
    public List<String> getShardIdsByDataCenter(final String dataCenterId) {
        // Filters on the row key only, so every row stored under that data center is returned in
        // the order the result set delivers them; an unknown id yields an empty list.
        final Statement statement = QueryBuilder.select().all()
                .from(getSchema().colFamily())
                .where(QueryBuilder.eq(getSchema().rowKey(), dataCenterId));

        final ResultSet results = getDaoManager().select(statement);

        final List<String> shardIds = new ArrayList<>();

        for (Row row : results) {
            final LiteShard liteShard =  rowToDto(row);
            shardIds.add(liteShard.getId());
        }

        return shardIds;
    }

    @Override
    protected LiteShard rowToDto(final Row row) {
        // The shard id comes from the getCKeyShardId column rather than the row key, because the
        // row key holds the data-center id.
        final LiteShard liteShard = new LiteShard(row.getString(getSchema().getCKeyShardId()),
                row.getBool(getSchema().getColAccepts()));
        return liteShard;
    }

    @Override
    protected List<KeyValuePair> dtoToValues(final LiteShard dto) {
        throw new UnsupportedOperationException("dtoToValues method not yet implemented.");
    }
}
