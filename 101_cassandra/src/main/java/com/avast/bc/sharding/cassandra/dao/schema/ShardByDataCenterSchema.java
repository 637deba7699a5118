/*
 * Injectable names for the shard_by_data_center table, which is keyed by data center id through
 * dc_id.
 */
package com.avast.bc.sharding.cassandra.dao.schema;

import javax.inject.Named;

@Named
public class ShardByDataCenterSchema implements Schema {

    private String cfShardByDataCenter = "shard_by_data_center";
    private String rKeyDataCenterId = "dc_id";
    /**
     * A second key column, separate from rowKey; AbstractCrudDao's get filters on rowKey alone.
     */
    private String cKeyShardId = "sh_id";

    private String colAccepts = "accepts";

    @Override
    public String colFamily() {
        return cfShardByDataCenter;
    }

    @Override
    public String rowKey() {
        return rKeyDataCenterId;
    }

    public String getCKeyShardId() {
        return cKeyShardId;
    }

    public String getColAccepts() {
        return colAccepts;
    }
}
