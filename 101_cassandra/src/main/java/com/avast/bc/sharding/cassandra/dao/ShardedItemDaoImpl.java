/*
 * Stores sharded items, each a UUID context tied to a country code and a shard id, using
 * ShardedItemSchema columns. getAll and delete run their own QueryBuilder statements through the
 * DaoManager. rowToDto and dtoToValues convert between rows and ShardedItem objects for these
 * operations and the inherited CRUD ones.
 */
package com.avast.bc.sharding.cassandra.dao;

import com.avast.bc.sharding.cassandra.dao.common.AbstractCrudDao;
import com.avast.bc.sharding.cassandra.dao.common.DaoManager;
import com.avast.bc.sharding.cassandra.dao.common.KeyValuePair;
import com.avast.bc.sharding.cassandra.dao.model.ShardedItem;
import com.avast.bc.sharding.cassandra.dao.schema.ShardedItemSchema;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Statement;
import com.datastax.driver.core.querybuilder.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ShardedItemDaoImpl extends AbstractCrudDao<ShardedItemSchema, ShardedItem, UUID> implements ShardedItemDao {

    ShardedItemDaoImpl(DaoManager daoManager) {
        super(daoManager, new ShardedItemSchema());
    }

    @Override
    public List<ShardedItem> getAll() {
        // There is no where clause, so all items are read; an empty table yields an empty list.
        final Statement statement = QueryBuilder.select().all()
                .from(getSchema().colFamily());

        final ResultSet results = getDaoManager().select(statement);
        final List<ShardedItem> shardedItems = new ArrayList<>();

        for (Row row : results) {
            final ShardedItem newShardedItem = rowToDto(row);
            shardedItems.add(newShardedItem);
        }

        return shardedItems;
    }

    @Override
    public void delete(final UUID context) {
        // Deletes the whole row whose key equals the given context, sending the statement through
        // DaoManager.delete rather than select.
        final Statement statement = QueryBuilder.delete().all()
                .from(getSchema().colFamily())
                .where(QueryBuilder.eq(getSchema().rowKey(), context));

        getDaoManager().delete(statement);
    }


    @Override
    protected ShardedItem rowToDto(final Row row) {
        // The key is read as a UUID to match the UUID id type of this DAO; country code and shard
        // id follow in ShardedItem constructor order.
        final ShardedItem shardedItem = new ShardedItem(row.getUUID(getSchema().rowKey()),
                row.getString(getSchema().colCountryCode()),
                row.getString(getSchema().colShardId()));
        return shardedItem;
    }

    @Override
    protected List<KeyValuePair> dtoToValues(final ShardedItem dto) {
        // The context is written to the row key, mirroring what rowToDto reads.
        List<KeyValuePair> keyValuePairs = KeyValuePair.newKeyValuePairs()
                .addKeyValuePair(getSchema().rowKey(), dto.getContext())
                .addKeyValuePair(getSchema().colCountryCode(), dto.getCountryCode())
                .addKeyValuePair(getSchema().colShardId(), dto.getShardId())
                .build();
        return keyValuePairs;
    }

}
